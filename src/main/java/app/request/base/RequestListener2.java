package app.request.base;

import api.response.ApiResponse;

/**
 * Request lifecycle as RequestDispatcher delivers it: onStart; then a success comes to onSuccess
 * (dispatchSuccess) and a failure to onFailure (dispatchFailure); onComplete follows either.
 */
public interface RequestListener2<T> {
    void onFailure(ApiResponse<T> result);
    void onComplete(ApiResponse<T> result);
    void onSuccess(ApiResponse<T> result);
    void onStart();
}
