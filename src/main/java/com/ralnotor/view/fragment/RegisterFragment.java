/*
 * Shows a registration form with mobile number, SMS code and password, and runs a request chain
 * through view models: send a code, register, then log in with the same mobile and password. The
 * done button is enabled only while all three inputs are non-empty. The optional string given to
 * newInstance goes through the fragment arguments into thirdCert, which is sent with the register
 * request. Each view model and its observer is created on first use and reused after that. Every
 * request's returned LiveData is observed with this fragment as lifecycle owner. After the login
 * reply the fragment closes whether or not login succeeded, and a success also posts a
 * brand-update event on the default EventBus.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.bean.request.RegisterRequest;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.MessageCodeViewModel;
import com.ralnotor.viewmodel.RegisterViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import org.greenrobot.eventbus.EventBus;

/**
 * 注册fragment
 */
public class RegisterFragment extends MainActivityFragment {

    // 手机号码是否获得了输入
    private boolean mobileFilled;

    // 验证码是否获得了输入
    private boolean codeFilled;

    // 密码是否获得了输入
    private boolean passwordFilled;

    /**
     * Bound in initViews. Register disables these inputs while a request runs, and its observer
     * enables them again when registration fails.
     */
    private EditText mobileInput, codeInput, passwordInput;

    private TextView doneButton;

    private View loadingView;

    /**
     * Countdown on the get-code button. requestMessageCode starts it before sending the request,
     * its observer cancels it when the reply is not successful, and onDestroy cancels it.
     */
    private CountDownHelper countDownButton;

    private MessageCodeViewModel messageCodeViewModel;

    /**
     * Created together with messageCodeViewModel on the first valid code request and reused by
     * every later request.
     */
    private Observer<ServerBean<Object>> messageCodeObserver;

    private RegisterViewModel registerViewModel;

    /**
     * Created once with registerViewModel. It reads the mobile and password fields, not captured
     * arguments, so it always logs in with the values stored by the latest register call.
     */
    private Observer<ServerBean<Object>> registerObserver;

    /**
     * Created once with userInfoViewModel. It closes the fragment after every login reply.
     */
    private Observer<ServerBean<UserInfo>> loginObserver;

    private UserInfoViewModel userInfoViewModel;

    /**
     * Stored by register just before the request is sent, so that the register observer can pass
     * the latest values to login.
     */
    private String mobile;

    private String password;

    /**
     * Taken from the key_data argument in onCreate. It stays null when newInstance got no data,
     * and is then sent as null.
     */
    private String thirdCert;

    /**
     * 创建fragment
     *
     * @param data 数据
     * @return fragment
     */
    public static RegisterFragment newInstance(String data) {
        RegisterFragment fragment = new RegisterFragment();

        // Null or empty data adds no arguments at all, so onCreate finds no bundle and thirdCert
        // stays null.
        if (!TextUtils.isEmpty(data)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_data", data);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Calls setEnabled only when the wanted state differs from the current one. For example, with
     * mobile and code filled but password empty, bothFilled is false and an enabled button is
     * disabled.
     */
    private void updateDoneButtonState() {
        boolean enabled = doneButton.isEnabled(), bothFilled = mobileFilled && codeFilled && passwordFilled;

        if (enabled != bothFilled) {
            doneButton.setEnabled(bothFilled);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read while thirdCert is unset, including when the fragment is restored
        // from saved state.
        if (thirdCert == null) {
            Bundle bundle = getArguments();

            if (bundle != null) {
                thirdCert = bundle.getString("key_data");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        countDownButton.cancel();
    }

    private void initViews(View view) {
        mobileInput = view.findViewById(R.id.mobile_number);

        codeInput = view.findViewById(R.id.code);
        TextView getCodeButton = view.findViewById(R.id.get_code);

        passwordInput = view.findViewById(R.id.password);
        View eyeButton = view.findViewById(R.id.eye);

        doneButton = view.findViewById(R.id.done);
        TextView jumpLoginButton = view.findViewById(R.id.jump_login);

        loadingView = view.findViewById(R.id.loading);

        // One listener serves every clickable view and dispatches on the view id. The back and
        // jump-login views share the close branch.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.get_code:
                    requestMessageCode(mobileInput.getText().toString());
                    break;

                case R.id.eye:
                    // A selected eye means the password is visible, so selecting it shows the text
                    // and deselecting masks it again. The cursor is then put at the end of the
                    // text, or at 0 when the text is null.
                    boolean selected = v.isSelected();
                    v.setSelected(!selected);
                    passwordInput.setTransformationMethod(selected?
                            PasswordTransformationMethod.getInstance(): HideReturnsTransformationMethod.getInstance());
                    Editable text = passwordInput.getText();
                    int index = text == null? 0: text.length();
                    passwordInput.setSelection(index);
                    break;

                case R.id.done:
                    register(mobileInput.getText().toString(),
                            codeInput.getText().toString(), passwordInput.getText().toString());
                    break;

                case R.id.jump_login:
                case R.id.back:
                    closeFragment();
                    break;

                case R.id.user_agreement:
                    // Opens the policy page, BASE_URL followed by "policy/new", in a web-view
                    // fragment added on top of this one.
                    RegisterFragment.this.addFragment(
                            ClearFixWebViewFragment.newInstance(
                                    ApiConfig.BASE_URL + "policy/new", "POLICY"));
                    break;
            }
        };

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts as filled, including whitespace. Real checks on the
                // phone and password are done later in register.
                mobileFilled = s.length() > 0;
                updateDoneButtonState();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                codeFilled = s.length() > 0;
                updateDoneButtonState();
            }
        });

        // Starts masked, which matches the eye view starting unselected.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                passwordFilled = s.length() > 0;
                updateDoneButtonState();
            }
        });

        getCodeButton.setOnClickListener(listener);
        eyeButton.setOnClickListener(listener);
        doneButton.setOnClickListener(listener);
        jumpLoginButton.setOnClickListener(listener);
        view.findViewById(R.id.back).setOnClickListener(listener);
        view.findViewById(R.id.user_agreement).setOnClickListener(listener);

        // Duration 60000 ms is a 60-second countdown. Separate colours are used while counting and
        // when idle, and the counting text and finish text come from string resources.
        countDownButton = new CountDownHelper.Builder(getCodeButton).setNormalColor(Color.parseColor("#1A9EFC"))
                .setCountingColor(Color.parseColor("#9e9e9e")).setDuration(60000L)
                .setFinishText(R.string.get_code_again)
                .setCountingFormat(R.string.resend_format)
                .build();
    }

    private void requestMessageCode(String mobile) {
        // An invalid phone only shows a toast. No countdown starts and no request is sent.
        if (!ClickGuard.isValidPhone(mobile)) {
            Toast.makeText(getContext(), R.string.phone_illegal, Toast.LENGTH_SHORT).show();
        }

        else {
            countDownButton.start();

            if (messageCodeViewModel == null) {
                messageCodeViewModel = ViewModelProviders.of(this).get(MessageCodeViewModel.class);

                messageCodeObserver = action -> {
                    if (ServerBean.isSuccessful(action)) {
                        Toast.makeText(getContext(), R.string.get_code_success, Toast.LENGTH_SHORT).show();
                    } else {
                        countDownButton.cancel();
                    }
                };
            }

            MessageCodeRequest request = new MessageCodeRequest();
            request.setCodeType(9);
            request.setMobile(mobile);
            // Each call gets a new LiveData from sendMessageCode and attaches the shared observer
            // to it.
            LiveData<ServerBean<Object>> liveData = messageCodeViewModel.sendMessageCode(request);
            liveData.observe(this, messageCodeObserver);
        }
    }

    private void register(String mobile, String code, String password) {
        // Checks run in order: phone first, then password. The SMS code is only required to be
        // non-empty, through the done-button state.
        if (!ClickGuard.isValidPhone(mobile)) {
            Toast.makeText(getContext(), R.string.phone_illegal, Toast.LENGTH_SHORT).show();
        }

        else if (!ClickGuard.isValidPassword(password)) {
            Toast.makeText(getContext(), R.string.password_illegal, Toast.LENGTH_LONG).show();
        }

        else {
            // Locks the form and shows the loading view in place of the button text while the
            // request runs. The failure branch of registerObserver undoes each of these steps.
            doneButton.setClickable(false);
            mobileInput.setEnabled(false);
            codeInput.setEnabled(false);
            passwordInput.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            doneButton.setText("");

            if (registerViewModel == null) {
                registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);

                registerObserver = action -> {
                    if (ServerBean.isSuccessful(action)) {
                        Toast.makeText(getContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
                        // The fields are used here because this lambda outlives the arguments of
                        // the register call that created it.
                        login(RegisterFragment.this.mobile, RegisterFragment.this.password);
                    }else{
                        mobileInput.setEnabled(true);
                        codeInput.setEnabled(true);
                        passwordInput.setEnabled(true);
                        doneButton.setClickable(true);
                        doneButton.setText(R.string.done);
                        loadingView.setVisibility(View.GONE);
                    }
                };
            }

            // Saved before the request is sent so the observer sees this attempt's values when the
            // reply arrives.
            this.mobile = mobile;
            this.password = password;
            RegisterRequest request = new RegisterRequest();
            request.setMobile(mobile);
            request.setPassword(password);
            request.setSmsCode(code);
            request.setThirdCert(thirdCert);

            LiveData<ServerBean<Object>> liveData = registerViewModel.register(request);
            liveData.observe(this, registerObserver);
        }
    }

    private void login(String mobile, String password) {
        // Same lazy pattern as the other requests: the view model and observer are created once
        // and reused by later logins.
        if (userInfoViewModel == null) {
            userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);

            loginObserver = action -> {
                if (ServerBean.isSuccessful(action)) {
                    EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
                }
                closeFragment();
            };
        }

        LoginRequest request = new LoginRequest();
        // Logs in by password type, with the newly registered password sent as the login cert.
        request.setLoginType("PASSWORD");
        request.setMobile(mobile);
        request.setLoginCert(password);
        LiveData<ServerBean<UserInfo>> liveData = userInfoViewModel.login(request);
        liveData.observe(this, loginObserver);
    }

}
