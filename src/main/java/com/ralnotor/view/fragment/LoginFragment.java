/*
 * Drives a phone-number login screen that works in two modes, password and SMS verification code,
 * with an optional apartment code. Taps go through onClick, which switches modes, toggles password
 * visibility, opens the reset-password screen, requests a code through fetchHostUrl or logs in
 * through login and then fetchHostAndLogin. Both network paths first resolve server hosts for the
 * apartment code and write them into the static fields of ApiConfig and into UserManager, and only
 * then send their request, so later calls use whatever hosts that lookup left behind. The fields
 * isPasswordLogin, isCheckYonghuxiey and countDown are shared by the click handlers, the text
 * watchers and the lifecycle callbacks.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.bean.response.HostUrlResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ActivityStack;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.GetHostUrlViewModel;
import com.ralnotor.viewmodel.MessageCodeViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends MainActivityFragment implements View.OnClickListener {

    /**
     * Only one of the password and code rows is shown at a time; switchToCodeLogin and
     * switchToPasswordLogin swap their visibility.
     */
    private RelativeLayout phoneInputLayout, pwdInputLayout, codeInputLayout;
    private EditText mobileInput, passwordInput, codeInput, apartmentCodeInput;
    private ImageView eyeView;
    private TextView forgetPasswordView, codeLoginView, getCodeView, switchPasswordLoginView;
    /**
     * Stays null until the first switch to code mode, which is why most uses check it for null
     * first.
     */
    private CountDownHelper countDown;
    /**
     * Starts true, so the screen opens in password mode; it picks which second field
     * updateLoginButtonState checks and which credential login sends.
     */
    private boolean isPasswordLogin = true;
    private Button loginButton;
    private LinearLayout progressLayout;
    private TextView yonghuxieyi;
    /**
     * False until the first tap on the opening phrase of the agreement text; the login button
     * refuses to proceed while it is false.
     */
    private boolean isCheckYonghuxiey;
    /**
     * Read from SpUtils in initViews and used only to prefill the apartment code input.
     */
    private String apartmentCode;

    /**
     * When UserManager reports the RN screen as showing, this instance closes that fragment,
     * clears the flag and adds a fresh LoginFragment; otherwise it watches user info so the screen
     * can leave once a user is known.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isRnShowing = UserManager.getInstance().isRnShowing();
        if (isRnShowing) {
            // 关闭RnFragment
            AppCompatActivity topActivity = ActivityStack.getInstance().getTopActivity();
            // The RN fragment is looked up by its class-name tag in the top MainActivity; if the
            // top activity is another type or the tag finds nothing, the flag stays set and no new
            // fragment is added.
            if (topActivity != null && topActivity instanceof MainActivity) {
                Fragment fragment = ((MainActivity) topActivity).getSupportFragmentManager()
                        .findFragmentByTag("com.ralnotor.rn.RNFragment");
                if (fragment != null && fragment instanceof RNFragment) {
                    ((RNFragment)
                            fragment).closeFragment();
                    UserManager.getInstance().setRnShowing(false);
                    LoginFragment fragment1 = new LoginFragment();
                    addFragment(fragment1);
                }
            }
        } else {
            // The observer is tied to this fragment's lifecycle, so it can fire again each time
            // the user info LiveData emits.
            ViewModelProviders.of(this).get(UserInfoViewModel.class).getUserInfo()
                    .observe(this, userInfoServerBean -> {
                        UserInfo userInfo = ServerBean.safeGetBizResponse(userInfoServerBean);
                        // A non-null user means a session already exists and the login screen just
                        // closes; with no user, it is replaced by the account chooser only when
                        // UserManager asks for one, and that request is cleared right after so it
                        // is handled once.
                        if (userInfo != null) {
                            closeFragment();
                        } else if (UserManager.getInstance().isNeedChooseAccount()) {
                            closeFragment();
                            addFragment(ChooseAccountsFragment.newInstance());
                            UserManager.getInstance().setNeedChooseAccount(false);
                        }
                    });
        }
    }

    /**
     * Sends a verification code request for the typed mobile number, using the given code type; it
     * does nothing but show a toast when the number is empty.
     */
    private void requestMessageCode(int codeType) {
        if (mobileInput.getText().toString().length() == 0) {
            ToastHelper.getInstance(getContext()).show(getContext(), "请输入手机号码");
            return;
        }
        // The countdown starts before the request returns, so the resend label begins counting at
        // once; countDown is null if code mode was never entered.
        if (countDown != null) {
            countDown.start();
        }
        MessageCodeRequest request = new MessageCodeRequest();
        request.setCodeType(codeType);
        request.setMobile(mobileInput.getText().toString());
        MessageCodeViewModel viewModel = ViewModelProviders.of(this).get(MessageCodeViewModel.class);
        viewModel.sendMessageCode(request).observe(this, serverBean -> {
            // A failed response cancels the countdown so the user can ask for a code again without
            // waiting out the full minute.
            if (!ServerBean.isSuccessful(serverBean)) {
                countDown.cancel();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pwd_login_layout, container, false);
        initViews(view);
        return view;
    }

    /**
     * Cancels a running countdown before the view goes away so it stops updating a view that no
     * longer exists.
     */
    @Override
    public void onDestroyView() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Sizes the header from the screen width, looks up every view, prefills the saved apartment
     * code and wires the click and text listeners; it must run before any other method here
     * touches the view fields.
     */
    private void initViews(View view) {
        apartmentCode = SpUtils.getString("apartment_code");
        TextView loginBg = view.findViewById(R.id.login_bg);
        RelativeLayout topLayout = view.findViewById(R.id.top_layout);
        RelativeLayout.LayoutParams loginBgParams = (RelativeLayout.LayoutParams) loginBg
                .getLayoutParams();
        // Height is width times 213 then divided by 375 in integer arithmetic; on a 1080 px wide
        // screen that gives 230040 / 375 = 613 px.
        loginBgParams.width = ClickGuard.getScreenWidth(getContext());
        loginBgParams.height = ClickGuard.getScreenWidth(getContext()) * 213 / 375;
        loginBg.setLayoutParams(loginBgParams);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout
                .getLayoutParams();
        // The outer top layout uses the ratio 243/375; at 1080 px width it gets 262440 / 375 = 699
        // px, taller than the background inside it.
        topLayoutParams.width = ClickGuard.getScreenWidth(getContext());
        topLayoutParams.height = ClickGuard.getScreenWidth(getContext()) * 243 / 375;
        topLayout.setLayoutParams(topLayoutParams);
        phoneInputLayout = view.findViewById(R.id.phone_input_layout);
        pwdInputLayout = view.findViewById(R.id.pwd_input_layout);
        codeInputLayout = view.findViewById(R.id.code_input_layout);
        mobileInput = view.findViewById(R.id.mobile_number);
        codeInput = view.findViewById(R.id.code_value);
        apartmentCodeInput = view.findViewById(R.id.apartment_code_value);
        if (!TextUtils.isEmpty(apartmentCode)) {
            apartmentCodeInput.setText(apartmentCode);
        }
        passwordInput = view.findViewById(R.id.password);
        eyeView = view.findViewById(R.id.eye);
        forgetPasswordView = view.findViewById(R.id.forget_password);
        switchPasswordLoginView = view.findViewById(R.id.switch_password_login);
        getCodeView = view.findViewById(R.id.get_code);
        codeLoginView = view.findViewById(R.id.code_login);
        loginButton = view.findViewById(R.id.login);
        // The password field starts masked, matching the unselected eye icon, which the eye toggle
        // in onClick relies on.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        progressLayout = view.findViewById(R.id.progressBar_layout);
        yonghuxieyi = view.findViewById(R.id.yonghuxieyi);
        loginButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        codeLoginView.setOnClickListener(this);
        switchPasswordLoginView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        eyeView.setOnClickListener(this);
        // All three watchers call the same check after every edit, whatever the current mode,
        // because updateLoginButtonState reads isPasswordLogin itself.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        setupAgreementText();
    }

    /**
     * Builds the agreement line as one styled string with three tap targets: the opening phrase
     * toggles the consent check, and the two bracketed titles open the user agreement and the
     * privacy policy pages.
     */
    private void setupAgreementText() {
        SpannableStringBuilder styledText = new SpannableStringBuilder();
        styledText.append("我已阅读并同意《示例寓用户服务协议》及《示例寓隐私政策》");
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opening either document also marks the agreement as accepted in UserManager,
                // which is a separate flag from isCheckYonghuxiey, so it does not unlock the login
                // button.
                UserManager.getInstance().setAgreementAccepted(true);
                // The page address is built from ApiConfig.BASE_URL when tapped, so it follows
                // whatever H5 host the last host lookup stored.
                addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "policy/user",
                        "USER"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 将下划线去掉
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserManager.getInstance().setAgreementAccepted(true);
                addFragment(ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "policy/new",
                        "POLICY"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 将下划线去掉
            }
        };
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each tap flips the check state and swaps the leading icon between the green and
                // gray circles.
                if (!isCheckYonghuxiey) {
                    isCheckYonghuxiey = true;
                    Drawable nav_down = getResources().getDrawable(R.mipmap.green_circle);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                    // must be set to its size first or the icon would not show.
                    nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                            nav_down.getMinimumHeight());
                    yonghuxieyi.setCompoundDrawables(nav_down, null, null, null);
                } else {
                    isCheckYonghuxiey = false;
                    Drawable nav_down = getResources().getDrawable(R.mipmap.gray_circle);
                    nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                            nav_down.getMinimumHeight());
                    yonghuxieyi.setCompoundDrawables(nav_down, null, null, null);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 将下划线去掉
            }
        };
        // Offsets index into the sentence above: 0 to 6 is the opening phrase, 7 to 17 the first
        // bracketed title and 19 to 27 the second; exclusive ends leave the character at the end
        // offset outside the span.
        styledText.setSpan(span3, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(span1, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(span2, 19, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new BackgroundColorSpan(Color.parseColor("#ffffff")), 0, 6,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The colour spans run one character further than the click spans, to 18 and 28, so each
        // closing bracket is coloured but not clickable.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#18B178")), 7, 18,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#18B178")), 19, 28,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")), 0, 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // none of the three actions would run.
        yonghuxieyi.setMovementMethod(LinkMovementMethod.getInstance());
        yonghuxieyi.setText(styledText);
    }

    /**
     * Enables the login button and gives it the green background only when the mobile number and
     * the active second field are both non-empty; otherwise it greys it out and disables it. In
     * code mode with a number typed and the code empty, the button stays disabled.
     */
    private void updateLoginButtonState() {
        String mobile = mobileInput.getText().toString();
        if (isPasswordLogin) {
            String pwd = passwordInput.getText().toString();
            if (mobile.length() > 0 && pwd.length() > 0) {
                loginButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                loginButton.setEnabled(false);
            }
        } else {
            String pwd = codeInput.getText().toString();
            if (mobile.length() > 0 && pwd.length() > 0) {
                loginButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                loginButton.setEnabled(false);
            }
        }
    }

    /**
     * Shows the code row, hides the password row, clears any old code and disables the button
     * until both fields are filled again.
     */
    private void switchToCodeLogin() {
        codeInputLayout.setVisibility(View.VISIBLE);
        pwdInputLayout.setVisibility(View.GONE);
        isPasswordLogin = false;
        codeInput.setText("");
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
        // Each switch builds a new 60 000 ms countdown bound to the get-code label; its label
        // shows the counting format with its colour while running and the get-code text with the
        // normal colour when done.
        countDown = new CountDownHelper.Builder(getCodeView).setDuration(60 * 1000).setNormalColor(
                getContext().getResources().getColor(R.color.mine_text_lable_color)).setCountingColor(
                getContext().getResources().getColor(R.color.black)).setFinishText(
                R.string.get_code).setCountingFormat(R.string.resend2_format).build();
        switchPasswordLoginView.setVisibility(View.VISIBLE);
        codeLoginView.setVisibility(View.GONE);
    }

    /**
     * Clears the password and disables the button, then cancels any running countdown; the helper
     * is kept, so a later code request can start it again.
     */
    private void switchToPasswordLogin() {
        codeInputLayout.setVisibility(View.GONE);
        switchPasswordLoginView.setVisibility(View.GONE);
        codeLoginView.setVisibility(View.VISIBLE);
        isPasswordLogin = true;
        passwordInput.setText("");
        loginButton.setEnabled(false);
        loginButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
        pwdInputLayout.setVisibility(View.VISIBLE);
        phoneInputLayout.setVisibility(View.VISIBLE);
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * Every tap first passes through ClickGuard.isFastClick, so a second tap that comes too soon
     * after the last is dropped before any action runs.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.get_code:
                // A code request goes through the host lookup first, so the code is sent to the
                // host picked for the typed apartment code.
                fetchHostUrl();
                break;

            case R.id.eye:
                // The selected state is read before it flips: a selected eye means the password
                // was visible and is masked again, and an unselected eye reveals it.
                boolean eyeSelected = v.isSelected();
                v.setSelected(!eyeSelected);
                passwordInput.setTransformationMethod(
                        eyeSelected ? PasswordTransformationMethod.getInstance() :
                                HideReturnsTransformationMethod.getInstance());
                // Putting the cursor back at the end keeps typing at the end after the display
                // changes; an empty or null text gives position 0.
                Editable etext = passwordInput.getText();
                int position = (etext == null ? 0 : etext.length());
                passwordInput.setSelection(position);
                break;

            case R.id.forget_password:
                // The reset screen needs a mobile number, so an empty field stops here with a
                // toast and nothing is saved.
                String mobile = mobileInput.getText().toString();
                if (mobile.length() == 0) {
                    ToastHelper.getInstance(getContext()).show(getContext(), "请输入手机号码");
                    return;
                }
                UserManager.getInstance().setResetPassword(true);
                // The typed apartment code is saved before leaving so the login screen can prefill
                // it when rebuilt.
                SpUtils.putString("apartment_code", apartmentCodeInput.getText().toString());
                addFragment(UpdatePasswordFragment.newInstance(mobile));
                break;

            case R.id.login:
                if (!isCheckYonghuxiey) {
                    ToastHelper.getInstance(getActivity()).show(getActivity(), "请先勾选用户协议");
                    return;
                }
                // The password text is passed in both modes; in code mode login ignores it and
                // reads the code field.
                String pwd = passwordInput.getText().toString();
                login(isPasswordLogin, pwd);
                break;

            case R.id.code_login:
                switchToCodeLogin();
                break;

            case R.id.switch_password_login:
                switchToPasswordLogin();
                break;

            default:
                break;
        }
    }

    // Resolves the server hosts for the apartment code, then requests a verification code.
    private void fetchHostUrl() {
        // The API host is reset to its default before the lookup, so a host chosen by an earlier
        // lookup does not carry over to a new apartment code.
        ApiConfig.baseUrl = "https://api.service.example/";
        // An empty input is sent as an empty string instead of being skipped, so the lookup always
        // runs.
        String apartmentCodeString = "";
        if (apartmentCodeInput.getText().length() > 0) {
            apartmentCodeString = apartmentCodeInput.getText().toString();
        }
        GetHostUrlViewModel viewModel = ViewModelProviders.of(this).get(GetHostUrlViewModel.class);
        viewModel.getHostUrl(apartmentCodeString).observe(this, (HostUrlServerBean) -> {
                    progressLayout.setVisibility(View.GONE);
                    // A failed or missing response falls back to both default hosts for this
                    // session but, unlike the two branches below, stores nothing in UserManager.
                    if (HostUrlServerBean == null || !ServerBean.isSuccessful(HostUrlServerBean)) {
                        ApiConfig.baseUrl = "https://api.service.example/";
                        ApiConfig.BASE_URL = "http://m.service.example/";
                    } else {
                        HostUrlResponse hostUrlResponse =
                                ServerBean.safeGetBizResponse(HostUrlServerBean);
                        if (hostUrlResponse == null) {
                            ApiConfig.baseUrl = "https://api.service.example/";
                            ApiConfig.BASE_URL = "http://m.service.example/";
                            UserManager.getInstance().saveHostUrl("https://api.service.example/");
                            UserManager.getInstance().saveH5Url("http://m.service.example/");
                        } else {
                            List<HashMap<String, String>> hostList =
                                    hostUrlResponse.getDomain_names();
                            if (hostList == null || hostList.isEmpty()) {
                                ApiConfig.baseUrl = "https://api.service.example/";
                                ApiConfig.BASE_URL = "http://m.service.example/";
                                UserManager.getInstance().saveHostUrl("https://api.service.example/");
                                UserManager.getInstance().saveH5Url("http://m.service.example/");
                            } else {
                                // Maps are read in order and later entries win: for [{pms: A},
                                // {pms: B, loginH5: C}] the API host ends as B and the H5 host as
                                // C. A key that no map has leaves that field at its current value.
                                for (HashMap<String, String> map : hostList) {
                                    if (map.containsKey("pms")) {
                                        ApiConfig.baseUrl = map.get("pms");
                                        UserManager.getInstance().saveHostUrl(map.get("pms"));
                                    }
                                    if (map.containsKey("loginH5")) {
                                        ApiConfig.BASE_URL = map.get("loginH5");
                                        UserManager.getInstance().saveH5Url(map.get("loginH5"));
                                    }
                                }
                            }
                        }
                    }
                    // The code is requested whatever the lookup result, with the hosts as they
                    // stand once the branches above finish.
                    requestMessageCode(5);
                }
        );
    }

    /**
     * Does the same host lookup as fetchHostUrl, with the same fallbacks and later-entry-wins
     * rule, then sends the prepared login request to the resolved host.
     */
    private void fetchHostAndLogin(LoginRequest request) {
        ApiConfig.baseUrl = "https://api.service.example/";
        String apartmentCodeString = "";
        if (apartmentCodeInput.getText().length() > 0) {
            apartmentCodeString = apartmentCodeInput.getText().toString();
        }
        GetHostUrlViewModel viewModel = ViewModelProviders.of(this).get(GetHostUrlViewModel.class);
        viewModel.getHostUrl(apartmentCodeString).observe(this, (HostUrlServerBean) -> {
                    progressLayout.setVisibility(View.GONE);
                    if (HostUrlServerBean == null || !ServerBean.isSuccessful(HostUrlServerBean)) {
                        ApiConfig.baseUrl = "https://api.service.example/";
                        ApiConfig.BASE_URL = "http://m.service.example/";
                    } else {
                        HostUrlResponse hostUrlResponse =
                                ServerBean.safeGetBizResponse(HostUrlServerBean);
                        if (hostUrlResponse == null) {
                            ApiConfig.baseUrl = "https://api.service.example/";
                            ApiConfig.BASE_URL = "http://m.service.example/";
                            UserManager.getInstance().saveHostUrl("https://api.service.example/");
                            UserManager.getInstance().saveH5Url("http://m.service.example/");
                        } else {
                            List<HashMap<String, String>> hostList =
                                    hostUrlResponse.getDomain_names();
                            if (hostList == null || hostList.isEmpty()) {
                                ApiConfig.baseUrl = "https://api.service.example/";
                                ApiConfig.BASE_URL = "http://m.service.example/";
                                UserManager.getInstance().saveHostUrl("https://api.service.example/");
                                UserManager.getInstance().saveH5Url("http://m.service.example/");
                            } else {
                                for (HashMap<String, String> map : hostList) {
                                    if (map.containsKey("pms")) {
                                        ApiConfig.baseUrl = map.get("pms");
                                        UserManager.getInstance().saveHostUrl(map.get("pms"));
                                    }
                                    if (map.containsKey("loginH5")) {
                                        ApiConfig.BASE_URL = map.get("loginH5");
                                        UserManager.getInstance().saveH5Url(map.get("loginH5"));
                                    }
                                }
                            }
                        }
                    }
                    // The login call is made inside the lookup observer, so it cannot start before
                    // the hosts are set.
                    UserInfoViewModel UserInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
                    UserInfoViewModel.login(request).observe(this, userInfoServerBean -> {
                        progressLayout.setVisibility(View.GONE);
                        // Only a successful login saves the apartment code, an empty string when
                        // the field is blank, and posts LoginSuccessUpdateBrandEvent; a failure
                        // just hides the progress layout.
                        if (ServerBean.isSuccessful(userInfoServerBean)) {
                            if (apartmentCodeInput.getText().length() > 0) {
                                SpUtils.putString("apartment_code", apartmentCodeInput.getText().toString());
                            } else {
                                SpUtils.putString("apartment_code", "");
                            }
                            EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
                        }
                    });

                }
        );
    }

    /**
     * Checks the mobile number, fills a LoginRequest for the chosen mode, saves the entered
     * details in UserManager and hands the request to fetchHostAndLogin; the parameter hides the
     * field of the same name.
     */
    private void login(boolean isPasswordLogin, String inputPassword) {
        String mobile = mobileInput.getText().toString();
        if (!ClickGuard.isValidPhone(mobile)) {
            ToastHelper.getInstance(getContext()).show(getContext(), "手机号码格式不正确");
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setMobile(mobile);
        // The mobile number is saved before the password check, so it is stored even when that
        // check rejects the password.
        UserManager.getInstance().saveMobile(mobile);
        if (isPasswordLogin) {
            // Password mode checks the password with ClickGuard.isValidPassword; on failure the
            // progress layout is hidden and a toast shows the rule of 6 to 20 characters using at
            // least two kinds of symbols.
            if (ClickGuard.isValidPassword(inputPassword)) {
                UserManager.getInstance().savePassword(inputPassword);
                UserManager.getInstance().saveLoginType("PASSWORD");
                request.setLoginType("PASSWORD");
                request.setLoginCert(inputPassword);
            } else {
                progressLayout.setVisibility(View.GONE);
                ToastHelper.getInstance(getContext()).show(getContext(), "请输入至少包含2种符号的6—20位密码");
                return;
            }
        } else {
            // Code mode sends the typed code as the credential without checking it and stores it
            // through the same savePassword call.
            String verificationCode = codeInput.getText().toString();
            UserManager.getInstance().savePassword(verificationCode);
            UserManager.getInstance().saveLoginType("VER_CODE");
            request.setLoginType("VER_CODE");
            request.setLoginCert(verificationCode);
        }
        // The progress layout is shown here and hidden by the observers in fetchHostAndLogin when
        // the lookup or login responds.
        progressLayout.setVisibility(View.VISIBLE);
        fetchHostAndLogin(request);
    }
}
