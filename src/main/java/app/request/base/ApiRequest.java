/*
 * Turns an encrypted server reply into an ApiResponse and routes it to the request's hooks and
 * listener. Subclasses implement request and getType. execute runs request on a cached thread
 * pool, and the reply comes back through handleResponse. handleResponse decrypts the reply, takes
 * the string stored under the data key, parses it with parseResponse and passes the result to
 * handleResult. Hook calls are posted through App, while RequestDispatcher is called directly on
 * the same thread.
 */
package app.request.base;

import com.ralrivia.cctool.app.App;

import api.response.ApiResponse;

import app.util.CryptoUtil;
import app.util.JsonHelper;
import app.util.ThreadPools;
import app.util.ToastUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ApiRequest<T> extends CacheableRequest<T> {

    public boolean dataLoaded = false;

    public ApiResponse<T> response = null;

    public String dataKey;


    @Override
    public void execute() {
        ThreadPools.getInstance().executeCached(this::request);
    }

    public abstract void request();

    @Override
    public boolean handleResponse(String respStr, boolean isCache) {
        // A finishing activity or a silent request counts as handled (true), so a cache hit in
        // SignedRequest.request stops there.
        if (isActivityFinishing()) {
            return true;
        }

        if (silent)
            return true;

        try {
            // Cached and fresh replies are both the raw encrypted text, which is why saveCache can
            // store respStr unchanged. A missing data key makes getString throw, which lands in
            // the catch below.
            JSONObject jsonObject = new JSONObject(CryptoUtil.decryptTextWithDefaultKey(respStr));
            String dataObj = jsonObject.getString(getDataKey());
            ApiResponse<T> responseEntry = parseResponse(dataObj);
            return handleResult(respStr, responseEntry, isCache);
        } catch (Exception e) {
            e.printStackTrace();
            // A broken cached copy is reported as not handled, so the caller goes on to the
            // network instead of showing an error.
            if (isCache) {
                return false;
            }
            notifyError(ApiConstants.ErrorCodes.CODE_FAILURE, ApiConstants.ErrorMessages.MSG_REQUEST_ERROR);
        }

        return false;
    }

    public boolean isSuccess(ApiResponse<T> response) {
        return response.code == ApiConstants.ErrorCodes.CODE_SUCCESS || ApiConstants.ErrorCodes.CODE_SUCCESS_ALT == response.code;
    }

    public boolean handleResult(String respStr, ApiResponse<T> response, boolean isCache) {
        this.response = response;

        if (isSuccess(response)) {
            App.getAppInstance().post(() -> onDataReceived(response.data));
            RequestDispatcher.dispatchSuccess(listener, response);
            // Only a fresh reply is written; a reply read from the cache is not stored again.
            saveCache(isCache, respStr);
            return true;
        } else if (isCache) {
            return false;
        } else {
            // Login expiry also exits the app and shows the expired message, in addition to the
            // normal failure path below.
            if (response.code == ApiConstants.ErrorCodes.CODE_LOGIN_EXPIRED) {
                App.getAppInstance().post(() -> {
                    App.getAppInstance().onExitApp();
                    ToastUtils.getInstance().showShortTextNow(ApiConstants.ErrorMessages.MSG_LOGIN_EXPIRED);
                });
            }
            App.getAppInstance().post(() -> onRequestFailed(response));
            //派发结果
            RequestDispatcher.dispatchFailure(listener, response);
            return false;
        }
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String key) {
        this.dataKey = key;
    }

    public void onRequestFailed(ApiResponse<T> response) {
        dataLoaded = false;
    }


    public void notifyError(int code, String msg) {
        if (isActivityFinishing()) {
            return;
        }

        if (silent)
            return;

        ApiResponse<T> response = new ApiResponse<>();
        response.code = code;
        response.msg = msg;
        App.getAppInstance().post(() ->
                onRequestFailed(response)
        );
        //派发结果
        RequestDispatcher.dispatchFailure(listener, response);
    }


    public void onDataReceived(T data) {
        dataLoaded = true;
    }

    public abstract Type getType();


    public ApiResponse<T> parseResponse(String respString) {
        ApiResponse<T> response = null;
        try {
            response = JsonHelper.getInstance().fromJson(respString, getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null. A parse exception or a null result becomes a CODE_FAILURE response
        // with the parse error message, which handleResult treats as a failure.
        if (response == null) {
            response = new ApiResponse<>();
            response.code = ApiConstants.ErrorCodes.CODE_FAILURE;
            response.msg = ApiConstants.ErrorMessages.MSG_PARSE_ERROR;
        }

        return response;
    }
}
