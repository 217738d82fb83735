/*
 * Base for app dialogs: a subclass names a layout and wires views in initViews, and onCreate wraps
 * that layout in a container sized from the screen. Fields that subclasses set before show are
 * read only when onCreate runs, so they shape the views built there. show and dismiss may be
 * called from any thread; off the main thread they are posted to a main-looper handler. Confirm
 * and cancel clicks go through onConfirm and onCancel, which call the stored listeners and then
 * dismiss.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;

import app.ui.util.ContextUtil;
import app.ui.util.DialogManager;
import app.ui.util.DisplayUtil;
import app.ui.util.HandlerUtil;
import app.core.base.util.ViewHighlighter;
import app.core.base.widget.frame.DialogView;

public abstract class BaseDialog extends AlertDialog {

    public Context context;
    public BaseDialog dialog;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;

    public LayoutInflater inflater;
    public View rootView;
    /**
     * Bound to the main looper at construction, so posted work runs on the UI thread whichever
     * thread built the dialog.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean autoDismiss = true;
    public boolean useContainer;

    public BaseDialog(Context context) {
        this(context, AlertDialog.THEME_TRADITIONAL);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.useContainer = true;
        this.inflater = LayoutInflater.from(context);
        // Not cancelable by default, so back presses and outside touches do not close it.
        setCancelable(false);
    }

    public int getDialogWidth() {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics();
        // Uses the shorter screen side minus a 13dp margin on each side; on a 1080x1920 screen
        // where 13dp is 39px, this gives 1080 - 78 = 1002.
        return Math.min(dm.widthPixels, dm.heightPixels) - DisplayUtil.dp2px(13.0F) * 2;
    }

    public int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public abstract int getLayoutId();

    /**
     * Final, so subclasses hook in only through getLayoutId, initViews and onInitView, which run
     * in that order after the layout is attached. useContainer chooses the sized DialogView over a
     * bare LinearLayout and must be set before this runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;
        ViewGroup root = null;
        if (useContainer) {
            root = new DialogView(getContext(), getDialogWidth(), getLayoutWidth());
        } else {
            root = new LinearLayout(getContext());
        }
        rootView = inflater.inflate(getLayoutId(), null);
        root.addView(rootView);
        setContentView(root);
        App.getAppInstance().bindView(this, rootView);
        setContentView(root);
        initViews(rootView);
        onInitView();
    }

    public void onInitView() {
    }

    public abstract void initViews(View rootView);

    @Override
    public void show() {
        // Skips showing when the owning activity is finishing, as ContextUtil reports it.
        if (ContextUtil.isActivityFinishing(context)) {
            return;
        }

        // Shows at once on the main thread, otherwise posts the show to the main handler.
        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
        if (mainThread) {
            super.show();
        } else {
            HandlerUtil.post(handler, new Runnable() {
                @Override
                public void run() {
                    BaseDialog.super.show();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
        if (mainThread) {
            super.dismiss();
        } else {

            HandlerUtil.post(handler, new Runnable() {
                @Override
                public void run() {
                    BaseDialog.super.dismiss();
                }
            });
        }
        // Runs right away on both paths, so the dialog leaves the manager even while a posted
        // dismissal is still pending.
        DialogManager.getInstance().removeDialog(this);
    }

    public BaseDialog display() {
        show();
        return this;
    }


    /**
     * Searches only the inflated layout; rootView is null until onCreate, so calling this earlier
     * throws.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void bindClickById(int id) {
        bindClick(findViewById(id));
    }

    public void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(v);
            }
        });
    }

    public void bindCancelById(int id) {
        bindCancel(findViewById(id));
    }

    public void bindButton(int id, CharSequence text, View.OnClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void bindCancelButton(int id, CharSequence text) {
        bindButton(id, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });
    }

    public void bindCancel(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });
    }

    /**
     * Confirm always dismisses after the listener runs, while onCancel dismisses only when
     * autoDismiss is true.
     */
    public void onConfirm(View v) {
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
        dismiss();
    }

    public void onCancel(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    /**
     * The return type is inferred from the caller, so assigning the result to a type the dialog is
     * not throws ClassCastException at that call site.
     */
    @SuppressWarnings("unchecked")
    public <T> T setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return (T)this;
    }

    @SuppressWarnings("unchecked")
    public <T> T setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return (T)this;
    }

    public BaseDialog withCancelable(boolean cancelable) {
        return this;
    }

    public BaseDialog withDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void highlightView(final View view) {
        // Waits 250 ms on the main handler before highlighting the view.
        HandlerUtil.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                ViewHighlighter.instance.highlight(view);
            }
        }, 250L);
    }

    public Resources getAppResources() {
        return context.getResources();
    }

    public Context getUnwrappedContext() {
        return ContextUtil.unwrapContext(context);
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Skips null; otherwise it dismisses under the same threading rules as dismiss.
     */
    public static void dismissSafely(BaseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
