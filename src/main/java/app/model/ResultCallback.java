package app.model;

/**
 * Result of one HTTP call: the body text, or an error code and message.
 */
public interface ResultCallback {

    /**
     * From HttpManager.post, code is an HTTP status, or ApiConstants.ErrorCodes.CODE_NETWORK_ERROR
     * when no response came.
     */
    void onError(int code, String message);

    void onSuccess(String value);
}
