/*
 * Sends CheckUpdateRequest and FileUploadTokenRequest to the harness's HTTP server and checks the
 * decoded models. The send helper installs a success listener and executes the request. It then
 * blocks in waitUntil until the main-thread callback stores the response, and returns the
 * response's data.
 */
package api.request;

import android.os.Looper;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import api.model3.UpdateInfo;
import api.model4.VideoUploadInfo;
import api.request.upload.FileUploadTokenRequest;
import api.response.ApiResponse;
import app.request.base.RequestDispatcher;
import app.request.base.SignedRequest;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The requests no screen sends yet, against the stand-in. */
public class OtherRequestsTest extends AppHarness {

    /** Sends the request as a caller would; the answer comes back on the main thread, later. */
    private <T> T send(SignedRequest<T> request) {
        AtomicReference<ApiResponse<T>> answer = new AtomicReference<>();
        request.setListener(new RequestDispatcher<T>() {
            @Override
            public void onSuccess(ApiResponse<T> response) { // the success callback
                // An assertion failure here means the success callback was delivered off the main
                // looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                answer.set(response);
            }
        });
        request.execute();
        // Nothing may arrive inside execute itself; the answer must come back asynchronously.
        assertNull(answer.get());
        waitUntil(() -> answer.get() != null);
        return answer.get().data;
    }

    @Test
    public void checkUpdateAnswersTheUpdateInfo() {
        UpdateInfo info = send(new CheckUpdateRequest());
        assertEquals(2, info.versionCode);
        assertEquals("com.ralrivia.danke", info.packageName);
        assertEquals(server.getBaseUrl() + "/files/danke-2.0.apk", info.downloadUrl);
        assertEquals(4120, info.downloadSize);
    }

    @Test
    public void fileUploadTokenIsAskedForTheKeyPrefix() {
        FileUploadTokenRequest request = new FileUploadTokenRequest();
        request.setKeyPrefix("doc/");
        VideoUploadInfo info = send(request);
        assertEquals("doc/", info.keyPrefix);
        // Only the token's leading part is fixed by this assertion; the rest is not checked.
        assertTrue(info.uploadToken.startsWith("stub-access-key:"));
        assertEquals(server.getBaseUrl() + "/", info.domain);
    }
}
