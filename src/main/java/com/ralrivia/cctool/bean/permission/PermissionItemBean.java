/*
 * One group of permissions shown together under a title and description, with a selected flag and
 * view references used by list display. Parceling writes selected, title, description and the
 * permission list in that order. view and icon are not written, so they are null in a copy read
 * back from a parcel.
 */
package com.ralrivia.cctool.bean.permission;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PermissionItemBean implements Parcelable {
    public boolean selected;
    public String title;
    public String description;
    public List<String> permissions = new ArrayList<>();
    // 列表调用
    public View view;
    public ImageView icon;

    public PermissionItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeStringList(permissions);
    }

    public PermissionItemBean(Parcel in) {
        selected = in.readByte() != 0;
        title = in.readString();
        description = in.readString();
        ArrayList<String> permissionList = in.createStringArrayList();
        // The field initializer runs before this body, so permissions already exists; a null list
        // read from the parcel leaves it empty instead of null.
        if (permissionList != null) {
            permissions.addAll(permissionList);
        }
    }

    public static final Creator<PermissionItemBean> CREATOR = new Creator<PermissionItemBean>() {
        @Override
        public PermissionItemBean createFromParcel(Parcel source) {
            return new PermissionItemBean(source);
        }

        @Override
        public PermissionItemBean[] newArray(int size) {
            return new PermissionItemBean[size];
        }
    };
}
