/*
 * Records each listener callback with its response code and whether it ran on the main looper. It
 * then calls RequestDispatcher's static dispatch methods from the main thread and from a joined
 * worker thread. Each callback writes a fixed label: onSuccess records finish, onFailure records
 * success, onComplete records error and onStart records start. The expected lists must be read
 * through that mapping.
 */
package app.request.base;

import android.os.Looper;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import api.response.ApiResponse;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Which thread the listener hears on; OtherRequestsTest has the answer posted back to the main thread. */
public class RequestDispatcherTest extends AppHarness {

    /**
     * A copy-on-write list is used because callbacks also append from worker threads.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * When set, onSuccess throws after recording, to show how the dispatcher treats a failing
     * listener.
     */
    boolean failOnSuccess;

    final RequestDispatcher<String> listener = new RequestDispatcher<String>() {
        private void note(String name, ApiResponse<String> response) {
            calls.add(name + (response == null ? "" : " " + response.code)
                    + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
        }

        @Override
        public void onStart() {
            note("start", null);
        }

        @Override
        public void onFailure(ApiResponse<String> data) {
            note("success", data);
        }

        @Override
        public void onComplete(ApiResponse<String> data) {
            note("error", data);
        }

        @Override
        public void onSuccess(ApiResponse<String> data) {
            note("finish", data);
            if (failOnSuccess) {
                throw new IllegalStateException("listener fault");
            }
        }
    };

    /**
     * Joining before returning means that every callback the worker made directly has been
     * recorded by the time onWorker returns.
     */
    private void onWorker(Runnable task) throws InterruptedException {
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
    }

    private static ApiResponse<String> response(int code) {
        ApiResponse<String> response = new ApiResponse<>();
        response.code = code;
        return response;
    }

    @Test
    public void aCallerOnTheMainThreadOrNotAskingForItIsAnsweredAtOnce() throws Exception {
        // On the main thread, a success calls onSuccess and then onComplete at once. Off it, the
        // On variants given false also call straight through, on the worker.
        RequestDispatcher.dispatchSuccess(listener, response(1));
        onWorker(() -> RequestDispatcher.dispatchFailureOn(listener, response(2), false));
        onWorker(() -> RequestDispatcher.dispatchStartOn(listener, false));
        assertEquals(List.of("finish 1 main", "error 1 main", "success 2 worker", "error 2 worker", "start worker"), calls);
    }

    @Test
    public void aWorkerIsAnsweredLaterOnTheMainThreadAndAFailingListenerGetsAnError() throws Exception {
        failOnSuccess = true;
        onWorker(() -> {
            RequestDispatcher.dispatchStart(listener);
            RequestDispatcher.dispatchSuccess(listener, response(0));
        });
        // Nothing has run yet: the worker's start and success were posted to the main looper, and
        // only idle() drains them.
        assertTrue(calls.isEmpty());
        idle();
        // the listener's fault turns into a -2 answer ("network request error")
        assertEquals(List.of("start main", "finish 0 main", "success -2 main", "error -2 main"), calls);
    }
}
