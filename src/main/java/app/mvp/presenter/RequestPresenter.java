/*
 * Tracks the requests a screen has started, plus the refreshing and reloading flags. addTask hands
 * each request the held activity and its listener, starts it and records it; cancelAllTasks marks
 * each recorded request silent and forgets it. reload sets reloading and then calls
 * refreshIfNeeded, which runs performLoad only when shouldRefresh returns true; both are left for
 * subclasses to override.
 */
package app.mvp.presenter;

import app.request.base.BaseRequest;
import app.request.base.RequestListener2;
import app.view.permission.PageView;

import java.util.ArrayList;
import java.util.List;

public class RequestPresenter<V extends PageView> extends DelegatingPresenter<V> {
   public List<BaseRequest> requestTasks = new ArrayList<>();
   public boolean refreshing = false;
   public boolean reloading = false;

   public RequestPresenter() {
   }

   public static <T> boolean isListNotEmpty(List<T> list) {
      return list != null && !list.isEmpty();
   }

   public void cancelAllTasks() {
      if (this.requestTasks != null) {
         for (BaseRequest task : this.requestTasks) {
            task.setSilent(true);
         }

         this.requestTasks.clear();
      }
   }

   public void reload() {
      this.reloading = true;
      this.refreshIfNeeded();
   }

   public boolean shouldRefresh() {
      return false;
   }

   public void refreshIfNeeded() {
      if (this.shouldRefresh()) {
         this.performLoad();
      }
   }



   public boolean isReloading() {
      return this.reloading;
   }

   public void performLoad() {

   }

   public <T> void addTask(BaseRequest<T> request, RequestListener2<T> listener) {
      // The activity field is passed as it stands, so setActivity has to come first or the request
      // receives null.
      request.setActivity(this.activity);
      request.setListener(listener);
      request.execute();
      this.requestTasks.add(request);
   }

   public void onRefresh() {
   }

   public void setRefreshing(boolean refreshing) {
      this.refreshing = refreshing;
   }
}
