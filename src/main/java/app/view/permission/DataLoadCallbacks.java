/*
 * Callbacks around loading a page of items: start, the PageResult together with a refresh flag,
 * failure, and end.
 */
package app.view.permission;

import api.response.ApiResponse;
import api.response.PageResult;

public interface DataLoadCallbacks<T> {
    void onRequestStart();

    void handleResult(ApiResponse<PageResult<T>> response, boolean refresh);

    void onRequestEnd(ApiResponse<PageResult<T>> response);

    void handleFailure(ApiResponse<PageResult<T>> response);
}
