/*
 * Home activity. After the base setup it locks portrait orientation on releases before Android O,
 * inflates a frame layout and adds a MainFragment with title arguments to it. The fragment is
 * stored in the inherited fragment field so that the base class's forwarding reaches it. Back
 * presses the fragment does not consume need two taps within 1.5 seconds to exit.
 */
package com.ralrivia.cctool.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.danke.R;

import app.ui.list.BaseFragment;
import ui.home.MainFragment;
import app.ui.util.LogUtil;

public class InitActivity extends BaseActivity {

    public static final String TAG = InitActivity.class.getSimpleName();

    public long lastBackTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.layout_frame);
        LogUtil.logAll(TAG, "onCreate");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();

        // The fragment is assigned to the inherited field, replacing any fragment the base
        // onCreate may have added from an f_class extra.
        fragment = new MainFragment();
        bundle.putBoolean("has_title", false);
        bundle.putString("f_title", getString(R.string.text_main_title));
        fragment.setArguments(bundle);
        fragment.prepare();
        transaction.add(R.id.layout_frame, fragment);

        BaseFragment.commit(transaction);
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            long current = System.currentTimeMillis();
            // For example, with lastBackTime at 0, a press at 10000 ms shows the toast and records
            // the time. A second press at 11000 ms (1000 ms later) finishes the activity, while
            // one at 12000 ms would show the toast again.
            if ((current - lastBackTime) > 1500L) {
                lastBackTime = current;
                Toast.makeText(this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
            }
            else {
                finish();
            }
        }
    }
}
