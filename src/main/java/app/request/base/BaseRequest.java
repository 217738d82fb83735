/*
 * Common state for requests: a silent flag that suppresses delivery of responses and errors, a
 * listener, and a weakly held activity whose finishing stops delivery. The setters return this so
 * calls can be chained.
 */
package app.request.base;

import android.app.Activity;

import app.ui.util.ContextUtil;

import java.lang.ref.WeakReference;

public abstract class BaseRequest<T>  {


 public  boolean silent;
    
    public RequestListener2<T> listener;
    
    public WeakReference<Activity> activityRef;
    public BaseRequest(){
    }
    
    public BaseRequest setSilent(boolean isSilent){
        silent=isSilent;
        return this;
    }
    
    public  abstract void execute();



    public boolean isActivityFinishing() {
        // Returns false when no activity was set or it has been garbage collected, so delivery
        // continues in both cases.
        return activityRef != null && activityRef.get() != null && ContextUtil.isActivityFinishing(activityRef.get());
    }
    
    public BaseRequest setActivity(Activity activity){
        activityRef=new WeakReference<>(activity);
        return this;
    }
    
    
    public boolean needLogin(){
        return false;
    }

    public BaseRequest setListener(RequestListener2<T> listener){
        this.listener=listener;
        return this;
    }


}
