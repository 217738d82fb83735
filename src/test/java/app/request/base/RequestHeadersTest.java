/*
 * Sends one real update check through HttpManager's shared client and inspects the request as it
 * goes out. A network interceptor added to the singleton's client stores the request, and the test
 * waits for onComplete before reading it. The X-Client-Event header is decrypted with CryptoUtil's
 * default key and parsed as JSON. Its fields must match the app's version, the screen size and the
 * device build.
 */
package app.request.base;

import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import api.model3.UpdateInfo;
import api.request.CheckUpdateRequest;
import api.response.ApiResponse;
import app.cache.model.HttpManager;
import app.util.CryptoUtil;
import okhttp3.Request;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestHeadersTest extends AppHarness {

    @Test
    public void eachRequestCarriesTheEncryptedDeviceFacts() throws Exception {
        AtomicReference<Request> sent = new AtomicReference<>();
        HttpManager http = HttpManager.getInstance();
        // A network interceptor sees the request after the client's own interceptors have added
        // their headers, so what it stores is what was actually sent.
        http.client = http.client.newBuilder().addNetworkInterceptor(chain -> {
            sent.set(chain.request());
            return chain.proceed(chain.request());
        }).build();
        CheckUpdateRequest request = new CheckUpdateRequest();
        AtomicReference<ApiResponse<UpdateInfo>> answer = new AtomicReference<>();
        request.setListener(new RequestDispatcher<UpdateInfo>() {
            @Override
            public void onComplete(ApiResponse<UpdateInfo> response) { // heard on every path
                answer.set(response);
            }
        });
        request.execute();
        waitUntil(() -> answer.get() != null);

        assertEquals("true", sent.get().header("encode"));
        JSONObject event = new JSONObject(CryptoUtil.decryptTextWithDefaultKey(sent.get().header("X-Client-Event")));
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals("com.ralrivia.danke", event.getString("package_name"));
        assertEquals(1, event.getInt("version_code"));
        assertEquals("1.0", event.getString("version_name"));
        assertEquals("android", event.getString("platform"));
        // The resolution is the width and height in pixels joined by an x, for example 1080x1920
        // for a display 1080 wide and 1920 tall.
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, event.getString("resolution"));
        assertEquals(Build.MODEL, event.getString("model_name"));
        assertEquals(Build.VERSION.RELEASE, event.getString("os_version"));
        assertTrue(event.getBoolean("is_mobiledevice"));
    }
}
