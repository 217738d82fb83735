package app.core;

interface PermissionResultListener {
    void onCheckPermissionSuccess();
    void onCheckPermissionFail();
}
