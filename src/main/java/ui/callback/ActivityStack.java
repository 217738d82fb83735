/*
 * Tracks live activities in creation order through Application lifecycle callbacks, so the last
 * entry is the most recently created activity that has not been destroyed. getCurrentContext hands
 * out that activity, or the App when none is tracked. finishAll finishes every tracked activity.
 * The list is shared state that the lifecycle callbacks update.
 */
package ui.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralrivia.cctool.app.App;

import app.ui.util.DialogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public List<Activity> activities = new ArrayList<>();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile ActivityStack instance;

    public final static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void finishAll() {
        try {
            Iterator<Activity> iterator = activities.iterator();

            while (iterator.hasNext()) {
                Activity next = iterator.next();
                // Removing each entry before calling finish empties the list as it goes, so the
                // later onActivityDestroyed removal finds nothing to remove.
                iterator.remove();
                next.finish();
            }

            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Activity> getActivities() {
        // Returns the live list itself, not a copy.
        return activities;
    }

    public Context getCurrentContext() {
        Context entry = App.getAppInstance();
        try {
            if (!activities.isEmpty()) {
                // This is the newest created activity, which need not be the one in the
                // foreground.
                entry = activities.get(activities.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entry;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        DialogManager.getInstance().dismissAll(activity);
    }
}
