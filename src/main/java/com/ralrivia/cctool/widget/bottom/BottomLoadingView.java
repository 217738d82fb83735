/*
 * Shows a list footer that switches between a spinning indicator and a failure text.
 * onFinishInflate looks up the child image and text views by id, so the inflated layout must
 * contain both. It then installs the spinner drawable. After that, setShowLoadFail and the attach,
 * detach and visibility callbacks all funnel into updateSpinner. updateSpinner recomputes whether
 * the drawable should run and calls setRunning only when that answer changes.
 */
package com.ralrivia.cctool.widget.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.danke.R;

import app.ui.util.DisplayUtil;
import d.a.a.loading.LoadingDrawable;

/**
 * 列表底部的加载更多视图：加载中显示转圈和提示文字，加载失败显示"点击重试"。
 * The whole view is the click target; the spinner runs only while it is shown on screen.
 */
public class BottomLoadingView extends LinearLayout {

    public ImageView loadingView;
    public TextView textView;
    public LoadingDrawable loadingDrawable;
    public boolean showLoadFail = false;
    /**
     * Last state passed to setRunning, so repeated callbacks do not restart or re-stop the
     * drawable.
     */
    public boolean spinning = false;
    public boolean attached = false;

    public BottomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.layout_bottom_view_loading);
        textView = findViewById(R.id.layout_bottom_view_text);
        loadingDrawable = new LoadingDrawable();
        // A 20dp size converted to pixels for the current screen density.
        loadingDrawable.setSize(DisplayUtil.dp2px(20));
        loadingView.setImageDrawable(loadingDrawable);
        // Starts in the loading state, but the spinner still waits for attachment before it runs.
        setShowLoadFail(false);
    }

    /**
     * true: hides the spinner and shows data_fail ("tap to retry"); false: spinner and data_ing_2.
     */
    public void setShowLoadFail(boolean showLoadFail) {
        this.showLoadFail = showLoadFail;
        loadingView.setVisibility(showLoadFail ? View.GONE : View.VISIBLE);
        textView.setText(showLoadFail ? R.string.data_fail : R.string.data_ing_2);
        updateSpinner();
    }

    public void updateSpinner() {
        // 在构造过程中(onFinishInflate之前)也会被调用
        if (loadingDrawable == null) {
            return;
        }
        // Spin only when not failed, attached, and this view itself VISIBLE; e.g. attached and
        // visible with showLoadFail true gives false and stops the drawable.
        boolean spin = !showLoadFail && attached && getVisibility() == View.VISIBLE;
        if (spin != spinning) {
            spinning = spin;
            loadingDrawable.setRunning(spin);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateSpinner();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateSpinner();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors also arrive here but are ignored; only this view's own
        // visibility feeds the check.
        if (changedView == this) {
            updateSpinner();
        }
    }
}
