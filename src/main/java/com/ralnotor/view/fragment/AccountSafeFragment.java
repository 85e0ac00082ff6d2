/*
 * Builds the account security screen: the masked phone number, password and phone change, face
 * verification, WeChat bind or unbind, and account cancellation. initView sets the face and cancel
 * rows from the cached UserManager state, then loadUserInfo fills the phone and the bind label
 * from the server. Binding fetches the WeChat app id when the user has no unicode, starts a WeChat
 * auth request, listens on an ActionViewModel action for the result and then calls bindWechat.
 * When a unicode already exists, bindWechat runs directly. An EventBus registration made in
 * initView and released in onDestroyView delivers cancellation and face-verification events.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.ActionEvent;
import com.ralnotor.action.ActionResultData;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.ThirdAppId;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.FaceLivenessFinishEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.BindingRequest;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.helper.LoadingUtils;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.ModifyUserInfoViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户安全
 */
public class AccountSafeFragment extends MainActivityFragment {
    private TextView mobileNumberView;
    /**
     * Set only by loadUserInfo; until then taps on the phone row are ignored.
     */
    private String mobileNumber;
    private TextView authView;//是否认证

    /**
     * An empty value means WeChat is not bound. It decides whether a tap on the bind button starts
     * auth or calls bindWechat directly, and which label a successful bind result shows.
     */
    private String wechatUnicode;
    /**
     * Created once and reused for every bind request, each of which returns a new LiveData.
     */
    private Observer<ServerBean<Object>> bindObserver;
    private Observer<ActionEvent> wechatAuthObserver;

    private TextView bindingView;
    private FrameLayout faceLayout;//人脸识别
    private FrameLayout cancelAccountLayout;//注销账号

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_safe, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView titleView = rootView.findViewById(R.id.title);
        titleView.setText("账户安全");
        mobileNumberView = rootView.findViewById(R.id.mobile_number);
        bindingView = rootView.findViewById(R.id.binding);
        faceLayout = rootView.findViewById(R.id.face_layout);
        cancelAccountLayout = rootView.findViewById(R.id.zhuxiaozhanghao);
        authView = rootView.findViewById(R.id.is_auth);
        // The initial label comes from the cached UserManager flag; a FaceLivenessFinishEvent
        // later switches it to verified.
        if (UserManager.getInstance().isFaceVerified()) {
            authView.setText("已认证");
            faceLayout.setEnabled(false);
        } else {
            authView.setText("去认证");
            faceLayout.setEnabled(true);
        }
        if (UserManager.getInstance().getUserInfo() != null) {
            // The account type is compared as this exact string, so any other value shows both
            // rows.
            if ("COMAPNY_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) {
                faceLayout.setVisibility(View.GONE);
                cancelAccountLayout.setVisibility(View.GONE);
            } else {
                faceLayout.setVisibility(View.VISIBLE);
                cancelAccountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no cached user, only the face row is forced visible; the cancel row keeps its
            // layout default.
            faceLayout.setVisibility(View.VISIBLE);
        }
        // The server result later overwrites the phone and bind label and may close this screen.
        loadUserInfo();

        View.OnClickListener clickListener = view -> {
            switch (view.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.face_layout:
                    if (UserManager.getInstance().getUserInfo() != null
                            && "COMAPNY_ACCOUNT".equals(UserManager.getInstance().getUserInfo().getAccount_type())) {
                        Toast.makeText(getContext(), "企业账号无此功能", Toast.LENGTH_SHORT).show();
                    } else {
                        // Company accounts also get a toast here, since the row itself may already
                        // be hidden for them.
                        addFragment(new FaceRecognitionFragment());
                    }
                    break;
                //修改密码页面
                case R.id.login_password_layout:
                    addFragment(new ModifyPasswordFragment());
                    break;
                case R.id.mobile_layout:
                    // Taps before the phone number has loaded do nothing.
                    if (TextUtils.isEmpty(mobileNumber)) return;
                    addFragment(ModifyMobile1Fragment.newInstance(mobileNumber));
                    break;

                case R.id.binding://绑定
                    // The button is disabled to block repeat taps while a request runs. It is
                    // re-enabled when no app id is obtained, in startWechatAuth's early returns, on
                    // a refused auth, and after the bind result.
                    bindingView.setClickable(false);
                    if (TextUtils.isEmpty(wechatUnicode)) {
                        // No unicode means not bound, so the app id is needed to start WeChat
                        // auth.
                        LiveData<ServerBean<ThirdAppId>> liveData = ViewModelProviders.of(this)
                                .get(UserInfoViewModel.class)
                                .getThirdAppId();
                        liveData.observe(this, rs -> {
                            // All observers this fragment holds on that LiveData are dropped on
                            // the first result, so a later tap makes a fresh request and this
                            // callback does not fire again.
                            liveData.removeObservers(AccountSafeFragment.this);
                            ThirdAppId rsp = ServerBean.safeGetBizResponse(rs);
                            if (rsp != null) {
                                String appId = rsp.getApp_id();
                                if (!TextUtils.isEmpty(appId)) {
                                    startWechatAuth(appId);
                                    return;
                                }
                            }
                            // Reached when the response failed or had no app id, so the button can
                            // be tapped again.
                            bindingView.setClickable(true);
                        });
                    } else {
                        // A null certificate is sent for an already bound account; the bind
                        // observer then shows the unbind message because wechatUnicode is
                        // non-empty.
                        bindWechat(null);
                    }
                    break;
                case R.id.zhuxiaozhanghao://注销账号
                    // The phone is passed to the React Native cancel page as its initial property
                    // under the key "cancelPhone".
                    Map<String, Object> initProperties = new HashMap<>();
                    initProperties.put("cancelPhone", UserManager.getInstance().getPhone());
                    Bundle bundle = RNBundleBuilder.build("cancelAccount", "CancelAccountPage", initProperties);
                    RNFragment fragment = RNFragment.newInstance(getActivity(), bundle);
                    addFragment(fragment);
                    break;
            }
        };
        rootView.findViewById(R.id.back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_password_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.zhuxiaozhanghao).setOnClickListener(clickListener);
        rootView.findViewById(R.id.binding).setOnClickListener(clickListener);
        rootView.findViewById(R.id.mobile_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.face_layout).setOnClickListener(clickListener);

        // Registered each time the view is built and paired with the unregister in onDestroyView.
        EventBus.getDefault().register(AccountSafeFragment.this);
    }

    /**
     * 启动微信认证
     */
    private void startWechatAuth(String appId) {
        // The application context is used for the WeChat API and the toasts, not the fragment's
        // context.
        App ctx = App.getInstance();
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(ctx, appId);
        if (!wxAPI.isWXAppInstalled()) {
            Toast.makeText(ctx, R.string.not_install_wx, Toast.LENGTH_SHORT).show();
            bindingView.setClickable(true);
            return;
        }

        // WeChat versions below the SDK's minimum API level are refused with a toast.
        if (wxAPI.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
            Toast.makeText(ctx, R.string.not_support_wx, Toast.LENGTH_SHORT).show();
            bindingView.setClickable(true);
            return;
        }

        // The observer is created once and reused, so repeated taps register the same instance
        // with the same owner.
        if (wechatAuthObserver == null) {
            wechatAuthObserver = new Observer<ActionEvent>() {
                @Override
                public void onChanged(@Nullable ActionEvent ev) {
                    if (ev == null) return;
                    if (ev instanceof ActionResultData) {
                        ActionResultData actionResultData = (ActionResultData) ev;
                        // Result code 0 counts as authorised and its result string is sent to the
                        // server as the certificate. Any other code re-enables the button, and
                        // events that are not ActionResultData are ignored.
                        if (actionResultData.resultCode == 0) { // 已授权
                            bindWechat(actionResultData.result);
                        } else {
                            bindingView.setClickable(true);
                        }
                    }
                }
            };
        }
        // The action is looked up under this fragment's canonical class name, so only results
        // posted under that key reach this observer.
        ViewModelProviders.of(this)
                .get(ActionViewModel.class)
                .getOrCreateAction(AccountSafeFragment.class.getCanonicalName(), null)
                .observe(this, wechatAuthObserver);

        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for user-info authorisation, and the state value is sent
        // with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat";
        wxAPI.sendReq(req);
    }

    /**
     * 绑定微信
     *
     * @param wechatAppCode 微信App Code
     */
    private void bindWechat(String wechatAppCode) {
        if (bindObserver == null) {
            bindObserver = bizResponseServerBean -> {
                if (ServerBean.isSuccessful(bizResponseServerBean)) {
                    // wechatUnicode still holds its value from before this request, so empty means
                    // this call was a bind and non-empty means it was an unbind.
                    if (TextUtils.isEmpty(wechatUnicode)) {
                        bindingView.setText(R.string.unbind);
                        Toast.makeText(getContext(), R.string.we_chat_binding_success, Toast.LENGTH_SHORT).show();
                    } else {
                        bindingView.setText(R.string.binding);
                        Toast.makeText(getContext(), R.string.we_chat_unbind_success, Toast.LENGTH_SHORT).show();
                    }
                    ViewModelProviders.of(this)
                            .get(UserInfoViewModel.class)
                            .login(new LoginRequest());
                }
                // The button is re-enabled whether the call succeeded or failed.
                bindingView.setClickable(true);
            };
        }
        ViewModelProviders.of(this).get(ModifyUserInfoViewModel.class)
                .bindAccount(new BindingRequest()
                        .setAccountCert(wechatAppCode)
                        .setAccountType("WEIXIN"))
                .observe(AccountSafeFragment.this, bindObserver);
    }

    private void loadUserInfo() {
        LiveData<ServerBean<UserInfo>> userLiveData = ViewModelProviders.of(this).get(UserInfoViewModel.class).getUserInfo();
        userLiveData.observe(this, (ServerBean<UserInfo> response) -> {
            UserInfo user = ServerBean.safeGetBizResponse(response);
            // A missing user closes the screen instead of showing empty fields.
            if (user != null) {
                mobileNumber = user.getUserPhone();
                // Only the masked form is shown; the full number is kept in mobileNumber for the
                // change-phone screen.
                mobileNumberView.setText(ClickGuard.hidePhone(mobileNumber));

                wechatUnicode = user.getUnicode();
                if (TextUtils.isEmpty(wechatUnicode)) {
                    bindingView.setText(R.string.binding);
                } else {
                    bindingView.setText(R.string.unbind);
                }
                // The bind button is made visible here, once the bound state is known.
                bindingView.setVisibility(View.VISIBLE);
            } else {
                closeFragment();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check ensures unregister is called only when a registration exists.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(AccountSafeFragment.this);

        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent messageEvent) {
        if (messageEvent == null) return;
        if ("CANCEL_ACCOUNT".equals(messageEvent.getType())) {
            try {
                // Delivery is on the main thread, so this pause also holds the UI for half a
                // second; the finally block closes the loading dialog and opens login even if the
                // sleep is interrupted.
                Thread.sleep(500);
            } catch (Exception e) {
            } finally {
                LoadingUtils.dismiss();
                addFragment(new LoginFragment());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FaceLivenessFinishEvent event) {
        if (event == null) return;
        // Any non-null event marks the user verified and disables the row, the same state initView
        // sets for an already verified user.
        authView.setText("已认证");
        faceLayout.setEnabled(false);
    }
}
