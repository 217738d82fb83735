/*
 * Base for screen presenters: static checks that tell whether an API response, page result or list
 * actually carries data, resource access and finishing through the held activity, and runnable
 * posting through HandlerUtil on the held handler. restoreState loads the title from the
 * arguments, and subclasses extend it by calling super before reading their own keys. The
 * lifecycle, permission and activity-result hooks do nothing here and exist to be overridden.
 */
package app.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import api.response.ApiResponse;
import api.response.PageResult;

import app.ui.util.HandlerUtil;
import app.view.permission.PageView;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the activity, view, handler and arguments for one screen; activity and handler start
 * null and must be set before the methods that use them.
 */
public class BasePresenter<V extends PageView> {
   public V view;
   public Activity activity;
   public Bundle arguments;
   public Handler handler;
   public String title;

   public BasePresenter() {
      this.activity = null;
      this.view = null;
      this.arguments = null;
      this.handler = null;
      // Starts as an empty string, so getTitle does not return null before restoreState runs.
      this.title = "";
   }

   public static <T> boolean hasListData(PageResult<T> pageResult) {
      return pageResult != null && pageResult.list != null && !pageResult.list.isEmpty();
   }

   public static <T> boolean hasDataList(ApiResponse<List<T>> response) {
      return response != null && response.data != null && !response.data.isEmpty();
   }

   public static <T> boolean isListNotEmpty(List<T> list) {
      return list != null && !list.isEmpty();
   }

   public static boolean hasData(ApiResponse<? extends Object> response) {
      return response != null && response.data != null;
   }

   /**
    * True only when the response, its page and the page's list are all present and the list has at
    * least one element.
    */
   public static <T> boolean hasPagedData(ApiResponse<PageResult<T>> response) {
      return response != null && response.data != null && response.data.list != null && !response.data.list.isEmpty();
   }

   public static boolean hasSerializableData(ApiResponse<? extends Serializable> response) {
      return response != null && response.data != null;
   }

   public String getTitle() {
      return this.title;
   }

   public Resources getResources() {
      return this.activity.getResources();
   }

   public String getString(int resId) {
      return this.activity.getResources().getString(resId);
   }

   public void cancelPending() {
      HandlerUtil.removeAllCallbacks(this.handler);
   }

   public void postRunnable(Runnable runnable) {
      HandlerUtil.post(this.handler, runnable);
   }

   public void postDelayed(Runnable runnable, long delayMillis) {
      HandlerUtil.postDelayed(this.handler, runnable, delayMillis);
   }

   public void restoreState(Bundle arguments) {
      this.arguments = arguments;
      // Arguments must not be null here. Setting this class's loader lets the bundle rebuild
      // Parcelable or Serializable values of app classes when they are read.
      arguments.setClassLoader(this.getClass().getClassLoader());
      // A missing f_title key leaves the title empty.
      this.title = this.arguments.getString("f_title", "");
   }

   /**
    * Empty hooks, so an override need not call super.
    */
   public void onSaveState(Bundle outState) {
   }

   public void onStart() {
   }

   public void onPause() {
   }

   public void setActivity(Activity activity) {
      this.activity = activity;
   }

   public void setHandler(Handler handler) {
      this.handler = handler;
   }

   public void setView(V view) {
      this.view = view;
   }

   public void finishActivity() {
      this.activity.finish();
   }

   public void onResume() {
   }

   public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
   }


}
