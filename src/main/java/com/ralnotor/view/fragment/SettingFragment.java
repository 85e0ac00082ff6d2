/*
 * Runs the settings screen: brand follow block, cache size and clearing, notification switch,
 * policy pages and logout. initViews wires every clickable view to one shared listener, which
 * drops fast repeat clicks before it switches on the view id. Clearing the cache runs on a worker
 * thread, which sends a message to the fragment's Handler; the handler shows a toast and
 * recomputes the size. The notification flag is read from the system state in initViews and again
 * in every onResume. Logout posts a LOGOUT event, starts the registration-ID upload, waits 500 ms,
 * then navigates according to AppConfig.channel.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.JGSaveRegistraIDRequest;
import com.ralnotor.bean.response.BrandDetailBean;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.config.AppConfig;
import com.ralnotor.helper.LoadingUtils;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.global.DeviceUtils;
import com.ralnotor.storage.AppInfoUtils;
import com.ralnotor.storage.CacheUtils;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.util.NotificationUtils;
import com.ralnotor.viewmodel.JGAboutViewModel;
import com.umeng.socialize.utils.ContextUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置界面
 */

public class SettingFragment extends MainActivityFragment {

    /**
     * Values for msg.what: the cache-clearing thread sets one of them, and the handler switches on
     * it.
     */
    private static final int CLEAR_SUCCESS = 1;
    private static final int CLEAR_FAILURE = 2;

    /**
     * Captured in initViews and later used by the handler, the cache thread, the dialog and the
     * clipboard copy.
     */
    private Context context;
    private TextView cacheCountView;
    private RelativeLayout followWechatView;

    //公众号
    private FrameLayout followWeChatLayout;
    /**
     * Read once in initViews from UserManager. copyWechatName reads this same field again when the
     * user taps to copy.
     */
    private BrandDetailBean brandDetail;

    private JGAboutViewModel viewModel;

    // 开启/关闭通知
    private ImageView openNotificationFlag;
    private FrameLayout openNotificationLayout;

    private Observer<ServerBean<Object>> registrationObserver;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs there. The worker thread only sends the message. Both outcomes recompute
     * the size, so a partly finished clear is still shown accurately.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CLEAR_SUCCESS:
                    Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
                    refreshCacheSize();
                    break;
                case CLEAR_FAILURE:
                    Toast.makeText(context, "清除失败", Toast.LENGTH_SHORT).show();
                    refreshCacheSize();
                    break;
            }
        }
    };

    /**
     * 后台清除缓存
     */
    private void clearCacheInBackground() {
        // Any Exception from clearCache becomes CLEAR_FAILURE. A message is sent in either case,
        // so the toast always appears.
        new Thread(() -> {
            android.os.Message msg = new android.os.Message();
            try {
                CacheUtils.clearCache(context);
                msg.what = CLEAR_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = CLEAR_FAILURE;
            }
            handler.sendMessage(msg);
        }).start();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the system state on each resume is how the flag catches up after the user
        // returns from the screen that openNotificationSettings opens.
        if (openNotificationFlag != null) {
            openNotificationFlag.setSelected(NotificationUtils.isNotificationEnabled(getActivity()));
        }
    }

    private void initViews(View view) {
        context = getContext();
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(getString(R.string.system_settings));

        brandDetail = UserManager.getInstance().getBrandDetail();

        ImageView qrcodeView = view.findViewById(R.id.qrcode);
        TextView gongzhonghaoView = view.findViewById(R.id.gongzhonghao);
        followWeChatLayout = view.findViewById(R.id.follow_weChat_layout);

        // The follow block is shown only when brandDetail exists and has a non-empty qrcode; only
        // then are the image and wchat_name filled in.
        if (brandDetail != null) {
            if (!TextUtils.isEmpty(brandDetail.getQrcode())) {
                followWeChatLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(brandDetail.getQrcode()).into(qrcodeView);
                gongzhonghaoView.setText(brandDetail.getWchat_name());
            } else {
                followWeChatLayout.setVisibility(View.GONE);
            }
        } else {
            followWeChatLayout.setVisibility(View.GONE);
        }


        TextView tipView = view.findViewById(R.id.tip);
        tipView.setText(Html.fromHtml(getString(R.string.follow_wechat)));

        cacheCountView = view.findViewById(R.id.cache_count);
        // Shows the starting total before any clear. cacheCountView must be assigned first,
        // because refreshCacheSize does nothing while it is null.
        refreshCacheSize();

        followWechatView = view.findViewById(R.id.follow_wechat_view);
        openNotificationLayout = view.findViewById(R.id.open_notification_layout);
        openNotificationFlag = view.findViewById(R.id.open_notification_flag);

        //点击事件监听
        View.OnClickListener listener = view1 -> {
            // A click that ClickGuard.isFastClick judges too quick returns here, before any case
            // runs.
            if (ClickGuard.isFastClick()) return;
            switch (view1.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.exit:
                    // 主动退出登录
                    RefeshEvent mRefeshEvent = new RefeshEvent();
                    // The steps run in order: the LOGOUT event is posted, the upload request is
                    // started, the calling thread pauses for 500 ms, then navigation happens. The
                    // finally block makes navigation and LoadingUtils.dismiss run even if the
                    // sleep is interrupted.
                    mRefeshEvent.setType("LOGOUT");
                    EventBus.getDefault().post(mRefeshEvent);
                    uploadRegistrationId();

                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        // 等待被打断时照常跳转
                    } finally {
                        // The "PINXUAN" channel opens LoginFragment; every other channel closes
                        // this fragment.
                        if (AppConfig.channel.equals("PINXUAN")) {
                            addFragment(new LoginFragment());
                        } else {
                            closeFragment();
                        }
                        LoadingUtils.dismiss();
                    }

                    break;
                //关于我们
                case R.id.about_layout:
                    addFragment(new AboutWeFragment());
                    break;

                //用户协议，tag ==USER
                case R.id.yonghuxieyi:
                    // Both policy pages build their URL on ApiConfig.baseUrl; the second argument
                    // is the tag passed to the web fragment.
                    addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.baseUrl + "policy/user", "USER"));
                    break;
                case R.id.yinsizhengce:
                    addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.baseUrl + "policy/new", "POLICY"));
                    break;
                case R.id.clear_cache_layout:
                    showClearCacheDialog();
                    break;
                case R.id.follow_wechat_view:
                    // Tapping the overlay itself or its sure button has the same effect: the name
                    // is copied and the overlay is hidden.
                    copyWechatName();
                    followWechatView.setVisibility(View.GONE);

                    break;
                case R.id.sure:
                    copyWechatName();
                    followWechatView.setVisibility(View.GONE);
                    break;

                case R.id.open_notification_layout:
                    // The flag is toggled before leaving for system settings. initViews and
                    // onResume set it from the real notification state.
                    openNotificationFlag.setSelected(!openNotificationFlag.isSelected());
                    openNotificationSettings();
                    break;

                case R.id.follow_weChat_layout:
                    // Tapping the follow block opens the overlay, which is then closed by the two
                    // cases above.
                    followWechatView.setVisibility(View.VISIBLE);
                    break;
            }
        };

        TextView versionInfoText = view.findViewById(R.id.version_info);
        versionInfoText.setText("V" + AppInfoUtils.getVersionName(context));

        view.findViewById(R.id.back).setOnClickListener(listener);
        view.findViewById(R.id.exit).setOnClickListener(listener);
        view.findViewById(R.id.about_layout).setOnClickListener(listener);
        view.findViewById(R.id.yinsizhengce).setOnClickListener(listener);
        view.findViewById(R.id.yonghuxieyi).setOnClickListener(listener);
        followWeChatLayout.setOnClickListener(listener);
        view.findViewById(R.id.clear_cache_layout).setOnClickListener(listener);
        view.findViewById(R.id.follow_wechat_view).setOnClickListener(listener);
        view.findViewById(R.id.sure).setOnClickListener(listener);
        view.findViewById(R.id.follow_weChat_center).setOnClickListener(listener);
        openNotificationLayout.setOnClickListener(listener);
        // Sets the starting state from the system, which undoes any toggle left over from an
        // earlier click.
        openNotificationFlag.setSelected(NotificationUtils.isNotificationEnabled(getActivity()));
    }

    private void showClearCacheDialog() {
        // A confirm dialog that closes on a touch outside it. Confirm starts the background clear
        // and closes the dialog at once; the result arrives later as a toast.
        final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View view = View.inflate(context, R.layout.dialog_normal, null);
        final TextView cancel = view.findViewById(R.id.cancel);
        final TextView confirm = view.findViewById(R.id.confirm);

        TextView title = view.findViewById(R.id.title);
        title.setText("确定清除本地缓存？");
        //将布局设置给Dialog
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is four fifths of the display width. For example, a 1080 px wide display
        // gives 1080 * 4 / 5 = 864 px.
        lp.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() * 4 / 5;
        lp.gravity = Gravity.CENTER; //设置位置
        dialogWindow.setAttributes(lp);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCacheInBackground();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Picks the settings screen by API level: 26 and up open app details from a package URI, 21 to
     * 25 open app notification settings with the "app_package" extra, and 19 opens app details
     * from a "package:" URI. For example, API 20 reaches the last branch and, since 20 >= 9, opens
     * app details with the new-task flag.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", ContextUtil.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", ContextUtil.getPackageName());
        } else if (Build.VERSION.SDK_INT == 19) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", ContextUtil.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", ContextUtil.getPackageName());
            }
        }
        startActivity(intent);
    }

    /**
     * When brandDetail is null or has an empty wchat_name, the clipboard is left unchanged and no
     * toast is shown.
     */
    private void copyWechatName() {
        if (brandDetail != null) {
            if (!TextUtils.isEmpty(brandDetail.getWchat_name())) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("", brandDetail.getWchat_name());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the request from DeviceUtils' device id and the JPush registration ID. It signs a
     * string built from a constant and that ID, then observes the returned LiveData with this
     * fragment as owner. The view model and the observer are stored in fields on every call.
     */
    private void uploadRegistrationId() {
        viewModel = ViewModelProviders.of(this).get(JGAboutViewModel.class);
        registrationObserver = bean -> ServerBean.isSuccessful(bean);

        String mRegistrationID = JPushInterface.getRegistrationID(App.getInstance());

        JGSaveRegistraIDRequest mJGSaveRegistraIDRequest = new JGSaveRegistraIDRequest();
        mJGSaveRegistraIDRequest.setDevice_id(DeviceUtils.getDeviceId());
        mJGSaveRegistraIDRequest.setDevice_token(mRegistrationID);
        //上传RegistrationId
        mJGSaveRegistraIDRequest.setSign(ClickGuard.sign("PMS&YOUR_SIGN_SECRET" + mRegistrationID));
        viewModel.saveRegistraId(mJGSaveRegistraIDRequest).observe(this, registrationObserver);
    }

    /**
     * Adds the sizes of the internal and external cache folders before formatting them. A null
     * formatted string leaves the shown text as it was.
     */
    private void refreshCacheSize() {
        //获取缓存大小
        String formatSize = CacheUtils.formatSize(CacheUtils.getFolderSize(App.getInstance().getCacheDir()) + CacheUtils.getFolderSize(App.getInstance().getExternalCacheDir()));
        if (cacheCountView != null) {
            if (formatSize != null) {
                cacheCountView.setText(formatSize);
            }
        }
    }
}
