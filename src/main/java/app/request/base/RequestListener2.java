package app.request.base;

import api.response.ApiResponse;

/**
 * Request lifecycle: onStart, then onSuccess or onError, then onFinish.
 */
public interface RequestListener2<T> {
    void onSuccess(ApiResponse<T> result);
    void onError(ApiResponse<T> result);
    void onFinish(ApiResponse<T> result);
    void onStart();
}
