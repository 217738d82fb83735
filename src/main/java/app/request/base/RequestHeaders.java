/*
 * Builds a JSON description of the device and app and attaches it, encrypted, as the
 * X-Client-Event header. The three addEventHeaders overloads share buildEventJson and differ only
 * in the target: an HttpURLConnection, a plain map or an OkHttp builder. If encryption throws, the
 * plain JSON is sent instead and the encode header is left out, so encode: true appears only
 * alongside an encrypted value.
 */
package app.request.base;

import android.content.Context;

import app.util.ConfigManager;
import app.util.CryptoUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class RequestHeaders {

    /**
     * 构造客户端事件上报 JSON 对象
     * <p>
     * 包含设备信息、应用版本、系统版本、分辨率等。
     *
     * @param context 上下文
     * @return JSON 字符串
     */
    public static String buildEventJson(Context context) {
        ConfigManager config = ConfigManager.getInstance();
        JSONObject headerData = new JSONObject();
        try {
            headerData.put("version_name", config.valueOrEmpty(config.versionName));
            headerData.put("platform", config.valueOrEmpty(config.platform));
            headerData.put("package_name", config.valueOrEmpty(context.getPackageName()));
            headerData.put("model_name", config.valueOrEmpty(config.modelName));
            headerData.put("version_code", config.versionCode);
            headerData.put("os_version", config.valueOrEmpty(config.osVersion));
            headerData.put("manufacturer", config.valueOrEmpty(android.os.Build.MANUFACTURER));
            headerData.put("module_name", config.valueOrEmpty(android.os.Build.PRODUCT));
            headerData.put("language", config.valueOrEmpty(java.util.Locale.getDefault().getLanguage()));
            // is_mobiledevice is always true. language is the bare code of the default locale,
            // such as en.
            headerData.put("is_mobiledevice", true);
            headerData.put("phone_type", config.getPhoneType());
            headerData.put("resolution", config.valueOrEmpty(config.resolution));
            headerData.put("device_name", config.valueOrEmpty(config.getDeviceName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerData.toString();
    }

    /**
     * 向 {@link HttpURLConnection} 添加事件上报头（加密）
     *
     * @param context    上下文
     * @param connection URLConnection
     */
    public static void addEventHeaders(Context context, HttpURLConnection connection) {
        // Must be called before the connection connects, since setRequestProperty throws once
        // connected. It replaces any earlier value of the same header.
        String eventJson = buildEventJson(context);
        try {
            // Uses the same CryptoUtil default-key helper that ApiRequest uses to decrypt replies.
            String encryptEvent = CryptoUtil.encryptTextWithDefaultKey(eventJson);
            connection.setRequestProperty("X-Client-Event", encryptEvent);
            connection.setRequestProperty("encode", "true");
        } catch (Exception e) {
            connection.setRequestProperty("X-Client-Event", eventJson);
            e.printStackTrace();
        }
    }

    /**
     * 向 HashMap 形式的请求头添加事件上报头（加密）
     *
     * @param context  上下文
     * @param headers  头部 Map
     */
    public static void addEventHeaders(Context context, HashMap<String, String> headers) {
        String eventJson = buildEventJson(context);
        try {
            String encryptEvent = CryptoUtil.encryptTextWithDefaultKey(eventJson);
            // put replaces any earlier entries for these keys.
            headers.put("X-Client-Event", encryptEvent);
            headers.put("encode", "true");
        } catch (Exception e) {
            headers.put("X-Client-Event", eventJson);
            e.printStackTrace();
        }
    }

    /**
     * 向 OkHttp 的 Request.Builder 添加事件上报头（加密）
     *
     * @param context    上下文
     * @param builder    OkHttp Request Builder
     */
    public static void addEventHeaders(Context context, Request.Builder builder) {
        String eventJson = buildEventJson(context);
        try {
            String encryptEvent = CryptoUtil.encryptTextWithDefaultKey(eventJson);
            // addHeader appends, so calling this twice on one builder sends each header twice.
            builder.addHeader("X-Client-Event", encryptEvent);
            builder.addHeader("encode", "true");
        } catch (Exception e) {
            builder.addHeader("X-Client-Event", eventJson);
            e.printStackTrace();
        }
    }
}
