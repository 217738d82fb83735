/*
 * Notice dialog whose callers set a title, texts, listeners and visibility flags, which initViews
 * copies onto the dlg_notice layout when the dialog is first created. Setters only store values,
 * so calls made after creation do not change the shown views. Empty texts leave the layout's own
 * text in place, and the flags show or hide the close icon, the ignore toggle and the red line.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.danke.R;

import app.ui.util.DisplayUtil;

public class NoticeDialog extends BaseDialog {

    public NoticeDialog(Context context) {
        super(context);
    }

    public CharSequence title, content, closeText, sureText, redContent;
    public View.OnClickListener redClickListener, ignoreListener;

    /**
     * All flags default to false: the ignore toggle and close icon are hidden and the close button
     * is shown.
     */
    public boolean ignoreVisible = false;
    public boolean closeHidden = false;
    public boolean closeIconVisible = false;


    /**
     * Overrides AlertDialog's title handling so the text is stored for the layout's title view
     * instead.
     */
    @Override
    public void setTitle(int resId) {
        title = context.getResources().getString(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(int resId) {
        content = context.getResources().getString(resId);
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setRedContent(CharSequence content) {
        this.redContent = content;
    }

    public void setCloseText(int resId) {
        closeText = context.getResources().getString(resId);
    }

    public void setCloseText(CharSequence closeText) {
        this.closeText = closeText;
    }

    public void setSureText(int resId) {
        sureText = context.getResources().getString(resId);
    }

    public void setSureText(CharSequence sureText) {
        this.sureText = sureText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_notice;
    }


    @Override
    public void initViews(View rootView) {
        TextView titleView = (TextView) findViewById(R.id.dlg_notice_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView contentView = (TextView) findViewById(R.id.dlg_notice_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        TextView redContentView = (TextView) findViewById(R.id.dlg_notice_content_red);
        // The red line is hidden when its text is empty; with text and a listener it also gets a
        // left check drawable with 5dp padding and becomes clickable.
        if (TextUtils.isEmpty(redContent)) {
            redContentView.setVisibility(View.GONE);
        } else {
            redContentView.setVisibility(View.VISIBLE);
            redContentView.setText(redContent);
            if (redClickListener != null) {
                redContentView.setCompoundDrawablePadding(DisplayUtil.dp2px(5.0F));
                redContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_selector_check, 0, 0, 0);
                redContentView.setOnClickListener(redClickListener);
            }
        }

        ImageView closeView =  findViewById(R.id.dlg_notice_close);
        // The close icon goes through onConfirm, so it runs confirmListener and then always
        // dismisses.
        if (closeIconVisible) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirm(v);
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }

        TextView closeButton = findViewById(R.id.dlg_close);
        if (!TextUtils.isEmpty(closeText)) {
            closeButton.setText(closeText);
        }

        TextView sureButton = findViewById(R.id.dlg_sure);
        if (!TextUtils.isEmpty(sureText)) {
            sureButton.setText(sureText);
        }

        // Hiding comes after the text is set, so closeHidden wins over any closeText.
        if (closeHidden) {
            closeButton.setVisibility(View.GONE);
        }

        TextView ignoreView = (TextView) findViewById(R.id.dlg_notice_ignore);
        ignoreView.setVisibility(ignoreVisible ? View.VISIBLE : View.GONE);
        // The ignore view flips its own selected state on each tap before forwarding to
        // ignoreListener, which can read that state from the view passed in.
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (ignoreListener != null) {
                    ignoreListener.onClick(v);
                }
            }
        });
        // Routes the two buttons through BaseDialog's confirm and cancel paths, so their listeners
        // and dismissal rules apply.
        bindClickById(R.id.dlg_close);
        bindCancelById(R.id.dlg_sure);
    }

    public void setCloseHidden(boolean closeHidden) {
        this.closeHidden = closeHidden;
    }

    public void setIgnoreVisible(boolean ignoreVisible) {
        this.ignoreVisible = ignoreVisible;
    }

    public void setCloseIconVisible(boolean closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
    }

    public void setRedClickListener(View.OnClickListener redClickListener) {
        this.redClickListener = redClickListener;
    }

    public void setIgnoreListener(View.OnClickListener ignoreListener) {
        this.ignoreListener = ignoreListener;
    }
}
