/*
 * Receives a raw response string, which may throw, and a completion notice.
 */
package app.request.base;

public interface ResponseHandler {
    void onResponse(final String response) throws Exception;

    void onComplete();
}
