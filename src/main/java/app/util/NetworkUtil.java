/*
 * Stateless lazy singleton that reports on the active network. Each call queries
 * ConnectivityManager through the application instance. A missing service or no active network
 * counts as false.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrivia.cctool.app.App;

/**
 * State of the active network.
 */
public class NetworkUtil {

    public static volatile NetworkUtil instance;

    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        // Connected means the link is established; isAvailable below only requires that connecting
        // is possible.
        return info != null && info.isConnected();
    }

    public boolean isAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isAvailable();
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.getAppInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
