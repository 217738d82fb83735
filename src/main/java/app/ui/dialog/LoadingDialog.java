/*
 * Shows a loading layout with an optional message, which is kept until the text view exists and
 * then applied in initViews.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.danke.R;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public TextView textView;
    public CharSequence message;

    @Override
    public void initViews(View rootView) {
        textView = findViewById(R.id.dlg_loading_text);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        textView.setText(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_loading;
    }

    /**
     * Before onCreate the text view is null, so the message is stored; afterwards it goes straight
     * to the view.
     */
    public void setMessage(CharSequence message) {
        if (textView != null) {
            textView.setText(message);
        } else {
            this.message = message;
        }
    }
}
