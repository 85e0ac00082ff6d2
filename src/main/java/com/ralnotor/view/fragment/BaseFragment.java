/*
 * Base fragment for the app's screens. It runs runtime permission requests through a
 * PermissionDialog, keeps receivers registered with LocalBroadcastManager so they can be
 * unregistered when the view is destroyed, and holds a lazily created map of named extras. Each
 * public request method goes through requestPermission. That method either runs the granted
 * callback at once or stores a built dialog in permissionRequest. onRequestPermissionsResult then
 * hands the result to that dialog a single time and clears it. registerReceiver adds each receiver
 * to receivers, and onDestroyView unregisters them and empties the list.
 */
package com.ralnotor.view.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ralnotor.util.PermissionDialog;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.activity.PinduoduoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * Stays null until the first putExtra with a non-empty name, so removeExtra returns null
     * before then.
     */
    private Map<String, Object> extras;

    /**
     * Holds only the latest pending request; a second request made before a result arrives
     * replaces the first.
     */
    private PermissionDialog permissionRequest;

    /**
     * Every receiver registered through registerReceiver, each listed once; emptied in
     * onDestroyView.
     */
    private ArrayList<BroadcastReceiver> receivers;

    public void requestCameraPermission(@Nullable Runnable success, @Nullable Runnable failure) {
        requestPermission(android.Manifest.permission.CAMERA, success, failure);
    }

    /**
     * 申请读写权限之后的操作
     */
    public void requestStoragePermission(@Nullable Runnable success,
                                         @Nullable Runnable never) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, success, never);
    }

    /**
     * 申请获取手机设备信息权限之后的操作
     */
    public void requestPhoneStatePermission(@Nullable Runnable success,
                                            @Nullable Runnable never) {
        requestPermission(Manifest.permission.READ_PHONE_STATE, success, never);
    }

    /**
     * Delegates back navigation to the hosting activity's onBackPressed; the two typed branches
     * and the generic branch all end in the same call.
     */
    protected final void goBack() {
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (getActivity() instanceof PinduoduoActivity) {
            PinduoduoActivity activity = (PinduoduoActivity) getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    @NonNull
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解註冊 Receivers
        if (receivers != null) {
            // Removing through the iterator empties the list, so receivers registered for a later
            // view start from a fresh list and pass the contains check again.
            Iterator<BroadcastReceiver> receiverIterator = receivers.iterator();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            while (receiverIterator.hasNext()) {
                localBroadcastManager.unregisterReceiver(receiverIterator.next());
                receiverIterator.remove();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The result is forwarded once and the reference dropped, so a repeated callback with no
        // new request does nothing.
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionRequest = null;
        }
    }

    /**
     * @param permission 需要申请的权限
     * @param granted    获得权限后的操作
     * @param denied     被拒绝后的操作
     */
    private void requestPermission(String permission,
                                   @Nullable Runnable granted,
                                   @Nullable Runnable denied) {

        // 如果已经有权限了
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            if (granted != null) {
                granted.run();
            }

            return;
        }

        // The dialog is kept so onRequestPermissionsResult can pass it the outcome; every request
        // here uses request code 1.
        permissionRequest = new PermissionDialog.PermissionDialogBuilder(this)
                .setRequestCode(1)
                .addPermission(permission, granted, denied)
                .build();
    }

    public Object removeExtra(String name) {
        // A null or empty name returns null without touching the map.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (extras == null) {
            return null;
        }

        return extras.remove(name);
    }

    public void putExtra(String name, Object object) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // The ArrayMap is created on first use.
        if (extras == null) {
            extras = new ArrayMap<>();
        }

        extras.put(name, object);
    }

    /**
     * 通过 {@link LocalBroadcastManager} 注册. <br>
     * 会在 {@link #onDestroyView()} 时候解注册
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     */
    protected final void registerReceiver(@NonNull BroadcastReceiver receiver,
                                          IntentFilter intentFilter) {

        if (receivers == null) {
            receivers = new ArrayList<>();
        }

        // A receiver already in the list is neither registered again nor added twice, so
        // onDestroyView unregisters it once.
        if (receivers.contains(receiver)) {
            return;
        }

        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(receiver, intentFilter);

        receivers.add(receiver);
    }
}
