/*
 * Builder for a permission request. Callers chain setters and add methods to collect groups of
 * permissions, each with a title and description, then call checkAndRequest. On Android M and
 * later that method drops already granted permissions and any group left empty. If nothing
 * remains, the callback's success method runs directly; otherwise the bean goes to
 * PermissionFragment.launch. On older releases, or with no groups, success is reported without
 * checking. The bean is Parcelable: empty messages are replaced by default texts when written, and
 * the callback travels as a binder so the receiving side can call it back.
 */
package com.ralrivia.cctool.bean.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.PermissionResultListener;
import ui.permission.PermissionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限请求信息
 */
public class PermissionBean implements Parcelable {
    public String message;
    public String failMessage;
    public List<PermissionItemBean> items;
    /**
     * An AIDL-style interface (asBinder and Stub), which is what lets it survive parceling as a
     * binder.
     */
    public PermissionResultListener callback;

    public PermissionBean() {
        // The list is never null after this constructor, so the add methods can append straight
        // away.
        items = new ArrayList<>();
    }

    public PermissionBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionBean setFailMessage(String message) {
        failMessage = message;
        return this;
    }

    public PermissionBean setCallback(PermissionResultListener callback) {
        this.callback = callback;
        return this;
    }

    // 使用相机权限
    public PermissionBean addCameraPermission() {
        PermissionItemBean item = new PermissionItemBean();
        item.title = "使用相机权限";
        item.description = "允许后才可以拍摄图片";
        item.permissions.add(Manifest.permission.CAMERA);
        items.add(item);
        return this;
    }

    // 使用麦克风权限
    public PermissionBean addRecordAudioPermission() {
        PermissionItemBean item = new PermissionItemBean();
        item.title = "麦克风权限";
        item.description = "录音";
        item.permissions.add(Manifest.permission.RECORD_AUDIO);
        items.add(item);
        return this;
    }

    // 地理位置权限
    public PermissionBean addLocationPermission() {
        PermissionItemBean locationItem = new PermissionItemBean();
        locationItem.title = "位置信息权限";
        locationItem.description = "面对面分享使用";
        locationItem.permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        items.add(locationItem);
        return this;
    }

    // 存储权限
    public PermissionBean addStoragePermission() {
        PermissionItemBean storageItem = new PermissionItemBean();
        storageItem.title = "存储空间权限";
        storageItem.description = "允许后可读取、写入文件";
        storageItem.permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both storage permissions sit in one group, so that group is kept until both are granted.
        storageItem.permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        items.add(storageItem);
        return this;
    }

    // 格外添加权限
    public PermissionBean addPermission(String title, String description, String ... permissions) {
        PermissionItemBean item = new PermissionItemBean();
        item.title = title;
        item.description = description;
        // With no permissions passed, the group starts empty, and checkAndRequest removes it
        // without asking for anything.
        item.permissions.addAll(Arrays.asList(permissions));
        items.add(item);
        return this;
    }

    /**
     * 检查权限
     * */
    public void checkAndRequest(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !items.isEmpty()) {
            // 判断权限是否存在
            PermissionItemBean itemBean;
            String permission;
            // Both loops run backwards so removals do not shift unvisited entries. For example,
            // with [A, B] both granted, j=1 removes B and then j=0 removes A; a forward loop would
            // move B to index 0 after removing A and skip it.
            for (int i = items.size() - 1; i >= 0; i--) {
                itemBean = items.get(i);
                for (int j = itemBean.permissions.size() - 1; j >= 0; j--) {
                    permission = itemBean.permissions.get(j);
                    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        // This changes the bean's own lists, so afterwards items holds only
                        // missing permissions, and a second call checks only those.
                        itemBean.permissions.remove(permission);
                    }
                }
                if (itemBean.permissions.isEmpty()) {
                    items.remove(itemBean);
                }
            }
            // 权限都已经存在,直接返回成功
            if (items.isEmpty()) {
                if (callback != null) {
                    try {
                        callback.onCheckPermissionSuccess();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 去请求权限
            else {
                // The bean is passed with its pruned list, so only ungranted groups reach the
                // request screen.
                PermissionFragment.launch(context, this);
            }
        }
        else {
            // Below Android M, permissions are granted at install time, so success is reported
            // without any check. Exceptions thrown by the callback are printed and not rethrown.
            if (callback != null) {
                try {
                    callback.onCheckPermissionSuccess();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /***********************************************************************************************************************
     *
     *
     * parcelable
     *
     *
     *
     ***********************************************************************************************************************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (TextUtils.isEmpty(message)) {
            // The default text is also stored in this object, not only written to the parcel.
            message = "需要获取以下权限才可以继续使用该功能：";
        }
        dest.writeString(message);
        if (TextUtils.isEmpty(failMessage)) {
            failMessage = "权限获取失败！";
        }
        dest.writeString(failMessage);
        dest.writeTypedList(items);
        // When callback is null a null binder is written, so the reader's readStrongBinder always
        // has one to read and leaves callback null.
        if (callback != null) {
            dest.writeStrongBinder(callback.asBinder());
        } else {
            dest.writeStrongBinder(null);
        }
    }

    /**
     * The read order must mirror writeToParcel exactly: message, failMessage, the item list, then
     * the binder.
     */
    public PermissionBean(Parcel in) {
        message = in.readString();
        failMessage = in.readString();
        items = in.createTypedArrayList(PermissionItemBean.CREATOR);
        IBinder binder = in.readStrongBinder();
        if (binder != null) {
            // Stub.asInterface returns the local object for a binder from the same process and a
            // proxy otherwise.
            callback = PermissionResultListener.Stub.asInterface(binder);
        }
    }

    public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel in) {
            return new PermissionBean(in);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };
}
