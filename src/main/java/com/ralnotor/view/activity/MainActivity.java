/*
 * Hosts the app's main screen by adding one MainFragment under a fixed tag, calling login with an
 * empty LoginRequest when no user is logged in, asking the server for an update verdict,
 * registering for network changes and building a React Native instance manager. The lifecycle
 * callbacks pass pause, resume, destroy, new intents and some back presses to that manager, which
 * is also handed to UserManager. Back handling asks fragments first, then reads global flags in
 * AppConfig and the user's login state. Update checks run again on each reconnect, and they reuse
 * one observer and one dialog held in fields.
 */
package com.ralnotor.view.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.bean.response.BargainUserInfoResponse;
import com.ralnotor.bean.response.UpdateVersionResponse;
import com.ralnotor.common.TouchDispatcher;
import com.ralnotor.common.TouchInterceptor;
import com.ralnotor.common.helper.FragmentBackUtils;
import com.ralnotor.common.ui.BargainDialogFactory;
import com.ralnotor.config.AppConfig;
import com.ralnotor.net.NetStateChangeReceiver;
import com.ralnotor.net.NetStateListener;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.rn.packages.ExtraReactPackage;
import com.ralnotor.rn.packages.ExtraReactPackage2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ActivityStack;
import com.ralnotor.storage.AppInfoUtils;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.StatusBarUtils;
import com.ralnotor.util.AppStateUtils;
import com.ralnotor.view.fragment.MainFragment;
import com.ralnotor.viewmodel.BargainViewModel;
import com.ralnotor.viewmodel.UpdateViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own touch interceptor, network listener and React back-button handler; its
 * interceptor methods skip no classes and intercept nothing.
 */
public class MainActivity extends AppCompatActivity implements TouchInterceptor,
        NetStateListener,
        DefaultHardwareBackBtnHandler {

    /**
     * Holds the MainFragment set up in onCreate; onBackPressed casts it to MainFragment to switch
     * tabs.
     */
    private Fragment currentFragment;

    /**
     * Receives every touch from dispatchTouchEvent; the skip-class list is delegated back to the
     * activity so that an override of getSkipClasses takes effect.
     */
    private final TouchDispatcher touchDispatcher = new TouchDispatcher(this) {

        @Override
        public Class<?>[] getSkipClasses() {
            return MainActivity.this.getSkipClasses();
        }
    };

    /**
     * Built in initReactNative at the end of onCreate, so it is null before then, and every
     * lifecycle forwarder checks it first.
     */
    private ReactInstanceManager reactInstanceManager;

    /**
     * Created on the first checkUpdate and subscribed only then; later checks reuse it without
     * subscribing again.
     */
    private Observer<ServerBean<UpdateVersionResponse>> updateObserver;

    /**
     * One dialog is reused across update prompts, so repeated checks refill it instead of stacking
     * new ones; onDestroy dismisses it if it is showing.
     */
    private Dialog updateDialog;

    // Always use the default configuration (e.g. font scale), ignoring system settings
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * React Native calls this when JS does not consume back; it goes straight to the platform
     * default and skips the custom rules in onBackPressed.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks run in this order: fragments that handle back, then the tab-switch flag, then login
     * state. Example: with tabSwitchFlag true and skipHouseSearchRedirect false, the flag is
     * cleared and MainFragment switches from the house-search tab to the home tab instead of
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (!FragmentBackUtils.handleBackPressed(this)) {
            if (AppConfig.tabSwitchFlag) {
                AppConfig.tabSwitchFlag = false;
                // When the redirect is skipped, tabSwitchFlag is set back to true and
                // skipHouseSearchRedirect is used up, so only this one press goes back normally.
                if (AppConfig.skipHouseSearchRedirect) {
                    AppConfig.tabSwitchFlag = true;
                    AppConfig.skipHouseSearchRedirect = false;
                    super.onBackPressed();
                } else {
                    // If currentFragment is not a MainFragment, the cast throws, the catch takes
                    // it, and the press does nothing.
                    try {
                        ((MainFragment) currentFragment).switchTab(
                                "com.ralnotor.view.fragment.HouseSearchFragment",
                                "com.ralnotor.view.fragment.HomeFragment");
                    } catch (Exception e) {
                    }
                }
            } else {
                // Logged-out path: in the PINXUAN channel a temp or guest user gets one ordinary
                // back press after that flag is cleared, and any other user ends the process;
                // other channels just go back.
                final UserInfo mUserInfo = UserManager.getInstance().getUserInfo();
                if (mUserInfo == null || mUserInfo.getUserId() == null) {
                    if (AppConfig.channel.equals("PINXUAN")) {
                        if (UserManager.getInstance().isTempUser()) {
                            UserManager.getInstance().setTempUser(false);
                            super.onBackPressed();
                        } else if (UserManager.getInstance().isGuestUser()) {
                            UserManager.getInstance().setGuestUser(false);
                            super.onBackPressed();
                        } else {
                            System.exit(0);
                        }
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    // The logged-in path acts only when a MainActivity is on top of ActivityStack;
                    // if it is not, the press does nothing.
                    AppCompatActivity mainActivity = ActivityStack.getInstance().getTopActivity();
                    if (mainActivity != null && mainActivity instanceof MainActivity) {
                        List<Fragment> fragmentList = ((MainActivity) mainActivity).getSupportFragmentManager().getFragments();
                        if (fragmentList != null && !fragmentList.isEmpty()) {
                            // The last entry of getFragments is treated as the visible fragment;
                            // if it is an RNFragment, the press goes to React Native, which may
                            // come back through invokeDefaultOnBackPressed.
                            Fragment lastFragment = fragmentList.get(fragmentList.size() - 1);
                            if (null != reactInstanceManager && null != lastFragment && lastFragment instanceof RNFragment) {
                                reactInstanceManager.onBackPressed();
                            } else {
                                super.onBackPressed();
                            }
                        } else {
                            super.onBackPressed();
                        }
                    }
                }
            }
        }
    }

    @Override
    public Class<?>[] getSkipClasses() {
        return null;
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The dispatcher sees each event first, and the normal dispatch result is returned
        // whatever the dispatcher does.
        touchDispatcher.dispatch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setup(this);

        // Registering here lets onBackPressed find this activity as the top entry; onDestroy
        // removes it again.
        ActivityStack.getInstance().addActivity(this);
        if (!AppStateUtils.isLoggedIn()) {
            // Login runs through the activity-scoped UserInfoViewModel; nothing here observes its
            // result.
            ViewModelProviders.of(this).get(UserInfoViewModel.class).login(new LoginRequest());
        }
        String tag = MainFragment.class.getCanonicalName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the MainFragment under this tag,
        // so that one is reused and no duplicate is created.
        currentFragment = fragmentManager.findFragmentByTag(tag);
        if (currentFragment == null) {
            currentFragment = new MainFragment();
        }

        if (!currentFragment.isAdded()) {
            // commitNow adds the fragment at once, so a later lookup by tag, as in
            // sendDataToMainFragment, finds it.
            fragmentManager
                    .beginTransaction()
                    .add(R.id.root, currentFragment, tag)
                    .commitNow();
        }
        // The update check runs first, then the network receiver is registered, then React Native
        // is built; onNetworkConnected can call checkUpdate again.
        checkUpdate();
        NetStateChangeReceiver.register(this);
        initReactNative();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactInstanceManager != null) {
            reactInstanceManager.onNewIntent(intent);
        }
        // The key_data extra is passed to MainFragment as a path to navigate to.
        sendDataToMainFragment(intent.getStringExtra("key_data"));
    }

    private void sendDataToMainFragment(String data) {
        // A missing or empty extra means no navigation.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        if (fragment != null && (fragment instanceof MainFragment)) {
            ((MainFragment) fragment).navigateToPath(data);
        }
    }

    @Override
    protected void onDestroy() {
        // React Native is told about destruction before the super call and before this activity
        // leaves ActivityStack.
        if (null != reactInstanceManager) {
            reactInstanceManager.onHostDestroy(this);
        }
        // Resets the shared channel to PINXUAN, the value onBackPressed checks for its logged-out
        // rules.
        AppConfig.channel = "PINXUAN";
        NetStateChangeReceiver.unregister(this);
        // An open update dialog is dismissed while its window still exists.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != reactInstanceManager) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != reactInstanceManager) {
            // onHostResume gets this activity both as host and as the default back-button handler.
            reactInstanceManager.onHostResume(this, this);
        }
        UserInfo mUserInfo = UserManager.getInstance().getUserInfo();
        // Pending bargain invites are checked on every resume, but only for a logged-in user.
        if (mUserInfo != null && mUserInfo.getUserId() != null) {
            checkBargainInvite();
        }
    }

    /**
     * Despite the name, this adds the fragment on top of the current content and puts it on the
     * back stack under its class name; commitAllowingStateLoss lets it run even after state is
     * saved.
     */
    public void replaceFragment(Fragment fragment) {
        String tag = fragment.getClass().getCanonicalName();
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(tag)
                .add(R.id.root, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Works like replaceFragment but sets enter and exit animations for both the push and the pop.
     */
    public void addFragmentWithAnimation(Fragment fragment) {
        String tag = fragment.getClass().getCanonicalName();
        Log.d("MainActivity", tag);
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(tag)
                .setCustomAnimations(R.anim.set_enter, R.anim.set_exit, R.anim.set_enter, R.anim.set_exit)
                .add(R.id.root, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Pops the top back-stack entry at once, then removes the given fragment at once; an
     * IllegalStateException from either step, for example after state is saved, is caught and
     * nothing more happens.
     */
    public void clearStackAndShow(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStackImmediate();
            fragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitNow();
        } catch (IllegalStateException e) {
        }
    }

    private void checkBargainInvite() {
        // Posted to the decor view so the check runs on the UI thread after work already queued
        // there.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String strBargainInvite = ClickGuard.getPendingData(getApplicationContext());
                if (!TextUtils.isEmpty(strBargainInvite)) {
                    // The pending data is cleared before the request, so each stored invite is
                    // handled only once.
                    ClickGuard.clearPendingData(MainActivity.this);
                    showBargainInvite(strBargainInvite);
                }
            }
        });
    }

    private void showBargainInvite(String strBargainInvite) {
        // Observes the LiveData returned for this invite, with the activity as lifecycle owner.
        ViewModelProviders.of(this).get(BargainViewModel.class).getBargainUserInfo(strBargainInvite).observe(this, (ServerBean<BargainUserInfoResponse> bargainUserInfoResponseServerBean) -> {
            if (ServerBean.isSuccessful(bargainUserInfoResponseServerBean)) {
                BargainUserInfoResponse mBargainUserInfoResponse = ServerBean.safeGetBizResponse(bargainUserInfoResponseServerBean);
                // The dialog opens only for a successful response that has has_show set to true.
                if (mBargainUserInfoResponse != null && mBargainUserInfoResponse.isHas_show()) {
                    DialogFragment dialog = BargainDialogFactory.createDialog(strBargainInvite, mBargainUserInfoResponse.getProduct_image(), mBargainUserInfoResponse.getUser_image_href(), mBargainUserInfoResponse.getNick_name(), mBargainUserInfoResponse.getCut_id());
                    // The factory returns an android.app.DialogFragment, so the framework fragment
                    // manager shows it, not the support one.
                    if (!dialog.isAdded()) {
                        dialog.show(getFragmentManager(), "EbHelpBargainDialog");
                    }
                }
            }
        });
    }

    @Override
    public void onNetworkConnected(int netWorkType) {
        Log.d("NetWorkChangReceiver", "Network connection");
        // Each reconnect repeats the version check.
        checkUpdate();
    }

    @Override
    public void onNetworkDisconnected() {
        Log.d("NetWorkChangReceiver", "NO Network");
    }

    private void initReactNative() {
        // Loads the bundled index.android.bundle asset with developer support off and starts in
        // RESUMED state; the three packages give JS its native modules.
        reactInstanceManager =
                ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setBundleAssetName("index.android.bundle")
                        .setJSMainModulePath("index")
                        .addPackages(Arrays.asList(
                                new MainReactPackage(),
                                new ExtraReactPackage(),
                                new ExtraReactPackage2()))
                        .setUseDeveloperSupport(false)
                        .setInitialLifecycleState(LifecycleState.RESUMED)
                        .build();
        // The same manager is shared through UserManager for code outside this activity.
        UserManager.getInstance().setReactInstanceManager(reactInstanceManager);
    }

    private void checkUpdate() {
        String channelName = AppInfoUtils.getChannelName(this);
        // The version code is sent as a string.
        String versionCode = AppInfoUtils.getVersionCode(this) + "";
        if (updateObserver == null) {
            // FORCE and REMIND both open the update dialog; NONE, an empty or unknown verdict, or
            // a null response does nothing.
            updateObserver = bean -> {
                UpdateVersionResponse updateVersionResponse = ServerBean.safeGetBizResponse(bean);
                if (updateVersionResponse == null) return;
                String upgrade = updateVersionResponse.getUpgrade();
                String describe = updateVersionResponse.getDescribe();
                String url = updateVersionResponse.getApk_url();
                String desc = TextUtils.isEmpty(describe) ? "" : describe;
                if (!TextUtils.isEmpty(upgrade)) {
                    switch (upgrade) {
                        case "FORCE":
                            showUpdateDialog(this, upgrade, desc, url);
                            break;
                        case "NONE":
                            break;
                        case "REMIND":
                            showUpdateDialog(this, upgrade, desc, url);
                            break;
                    }
                }
            };
            // Only the first call subscribes; later calls just repeat updateVersion with the same
            // arguments.
            ViewModelProviders.of(this).get(UpdateViewModel.class).updateVersion("ANDROID", channelName, versionCode).observe(this, updateObserver);
        } else {
            ViewModelProviders.of(this).get(UpdateViewModel.class).updateVersion("ANDROID", channelName, versionCode);
        }
    }

    public void showUpdateDialog(Context context, String upgrade, String describe, final String url) {
        // Without a download url, no dialog is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (updateDialog == null) {
            updateDialog = new Dialog(context, R.style.NormalDialogStyle);
        }
        // A new view is inflated on each call and set as the content, so the text and listeners
        // follow the latest response.
        final View dialogView = View.inflate(context, R.layout.dialog_update, null);
        final TextView close = (TextView) dialogView.findViewById(R.id.cancel);
        TextView update_describe = (TextView) dialogView.findViewById(R.id.title);
        update_describe.setText(describe);
        TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
        confirm.setText("立即升级");
        updateDialog.setContentView(dialogView);
        // Back and outside touches cannot cancel it; for FORCE the close button is hidden as well,
        // which leaves no way to dismiss the dialog.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        switch (upgrade) {
            case "FORCE":
                close.setVisibility(View.GONE);
                break;
            case "NONE":
                break;
            case "REMIND":
                close.setVisibility(View.VISIBLE);
                close.setText("残忍拒绝");
                break;
        }
        Window window = updateDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Width is nine tenths of the display width in integer math, e.g. 1080 px gives 972 px.
        lp.width = display.getWidth() * 9 / 10;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is copied to the clipboard before the VIEW intent starts, so the user
                // can paste it by hand.
                copyUpdateLink(url);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; the same instance is reused on the next
                // check.
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.show();
    }

    private void copyUpdateLink(String url) {
        ClipboardManager dataManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip has an empty label and the url as plain text; a long toast then reports the
        // copy.
        ClipData plainText = ClipData.newPlainText("", url);
        dataManager.setPrimaryClip(plainText);
        Toast.makeText(getApplication(), "已复制更新链接，如未自动跳转到浏览器请手动至浏览器下载更新", Toast.LENGTH_LONG).show();
    }
}
