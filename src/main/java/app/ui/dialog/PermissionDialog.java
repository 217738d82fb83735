package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.cctool.bean.permission.PermissionBean;
import com.ralrivia.cctool.bean.permission.PermissionItemBean;
import com.ralrivia.danke.R;

import permission.PermissionUtils;

/**
 * Lists the missing permissions of a PermissionBean, one row each, with a check icon that a tap
 * toggles; every row starts selected. Confirm runs confirmListener and keeps the dialog open: the
 * result comes back through setLoading.
 */
public abstract class PermissionDialog extends BaseDialog {

    public PermissionBean permissionBean;
    public View loadingView;
    public View sureView;

    public PermissionDialog(Context context) {
        super(context);
    }

    /**
     * 权限被拒绝
     */
    public abstract void onPermissionDenied();

    /**
     * 所选权限都已获得
     */
    public abstract void onPermissionGranted();

    public void setPermissionBean(PermissionBean permissionBean) {
        this.permissionBean = permissionBean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_permission;
    }

    @Override
    public void initViews(View rootView) {
        TextView messageView = findViewById(R.id.dlg_permission_message);
        // setPermissionBean must be called before the views are built.
        messageView.setText(permissionBean.message);

        LinearLayout itemsLayout = findViewById(R.id.dlg_permission_items);
        for (final PermissionItemBean item : permissionBean.items) {
            // Every time the views are built, each row is reset to selected, whatever the bean
            // held.
            item.selected = true;
            // Inflated against the list for its layout params but not attached; it is added below.
            item.view = inflater.inflate(R.layout.dlg_permission_item, itemsLayout, false);
            ((TextView) item.view.findViewById(R.id.dlg_permission_item_title)).setText(item.title);
            ((TextView) item.view.findViewById(R.id.dlg_permission_item_description)).setText(item.description);
            item.icon = item.view.findViewById(R.id.dlg_permission_item_icon);
            item.icon.setSelected(item.selected);
            item.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.selected = !item.selected;
                    item.icon.setSelected(item.selected);
                }
            });
            itemsLayout.addView(item.view);
        }

        loadingView = findViewById(R.id.dlg_permission_loading);
        bindCancelById(R.id.dlg_close);
        // Confirm does not dismiss: the page asks for the permissions and reports back.
        sureView = findViewById(R.id.dlg_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // With no confirm listener the button does nothing.
                    confirmListener.onClick(v);
                }
            }
        });
    }

    /**
     * true: a permission result arrived; shows the busy state and checks the selected rows, then
     * reports granted or denied (denied also leaves the busy state). false: back from the settings
     * page; leaves the busy state and reports granted when the selected rows are now granted.
     */
    public void setLoading(boolean loading) {
        showBusy(loading);
        if (loading) {
            if (isSelectedGranted()) {
                // Busy stays on after a grant; the subclass decides what comes next.
                onPermissionGranted();
            } else {
                // Denial clears the busy state so the user can confirm again.
                showBusy(false);
                onPermissionDenied();
            }
        } else if (isSelectedGranted()) {
            onPermissionGranted();
        }
    }

    public void showBusy(boolean busy) {
        loadingView.setVisibility(busy ? View.VISIBLE : View.GONE);
        // Confirm is disabled while busy, so no second request starts.
        sureView.setEnabled(!busy);
    }

    /**
     * @return true when at least one row is selected and all selected rows' permissions are held
     */
    public boolean isSelectedGranted() {
        boolean selected = false;
        for (PermissionItemBean item : permissionBean.items) {
            if (item.selected) {
                selected = true;
                // Stops at the first selected row whose permissions are not all held.
                if (!PermissionUtils.hasPermissions(context, item.permissions.toArray(new String[0]))) {
                    return false;
                }
            }
        }
        // With no row selected this is false, so unchecking every row never counts as granted.
        return selected;
    }
}
