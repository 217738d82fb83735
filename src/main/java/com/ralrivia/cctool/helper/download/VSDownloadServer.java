/*
 * Started service that hands every Intent it receives to DownloadManager.handleIntent. The static
 * helpers build those Intents from the application instance, with the action string under "ACTION"
 * and the Parcelable bean under "DATA". startDownload and submitDownload send the same start
 * command.
 */
package com.ralrivia.cctool.helper.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrivia.cctool.app.App;

import app.db.DownloadManager;

/**
 * Entry to DownloadManager: each command is an Intent with "ACTION" and the bean under "DATA".
 */
public class VSDownloadServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; commands arrive only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager.getInstance().handleIntent(intent);
        // With NOT_STICKY the system does not restart the service with a null intent after the
        // process is killed.
        return START_NOT_STICKY;
    }

    public static void startDownload(VSDownloadFileBean bean) {
        sendCommand("ACTION_START_ITEM", bean);
    }

    public static void submitDownload(VSDownloadFileBean bean) {
        sendCommand("ACTION_START_ITEM", bean);
    }

    /**
     * Stops the download, then deletes its file and row.
     */
    public static void deleteDownload(VSDownloadFileBean bean) {
        sendCommand("ACTION_CANCEL_ITEM", bean);
    }

    public static void sendCommand(String action, VSDownloadFileBean bean) {
        App app = App.getAppInstance();
        Intent intent = new Intent(app, VSDownloadServer.class);
        intent.putExtra("ACTION", action);
        intent.putExtra("DATA", bean);
        app.startService(intent);
    }
}
