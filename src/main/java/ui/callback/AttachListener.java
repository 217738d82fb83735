/*
 * Notified with the Context on attach and on detach.
 */
package ui.callback;

import android.content.Context;

public interface AttachListener {

    void onAttach(Context context);

    void onDetach(Context context);

}
