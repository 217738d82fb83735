/*
 * Switches one frame between a loading spinner, a failure message and an empty message by changing
 * the visibility and text of an image view and a text view. Both child views are looked up in
 * onFinishInflate, so the show and hide methods must be called only after inflation. Only the
 * failure state makes the message clickable, and a tap then calls the listener's onCancel. The
 * other states turn clicking off, so taps there are ignored.
 */
package com.ralrivia.cctool.widget.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.danke.R;

import app.common.base.text.MovementMethods;
import ui.callback.SimpleCallback;

public class LoadingLayout extends FrameLayout {

    public TextView notice = null;
    public ImageView loadingGif = null;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideAll() {
        loadingGif.setVisibility(View.INVISIBLE);
        notice.setVisibility(View.INVISIBLE);
        notice.setClickable(false);
    }

    public void showFailure(CharSequence text) {
        // A null or empty argument falls back to failText, so callers can pass null to get the
        // default failure message.
        if (TextUtils.isEmpty(text)) {
            text = failText;
        }
        loadingGif.setVisibility(View.INVISIBLE);
        notice.setVisibility(View.VISIBLE);
        notice.setText(text);
        notice.setClickable(true);
    }

    public void showLoading() {
        // Uses the default loading text from resources; the one-argument overload does the work.
        showLoading(getContext().getString(R.string.data_ing_2));
    }

    public void showLoading(String text) {
        loadingGif.setVisibility(View.VISIBLE);
        // With no text, only the spinner shows and the message is hidden rather than left showing
        // old text.
        if (TextUtils.isEmpty(text)) {
            notice.setVisibility(View.INVISIBLE);
        } else {
            notice.setVisibility(View.VISIBLE);
            notice.setText(text);
        }
        notice.setClickable(false);
    }

    /**
     * These are set during construction, after the super constructor runs, and are used when
     * showFailure or showEmpty gets null or empty text; callers may replace them.
     */
    public CharSequence failText = getResources().getString(R.string.data_fail);
    public CharSequence noneText = getResources().getString(R.string.data_none);

    public void showEmpty(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            text = noneText;
        }
        loadingGif.setVisibility(View.INVISIBLE);
        notice.setVisibility(View.VISIBLE);
        notice.setText(text);
        notice.setMovementMethod(MovementMethods.getMovementMethod());
        notice.setClickable(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadingGif = findViewById(R.id.layout_loading_gif);
        notice = findViewById(R.id.layout_loading_notice);

        // setOnClickListener itself makes the view clickable, so this check relies on the show
        // methods to reset clickability. Only showFailure leaves it true, so only a failure
        // message forwards the tap.
        notice.setOnClickListener(v -> {
            if (!v.isClickable()) {
                return;
            }
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public SimpleCallback listener;

    public void setOnLoadingLayoutListener(SimpleCallback listener) {
        this.listener = listener;
    }
}
