/*
 * Empty implementations of both permission result callbacks; subclasses override only the outcome
 * they need.
 */
package ui.base;

import android.os.RemoteException;

import app.core.PermissionResultListener;

public class PermissionCallback extends PermissionResultListener.Stub {
    @Override
    public void onCheckPermissionSuccess() throws RemoteException {

    }

    @Override
    public void onCheckPermissionFail() throws RemoteException {

    }
}
