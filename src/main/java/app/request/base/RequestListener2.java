package app.request.base;

import api.response.ApiResponse;

/**
 * Request lifecycle as RequestDispatcher delivers it: onStart; then a success comes to onFinish
 * (dispatchError) and a failure to onSuccess (dispatchResult); onError follows either.
 */
public interface RequestListener2<T> {
    void onSuccess(ApiResponse<T> result);
    void onError(ApiResponse<T> result);
    void onFinish(ApiResponse<T> result);
    void onStart();
}
