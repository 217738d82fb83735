/*
 * Turns two kinds of request results into one page-based flow for a list view: pageCallback takes
 * a PageResult as it arrives, while listCallback takes a bare list whose page numbers ride on the
 * response and wraps it into a PageResult response. On start each calls onRequestStart; on success
 * each updates page, totalPages and total and calls handleResult with the current reloading flag;
 * on failure each goes to handleFailure. handleResult and handleFailure both finish in
 * onRequestEnd, which clears reloading. onRefresh and refreshIfNeeded go through loadPage into
 * checkAndLoad, which calls performLoad only when shouldRefresh returns true, both inherited from
 * RequestPresenter.
 */
package app.mvp.presenter;

import api.response.ApiResponse;
import api.response.PageResult;

import app.request.base.ListRequest;
import app.request.base.RequestDispatcher;
import app.view.permission.ListPageView;

import java.util.ArrayList;
import java.util.List;

public class PagedListPresenter<V extends ListPageView, T> extends TitleBarPresenter<V> implements ListPageView<T> {
   /**
    * Last page number set by a successful response; starts at 1.
    */
   public int page = 1;
   public int totalPages = 1;
   public int total = 0;
   public boolean hasMore = true;
   public RequestDispatcher<PageResult<T>> pageCallback = new RequestDispatcher<PageResult<T>>() {
      @Override
      public void onFailure(ApiResponse<PageResult<T>> response) {
         // handleFailure swaps in yet another empty page carrying only curr_page, so the view does
         // not receive the total_page and total set here.
         response.data = new PageResult<>();
         response.data.curr_page = PagedListPresenter.this.page;
         response.data.total_page = PagedListPresenter.this.totalPages;
         response.data.total = PagedListPresenter.this.total;
         PagedListPresenter.this.handleFailure(response);
      }



      @Override
      public void onComplete(ApiResponse<PageResult<T>> response) {
         super.onComplete(response);
         // Every finished request resets reloading, so the next handleResult receives false.
         PagedListPresenter.this.reloading = false;
      }

      @Override
      public void onSuccess(ApiResponse<PageResult<T>> response) {
         super.onSuccess(response);
         // onSuccess may run with no data; an empty page keeps the lines below from dereferencing
         // null.
         if (response.data == null) {
            response.data = new PageResult<>();
         }

         // The server's curr_page becomes the presenter's page.
         PagedListPresenter.this.page = response.data.curr_page;
         // A full page of 10 items is treated as having more pages
         if (response.data.list.size() == ListRequest.PAGE_SIZE) {
            // Example: a page whose size equals ListRequest.PAGE_SIZE sets totalPages to 100, so
            // hasNextPage stays true; a shorter page 4 with total_page 4 gives 4 < 4, which is
            // false and ends paging.
            PagedListPresenter.this.totalPages = 100;
         } else {
            PagedListPresenter.this.totalPages = response.data.total_page;
         }

         PagedListPresenter.this.total = response.data.total;
         // reloading is read here, before onRequestEnd inside handleResult clears it, so the view
         // learns whether this result answers reload().
         PagedListPresenter.this.handleResult(response, PagedListPresenter.this.reloading);
      }

      @Override
      public void onStart() {
         super.onStart();
         PagedListPresenter.this.onRequestStart();
      }
   };
   /**
    * For requests whose result is a bare list; the page numbers come from the response's curPage
    * and totalPages fields rather than from the data.
    */
   public RequestDispatcher<List<T>> listCallback = new RequestDispatcher<List<T>>() {
      @Override
      public void onFailure(ApiResponse<List<T>> response) {
         // Runs for a failed request (RequestDispatcher.dispatchFailure); the page counter stays,
         // so the next load asks for the failed page again rather than one already shown.
         PagedListPresenter.this.totalPages = 1;
         PagedListPresenter.this.total = 0;
         List<T> list = response.data;
         int page = PagedListPresenter.this.page;
         // Wraps the list into the same PageResult shape that pageCallback handles, carrying the
         // totals just reset.
         ApiResponse<PageResult<T>> pageResponse = new ApiResponse.ApiResponseBuilder<T>()
               .setList(list)
               .setPage(page)
               .setTotal(PagedListPresenter.this.total)
               .setTotalPage(PagedListPresenter.this.totalPages).build();
         PagedListPresenter.this.handleFailure(pageResponse);
      }


      @Override
      public void onComplete(ApiResponse<List<T>> response) {
         super.onComplete(response);
         PagedListPresenter.this.reloading = false;
      }

      @Override
      public void onSuccess(ApiResponse<List<T>> response) {
         super.onSuccess(response);
         PagedListPresenter.this.page = response.curPage;
         PagedListPresenter.this.totalPages = response.totalPages;
         if (response.data == null) {
            response.data = new ArrayList<>();
         }

         // Counts only this response's items: a page of 7 items sets total to 7.
         PagedListPresenter.this.total = response.data.size();
         List<T> list = response.data;
         int page = PagedListPresenter.this.page;
         ApiResponse<PageResult<T>> pageResponse = new ApiResponse.ApiResponseBuilder<T>()
               .setList(list)
               .setPage(page)
               .setTotal(PagedListPresenter.this.total).setTotalPage(PagedListPresenter.this.totalPages).build();
         PagedListPresenter.this.handleResult(pageResponse, PagedListPresenter.this.reloading);
      }

      @Override
      public void onStart() {
         super.onStart();
         PagedListPresenter.this.onRequestStart();
      }
   };

   public PagedListPresenter() {
   }

   @Override
   public void onRefresh() {
      this.loadPage(this.page + 1);
   }

   @Override
   public void refreshIfNeeded() {
      // reload sets reloading and then calls this, so a reload also ends up in checkAndLoad.
      this.loadPage(1);
   }

   @Override
   public void showContentOrEmpty() {
      this.view.showContentOrEmpty();
   }

   @Override
   public void requestRefresh() {
      this.view.requestRefresh();
   }

   @Override
   public void handleFailure(ApiResponse<PageResult<T>> pageResultApiResponse) {
      // Overwrites the incoming data with an empty page that keeps only the current page number
      // before passing it to the view.
      pageResultApiResponse.data = new PageResult<>();
      pageResultApiResponse.data.curr_page = this.page;
      this.view.handleFailure(pageResultApiResponse);
      this.onRequestEnd(pageResultApiResponse);
   }

   public int getPage() {
      return this.page;
   }

   public int getTotal() {
      return this.total;
   }

   /**
    * A stored 0 is changed to 1 before returning, so a server total_page of 0 reads as one page;
    * hasNextPage reads the field directly and does not get this correction.
    */
   public int getTotalPages() {
      if (this.totalPages == 0) {
         this.totalPages = 1;
      }

      return this.totalPages;
   }

   @Override
   public void notifyDataSetChanged() {
      this.view.notifyDataSetChanged();
   }

   /**
    * Example: page 2 of 5 gives true; page 5 of 5 gives false.
    */
   public boolean hasNextPage() {
      return this.page < this.totalPages;
   }

   public boolean isHasMore() {
      return this.hasMore;
   }

   @Override
   public List<T> getData() {
      return this.view.getData();
   }

   public void loadPage(int page) {
      this.checkAndLoad();
   }

   @Override
   public void scrollToPosition(int position) {
      this.view.scrollToPosition(position);
   }

   @Override
   public void notifyItemInsertedAt(int position) {
      this.view.notifyItemInsertedAt(position);
   }

   @Override
   public void onRequestStart() {
      this.view.onRequestStart();
   }

   @Override
   public void notifyItemChangedAt(int position) {
      this.view.notifyItemChangedAt(position);
   }

   @Override
   public void notifyItemRemovedAt(int position) {
      this.view.notifyItemRemovedAt(position);
   }

   @Override
   public void handleResult(ApiResponse<PageResult<T>> response, boolean reloading) {
      // The view takes the data first and only then gets onRequestEnd.
      this.view.handleResult(response, reloading);
      this.onRequestEnd(response);
   }

   @Override
   public void onRequestEnd(ApiResponse<PageResult<T>> response) {
      this.view.onRequestEnd(response);
      // Every result or load path ends here, so reloading is always false once a response has been
      // handled.
      this.reloading = false;
   }

   /**
    * shouldRefresh returns false and performLoad is empty in RequestPresenter, so nothing loads
    * until a subclass overrides both.
    */
   public void checkAndLoad() {
      if (this.shouldRefresh()) {
         this.performLoad();
      }

   }
}
