/*
 * Carries download state changes as in-app broadcasts and forwards them to DownloadStore. Senders
 * call sendAction or sendLanguageAction with a VSDownloadFileBean and one of the ACTION_
 * constants. register adds a receiver filtered on this class name, and onReceive maps each action
 * to the matching DownloadStore callback. Broadcasts tagged with the language type are received
 * but never forwarded. ACTION_CONNECT has no case, so it is dropped too.
 */
package app.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

public class DownloadReceiver extends BroadcastReceiver {
    
    
    public static final String EXTRA_DATA    = "data";
    public static final String EXTRA_ACTION  = "ACTION";
    public static final String EXTRA_TYPE  = "TYPE";
    public static final String VALUE_TYPE_LANGUAGE="TYPE_LANGUAGE";
    public static final String   ACTION_WAIT      = "DOWNLOAD_WAIT";
    public static final String   ACTION_START     = "DOWNLOAD_START";
    public static final String   ACTION_PROGRESS  = "DOWNLOAD_PROGRESS";
    public static final String   ACTION_FINISHED  = "DOWNLOAD_ED";
    public static final String   ACTION_FAIL     = "DOWNLOAD_FAIL";
    public static final String   ACTION_PAUSE     = "DOWNLOAD_PAUSE";
    public static final String   ACTION_CANCEL    = "DOWNLOAD_CANCEL";
    public static final String   ACTION_CONNECT    = "DOWNLOAD_CONNECT";
    
    public static final String TAG = DownloadReceiver.class.getSimpleName();

    /**
     * Each call registers a new receiver instance, so registering twice delivers every broadcast
     * twice. Because the receiver is not exported, only broadcasts from this app reach it.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadReceiver.class.getName());
        ContextCompat.registerReceiver(context, new DownloadReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    public static void sendAction(Context context, VSDownloadFileBean data, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_ACTION, action);
        intent.setAction(DownloadReceiver.class.getName());
        // Limits delivery to receivers in this app's own package, which matches the non-exported
        // registration.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     * Works like sendAction but tags the intent as a language download, which onReceive then keeps
     * away from DownloadStore.
     */
    public static void sendLanguageAction(Context context, VSDownloadFileBean data, String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_TYPE, VALUE_TYPE_LANGUAGE);
        intent.setAction(DownloadReceiver.class.getName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra(EXTRA_ACTION);
        VSDownloadFileBean data = intent.getParcelableExtra(EXTRA_DATA);
        // Broadcasts without a parcelled bean are ignored before the action is looked at.
        if(data==null){
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
      

        // The type check sits inside every case. For example, a START broadcast with TYPE_LANGUAGE
        // passes through its case without calling DownloadStore.
        switch (action) {
        case ACTION_FINISHED:
            if(!VALUE_TYPE_LANGUAGE.equals(type))
              DownloadStore.getInstance().onDone(data);
            break;
        case ACTION_PROGRESS:
            if(!VALUE_TYPE_LANGUAGE.equals(type))
              DownloadStore.getInstance().onProgress(data);
            break;
        case ACTION_PAUSE:
            if(!VALUE_TYPE_LANGUAGE.equals(type))
              DownloadStore.getInstance().onPause(data);
            break;
        case ACTION_CANCEL:
            if(!VALUE_TYPE_LANGUAGE.equals(type))
              DownloadStore.getInstance().onCancel(data);
            break;
        case ACTION_WAIT:
            if(!VALUE_TYPE_LANGUAGE.equals(type))
              DownloadStore.getInstance().onWait(data);
            break;
        case ACTION_START:
            if(!VALUE_TYPE_LANGUAGE.equals(type))
              DownloadStore.getInstance().onStart(data);
            break;
        // No error text travels in the intent, so failures reach DownloadStore with an empty
        // message.
        case ACTION_FAIL:
            if(!VALUE_TYPE_LANGUAGE.equals(type))
              DownloadStore.getInstance().onFail(data, "");
            break;
        }
    }
}
