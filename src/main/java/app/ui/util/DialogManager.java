/*
 * Tracks shown dialogs per owning context in a process-wide singleton, so they can be found or
 * dismissed together. addDialog registers and shows a dialog under its context key, removeDialog
 * takes it out of every list, and the dismiss methods close the dialogs of one key. Keys are
 * matched by map equality, so the context object used when adding must be the one passed to find
 * or dismiss.
 */
package app.ui.util;

import android.app.Dialog;
import android.content.Context;

import app.ui.dialog.BaseDialog;
import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DialogManager {

    /**
     * Maps each context key to its registered dialogs. Entries are created lazily by getDialogList
     * and dropped only by dismissAll.
     */
    public Map<Object, List<android.app.Dialog>> dialogMap = CollectionUtil.newMap();
    public volatile static DialogManager instance;

    public DialogManager() {

    }

    /**
     * Creates and stores an empty list on first access, so even a plain lookup leaves an entry for
     * the context.
     */
    private List<android.app.Dialog> getDialogList(Context context) {
        List<android.app.Dialog> dialogList = dialogMap.get(context);
        if (dialogList == null) {
            dialogList = new ArrayList<>();
            dialogMap.put(context, dialogList);
        }
        return dialogList;
    }

    /**
     * Double-checked locking: the volatile field lets other threads see the fully built instance
     * without taking the lock.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is shown when the context resolves to a finishing Activity. A dialog already in the
     * list is only redisplayed, so repeated calls add no duplicates. Otherwise the value returned
     * by display() is what gets stored.
     */
    public void addDialog(Context context, BaseDialog baseDialog) {
        if (ContextUtil.isActivityFinishing(context)) {
            return;
        }
        List<android.app.Dialog> dialogList = getDialogList(context);
        if (!dialogList.contains(baseDialog)) {
            dialogList.add(baseDialog.display());
            return;
        }
        baseDialog.display();
    }

    public void dismissAll(Context context) {
        List<android.app.Dialog> dialogList = dialogMap.get(context);
        if (dialogList != null) {
            // Walks a copy: dismiss takes each dialog off the list (removeDialog).
            for (android.app.Dialog curDialog : new ArrayList<>(dialogList)) {
                try {
                    curDialog.dismiss();
                } catch (Exception ignored) {

                }
            }
            dialogList.clear();
        }
        // Dropping the key lets a later addDialog start from a fresh list.
        dialogMap.remove(context);
    }

    /**
     * Matches the exact runtime class, not subclasses; walks a copy of the list, since dismiss
     * takes the dialog off the list itself (removeDialog).
     */
    public void dismissByClass(Context context, Class cls) {
        List<android.app.Dialog> dialogList = dialogMap.get(context);
        if (dialogList != null) {
            Iterator<android.app.Dialog> iterator = new ArrayList<>(dialogList).iterator();

            while (true) {
                while (iterator.hasNext()) {
                    android.app.Dialog curDialog = iterator.next();
                    try {
                        LogUtil.logAll(curDialog, curDialog.getClass(), cls);
                        if (curDialog.getClass().equals(cls)) {
                            curDialog.dismiss();
                        }
                    } catch (Exception ignored) {

                    }
                }
                return;
            }
        }
    }

    /**
     * Returns the first dialog whose exact runtime class equals cls. The cast is unchecked, so the
     * caller's expected type must match cls.
     */
    public <Dlg extends BaseDialog> Dlg findDialog(Context context, Class cls) {
        List<android.app.Dialog> dialogList = getDialogList(context);
        for (android.app.Dialog curDialog : dialogList) {
            if (curDialog.getClass().equals(cls)) {
                return (Dlg) curDialog;
            }
        }
        return null;
    }

    public void removeDialog(BaseDialog baseDialog) {
        // The map values are lists, so the dialog is taken out of each list.
        for (List<android.app.Dialog> dialogList : dialogMap.values()) {
            dialogList.remove(baseDialog);
        }
    }

    /**
     * Keys the dialog by whatever getUnwrappedContext returns, so it must be found or dismissed
     * with that same object.
     */
    public void addOwnedDialog(BaseDialog baseDialog) {
        addDialog(baseDialog.getUnwrappedContext(), baseDialog);
    }
}
