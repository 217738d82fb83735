/*
 * Signs a request from its params, serves it from the cache when allowed, and otherwise posts it
 * to the server. request runs the steps in order: collectParams gathers annotated params into a
 * sorted map, and signRequest hashes them into the token and cache key. The cache is then tried,
 * the JSON body and URL are built, and sendRequest posts the request. Replies and errors return
 * through handleResponse and notifyError.
 */
package app.request.base;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.cache.model.ApiConfig;
import app.cache.model.HttpManager;
import app.cache.model.RequestParams;
import app.model.ResultCallback;
import app.util.FileHashUtil;
import app.util.NetworkUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class SignedRequest<T> extends ApiRequest<T> {

    public static final String TAG = "s";

    public RequestParams params = new RequestParams();

    public  JSONObject jsonParams=new JSONObject();

    public String requestBody;


    public void buildSignString() {
        try {
            TreeMap<String, String> sortedParams = collectParams();
            StringBuilder signBuilder = new StringBuilder();
            for (String key : sortedParams.keySet()) {
                // Builds key=value& pairs in sorted key order. For annotated names page and size
                // with values 2 and 10, this gives page=2&size=10&.
                signBuilder.append(key).append("=").append(sortedParams.get(key)).append("&");
            }
            signRequest(signBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void signRequest(StringBuilder signBuilder) throws Exception {
        // Appends the data key, an & and a constant string. The hash of the whole string becomes
        // both the cache key and the token, so identical params and data key share one cache
        // entry.
        signBuilder.append(getDataKey());
        signBuilder.append("&");
        signBuilder.append("YOUR_API_SIGN_KEY");
        String md5Hex = FileHashUtil.hashString(signBuilder.toString());
        cacheKey = md5Hex;
        jsonParams.put("token", md5Hex);
    }

    public TreeMap<String, String> collectParams() throws Exception {
        TreeMap<String, String> sortedParams = new TreeMap<String, String>();
        // 只处理顶层字段，不递归遍历
        for (Field field : params.getClass().getDeclaredFields()) {
            // 跳过 static 字段
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(params);
            // Null and empty values are left out of both the signature and the body.
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                // 读取 @JSONField 注解，name 作为键名，没有注解则跳过
                String key = null;
                JSONField jsonField = field.getAnnotation(JSONField.class);
                if (jsonField != null) {
                    key = jsonField.name();
                }
                if (key != null) {
                    sortedParams.put(key, value.toString());
                    // 非 final 字段同时写入 JSON 参数
                    if ((field.getModifiers() & Modifier.FINAL) == 0) {
                        jsonParams.put(key, value);
                    }
                }
            }
        }
        return sortedParams;
    }


    public String getUrlTemplate() {
        return ApiConfig.getApiUrlPattern();
    }


    public void sendRequest(String url) {
        HttpManager.getInstance().post(url, requestBody, new ResultCallback() {
            @Override
            public void onError(int code, String message) {
                // Any transport error is reported as CODE_NETWORK_ERROR with the generic message;
                // the callback's own code and message are dropped.
                notifyError(ApiConstants.ErrorCodes.CODE_NETWORK_ERROR, ApiConstants.ErrorMessages.MSG_REQUEST_ERROR);
            }

            @Override
            public void onSuccess(String value) {
                handleResponse(value,false);
            }
        });
    }

    @Override
    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        return HttpManager.getInstance().wrapSingleType(superclass);
    }

    @Override
    public void request() {
        silent=false;

        // Must run before the cache lookup, because it sets the cacheKey that getCachedValue
        // reads.
        buildSignString();

        RequestDispatcher.dispatchStart(listener);

        // 缓存已处理且仍需刷新远程时为 true
        boolean cacheHandled = false;
        if(shouldUseCache()){
            String cacheValue = getCachedValue();
            if(!TextUtils.isEmpty(cacheValue)){
                boolean success = handleResponse(cacheValue,true);
                if(success){
                    // A handled cache hit ends the request unless shouldRequestAfterCache asks for
                    // a refresh. A failed cache read falls through to the network.
                    if(!shouldRequestAfterCache())
                        return;
                    cacheHandled = true;
                }
            }
        }

        if (isActivityFinishing()) {
            return;
        }

        if (!NetworkUtil.getInstance().isConnected()) {
            // Going offline after a served cache hit stays quiet. Going offline with nothing
            // served reports CODE_FAILURE.
            if (cacheHandled) {
                return;
            }
            notifyError(ApiConstants.ErrorCodes.CODE_FAILURE, ApiConstants.ErrorMessages.MSG_REQUEST_ERROR);
            return;
        }

        String urlTemplate = getUrlTemplate();
        JSONObject jsonBody = new JSONObject();
        try {
            // The body nests the params and the token under the data key, e.g.
            // {"list":{...,"token":...}}.
            jsonBody.put(getDataKey(), jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestBody = jsonBody.toString();

        String key = App.getAppInstance().getString(R.string.app_key);
        // The template receives the app key and then the data key, with _debug appended when App
        // reports debug, so list becomes list_debug. The body keeps the plain data key.
        String dataKey = App.getAppInstance().getDebug() ? getDataKey() + "_debug" : getDataKey();
        String url =   String.format(urlTemplate, key, dataKey);
        sendRequest(url);
    }
}
