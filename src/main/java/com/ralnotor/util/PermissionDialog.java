/*
 * Runs a permission request in steps. build shows a non-cancelable dialog that lists readable
 * names for the permissions. "Allow" asks the system through the fragment, and the caller forwards
 * the result to onRequestPermissionsResult. Permissions and their granted and denied tasks sit in
 * three parallel lists filled by the builder, so a permission's index selects its two tasks. The
 * caller must keep the returned object to forward results; results carrying any other request code
 * are ignored.
 */
package com.ralnotor.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：先弹框说明要申请的权限，用户同意后由 Fragment 向系统申请，
 * 结果经 Fragment.onRequestPermissionsResult 转给 {@link #onRequestPermissionsResult}，
 * 再按每个权限的结果执行对应的回调。用户在说明框里取消时执行拒绝回调。
 */
public class PermissionDialog {

    private final Fragment fragment;
    private final int requestCode;
    private final List<String> permissions;
    private final List<Runnable> grantedTasks;
    private final List<Runnable> deniedTasks;

    /**
     * Takes the builder's own list references rather than copies.
     */
    private PermissionDialog(PermissionDialogBuilder builder) {
        fragment = builder.fragment;
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        grantedTasks = builder.grantedTasks;
        deniedTasks = builder.deniedTasks;
    }

    private void show() {
        // Joins the readable names with "、"; camera and storage give "相机、存储".
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(getPermissionName(permission));
        }
        // The fragment must be attached, since getActivity supplies the dialog's context.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("权限申请")
                .setMessage("需要获取" + names + "权限，是否允许？")
                .setCancelable(false)
                .setPositiveButton("允许", (dialog, which) ->
                        fragment.requestPermissions(permissions.toArray(new String[0]), requestCode))
                .setNegativeButton("取消", (dialog, which) -> {
                    // Cancelling runs every denied task, skipping null entries, and makes no
                    // system request.
                    for (Runnable task : deniedTasks) {
                        run(task);
                    }
                })
                .show();
    }

    /**
     * 由 Fragment.onRequestPermissionsResult 转来；请求码不同时忽略
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        // The loop stops at the shorter array; the system can also deliver empty arrays when a
        // request is interrupted, in which case no task runs.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Results may come in any order, so each permission is looked up by name: with CAMERA
            // at index 0 and location at index 1, a location result runs the tasks at index 1. If
            // a permission was added twice, only its first entry's tasks run. Permissions never
            // added here are skipped.
            int index = this.permissions.indexOf(permissions[i]);
            if (index < 0) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                run(grantedTasks.get(index));
            } else {
                run(deniedTasks.get(index));
            }
        }
    }

    /**
     * Tasks are nullable in the builder, and a null task means nothing is done.
     */
    private static void run(@Nullable Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    private static String getPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "定位";
            // Unknown permissions appear in the message as their raw permission string.
            default:
                return permission;
        }
    }

    public static class PermissionDialogBuilder {
        private final Fragment fragment;
        /**
         * Stays 0 if setRequestCode is never called.
         */
        private int requestCode;
        private final List<String> permissions = new ArrayList<>();
        private final List<Runnable> grantedTasks = new ArrayList<>();
        private final List<Runnable> deniedTasks = new ArrayList<>();

        public PermissionDialogBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public PermissionDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * @param granted 获得权限后执行
         * @param denied  被拒绝后执行
         */
        public PermissionDialogBuilder addPermission(String permission, @Nullable Runnable granted,
                                                     @Nullable Runnable denied) {
            // The three adds keep the lists the same length and aligned by index.
            permissions.add(permission);
            grantedTasks.add(granted);
            deniedTasks.add(denied);
            return this;
        }

        /**
         * 生成并弹出说明框
         */
        public PermissionDialog build() {
            PermissionDialog dialog = new PermissionDialog(this);
            // The dialog is shown right here, so build must be called on the main thread while the
            // fragment is attached.
            dialog.show();
            return dialog;
        }
    }
}
