/*
 * Asks the user for the runtime permissions described by a PermissionBean, through a
 * PermissionDialog on a page that launch opens. On confirm it requests the selected permissions,
 * or sends the user to the system app settings when one looks permanently denied. Denial results
 * are stored per permission through the presenter so that this judgement can be made on the next
 * confirm. A grant runs the bean's callback and closes the page, while cancel closes it without
 * calling back; the waitingForSettings flag links a settings trip to the following onResume.
 */
package ui.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralrivia.cctool.bean.permission.PermissionBean;
import com.ralrivia.cctool.bean.permission.PermissionItemBean;

import app.ui.dialog.PermissionDialog;
import app.ui.list.BaseToolbarFragment;
import app.util.ToastUtils;
import app.permission.PermissionPresenter;
import app.view.permission.PageView;
import app.ui.util.DialogManager;
import app.client.core.router.Router;
import permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限
 */
public class PermissionFragment extends BaseToolbarFragment<PermissionPresenter> implements PageView {
    public static final int REQUEST_CODE_PERMISSIONS = 1573;
    public static final int REQUEST_CODE_SETTINGS = 101;

    public PermissionBean permissionBean;
    public PermissionDialog permissionDialog;

    // 标记是否已跳转到系统设置页，在 onResume 中处理
    public boolean waitingForSettings = false;

    /**
     * The bean is passed as the "data" extra alongside two display extras, and Router opens this
     * fragment with that intent.
     */
    public static void launch(Context context, PermissionBean data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 1);
        Router.start(context, PermissionFragment.class, intent);
    }

    @Override
    public void onViewCreated(LayoutInflater layoutInflater, View rootView) {
        super.onViewCreated(layoutInflater, rootView);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        permissionBean = model.getPermissionBean();

        permissionDialog = new PermissionDialog(activity) {
            @Override
            public void onPermissionDenied() {
                // Unlike a grant, a denial only shows the bean's failMessage and leaves the page
                // open.
                ToastUtils.getInstance().showShortTextNow(permissionBean.failMessage);
            }

            @Override
            public void onPermissionGranted() {
                if (permissionBean != null && permissionBean.callback != null) {
                    // Exceptions from the callback are caught and printed, so finish still runs
                    // and the page closes.
                    try {
                        permissionBean.callback.onCheckPermissionSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                finish();
            }
        };
        permissionDialog.setPermissionBean(permissionBean);

        permissionDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                finish();
            }
        });
        permissionDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> needRequest = new ArrayList<>();
                boolean isAllFilled = true;
                // Only selected items are asked for. A permission counts against isAllFilled when
                // it is not held, no rationale would be shown and its stored flag is false.
                for (PermissionItemBean bean : permissionBean.items) {
                    if (bean.selected) {
                        for (String permission : bean.permissions) {
                            if (!PermissionUtils.hasPermission(activity, permission)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                // For example, after a denial with "don't ask again",
                                // onRequestPermissionsResult stored false because no rationale
                                // would show. The next confirm finds the permission unheld, with
                                // no rationale and a false flag, so isAllFilled turns false and
                                // the settings page opens. A permission denied once stored true
                                // and stays on the request path.
                                isAllFilled &= model.getPermissionFlag(permission);
                            }
                        }

                        // The whole permission list of the item is added, including permissions
                        // already held and duplicates shared across items.
                        needRequest.addAll(bean.permissions);
                    }
                }

                if (!isAllFilled) {
                    // 有权限被永久禁止：跳转系统设置页
                    openAppSettingsFrom(activity);
                } else {
                    // When nothing is selected there is nothing to request, and the dialog is left
                    // as it is.
                    if (needRequest.isEmpty()) {
                        return;
                    }

                    ActivityCompat.requestPermissions(
                            activity,
                            needRequest.toArray(new String[0]),
                            REQUEST_CODE_PERMISSIONS);
                }
            }
        });

        DialogManager.getInstance().addDialog(activity, permissionDialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Granted permissions keep their stored flag; only denials record whether the
                // system would still show a rationale, and the confirm handler reads that back.
                model.setPermissionFlag(permission, ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
            }
        }

        if (permissionDialog != null) {
            // Loading is switched on after every result, granted or not; onResume switches it off
            // only after a settings visit.
            permissionDialog.setLoading(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a return from the settings page clears the loading state; other resumes leave it
        // unchanged.
        if (waitingForSettings) {
            waitingForSettings = false;

            if (permissionDialog != null) {
                permissionDialog.setLoading(false);
            }
        }
    }

    @Override
    public String getPageName() {
        return "PermissionFragment";
    }

    // -----------------------------------------------------------------------
    // 跳转系统应用设置页
    // -----------------------------------------------------------------------
    private void openAppSettingsFrom(Activity activity) {
        // Set before leaving, so that the onResume following the return from settings can tell
        // that resume apart.
        waitingForSettings = true;

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the details screen at this app.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }
}
