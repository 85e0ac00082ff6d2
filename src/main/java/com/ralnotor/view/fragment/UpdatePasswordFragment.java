/*
 * Runs a forgotten-password reset for the phone number passed in the fragment arguments, in three
 * screens shown one after another in one layout: verification code, new password, and success.
 * Tapping "get code" first resolves the API host for the stored apartment code and writes it into
 * ApiConfig and UserManager, and only then sends the SMS code, so the code request goes to the
 * resolved host. "Next" checks the code with the server before the password fields appear. "Sure"
 * checks that the two passwords match and are valid, then sends the reset with the same code and
 * mobile. The countdown helper is shared by the send, failure and teardown paths.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.CodeCheckRequest;
import com.ralnotor.bean.request.ForgetPasswordRequest;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.bean.response.HostUrlResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.viewmodel.ForgetPasswordViewModel;
import com.ralnotor.viewmodel.GetHostUrlViewModel;
import com.ralnotor.viewmodel.MessageCodeViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.HashMap;
import java.util.List;

/**
 * 修改密码
 */

public class UpdatePasswordFragment extends MainActivityFragment implements View.OnClickListener {

    /**
     * Read from the "key_data" argument in initViews and sent unchanged with the code send, code
     * check and reset requests.
     */
    private String mobile;
    /**
     * Read from SpUtils when the view is built and used only to look up the host URLs before a
     * code is sent.
     */
    private String apartmentCode;

    private TextView titleView,phoneView,pwdErrorTip,codeErrorTip,getCodeView;
    private RelativeLayout codeInputLayout, setPwdLayout,updateSuccessLayout;
    private EditText pwdOneInput,pwdTwoInput,codeInput;
    private Button nextButton,goLoginButton,sureButton;
    /**
     * Drives the 60-second resend timer on getCodeView. It is started before each send, and
     * cancelled when a send or reset fails and when the view is destroyed.
     */
    private CountDownHelper countDownHelper;

    
    
    /**
     * The countdown starts before the network call so the button shows the timer at once. If the
     * response is not successful it is cancelled, so the user can ask for a code again without
     * waiting the full minute.
     */
    private void requestMessageCode() {
        if (countDownHelper != null) {
            countDownHelper.start();
        }
        MessageCodeRequest messageCodeRequest = new MessageCodeRequest();
        // Code type 1 is sent as is. The code check later uses service type "FORGET" with the same
        // mobile.
        messageCodeRequest.setCodeType(1);
        messageCodeRequest.setMobile(mobile);
        ViewModelProviders.of(this).get(MessageCodeViewModel.class).sendMessageCode(messageCodeRequest).observe(this, codeResponse -> {
            if (!ServerBean.isSuccessful(codeResponse)) {
                countDownHelper.cancel();
            }
        });
    }

    /**
     * Swaps the code screen for the password screen, and the "next" button for the "sure" button.
     * It runs only after the server accepts the code.
     */
    private void showSetPasswordPage() {
        codeInputLayout.setVisibility(View.GONE);
        setPwdLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.VISIBLE);
    }

    

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.get_code:
                fetchHostUrl();
                break;
            case R.id.next:
                // The text watcher already disables this button when the field is empty, and this
                // check stops an empty code from being sent anyway.
                if (codeInput.getText().length() > 0) {
                    CodeCheckRequest codeCheckRequest = new CodeCheckRequest();
                    codeCheckRequest.setService_type("FORGET");
                    codeCheckRequest.setCode(codeInput.getText().toString());
                    codeCheckRequest.setMobile(mobile);
                    checkVerifyCode(codeCheckRequest);
                }
                break;
            case R.id.sure:
                String password1 = pwdOneInput.getText().toString();
                // An empty first password stops here and shows a tip. The second field is not
                // read.
                if (password1.length() == 0) {
                    pwdErrorTip.setVisibility(View.VISIBLE);
                    pwdErrorTip.setText("请设置密码");
                    return;
                }
                String password2 = pwdTwoInput.getText().toString();
                if (!password1.equals(password2)) {
                    pwdErrorTip.setVisibility(View.VISIBLE);
                    pwdErrorTip.setText("密码不一致，请重新输入");
                    // Clearing the first field calls its watcher with length 0, which leaves the
                    // mismatch tip visible. The tip only hides once the user types again.
                    pwdOneInput.setText("");
                    pwdTwoInput.setText("");
                } else {
                    //两次密码一致
                    submitNewPassword(password2);
                }
                break;
            case R.id.go_login:
                closeFragment();
                break;
            case R.id.back:
                goBack();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_pwd, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so it no longer writes to getCodeView after the view is gone.
        countDownHelper.cancel();
        super.onDestroyView();
    }

    private void initViews(View view) {
        // A missing argument gives a null mobile. The phone text then shows "null", and
        // submitNewPassword returns without sending.
        mobile = getArguments().getString("key_data");
        apartmentCode = SpUtils.getString("apartment_code");
        titleView = view.findViewById(R.id.title);
        phoneView = view.findViewById(R.id.phone);
        phoneView.setText("您输入的手机号是" + mobile);
        codeInputLayout = view.findViewById(R.id.code_input_layout);
        setPwdLayout = view.findViewById(R.id.set_pwd_layout);
        updateSuccessLayout = view.findViewById(R.id.update_success_layout);
        pwdOneInput = view.findViewById(R.id.pwd_value_one);
        pwdTwoInput = view.findViewById(R.id.pwd_value_two);
        codeInput = view.findViewById(R.id.code_value);
        pwdErrorTip = view.findViewById(R.id.pwd_error_tip);
        codeErrorTip = view.findViewById(R.id.code_erro_tip);
        nextButton = view.findViewById(R.id.next);
        sureButton = view.findViewById(R.id.sure);
        goLoginButton = view.findViewById(R.id.go_login);
        getCodeView = view.findViewById(R.id.get_code);
        nextButton.setOnClickListener(this);
        goLoginButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        // 60 * 1000L is one minute. While counting, the label uses the resend format string in the
        // counting colour, and when it finishes it goes back to the "get code" text in black.
        countDownHelper = new CountDownHelper.Builder(getCodeView).setDuration(60 * 1000L)
                .setCountingColor(getContext().getResources().getColor(R.color.mine_text_lable_color))
                .setNormalColor(getContext().getResources().getColor(R.color.black)).setFinishText(R.string.get_code)
                .setCountingFormat(R.string.resend2_format).build();


        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The "next" button is enabled and turned green only while at least one character
                // has been typed. Deleting back to empty greys it out and disables it again.
                if (s.length() > 0) {
                    codeErrorTip.setVisibility(View.GONE);
                    nextButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                    nextButton.setEnabled(false);
                }
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The "enter code" tip appears only when focus leaves an empty code field, and it
                // is hidden whenever the field gains focus.
                if (hasFocus) {
                    codeErrorTip.setVisibility(View.GONE);
                } else {
                    if (codeInput.getText().toString().length() > 0) {
                        codeErrorTip.setVisibility(View.GONE);
                    } else {
                        codeErrorTip.setVisibility(View.VISIBLE);
                        codeErrorTip.setText("请输入验证码");
                    }
                }
            }
        });
        pwdOneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only hides the tip. A mismatch or empty-password tip stays until the first
                // field gets text.
                if (s.length() > 0) {
                    pwdErrorTip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stores the phone number under "key_data", the key initViews reads. Create the fragment
     * through this method so that key is set.
     */
    public static UpdatePasswordFragment newInstance(String data) {
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submitNewPassword(String pwd) {

        // ClickGuard decides the format rule. If it fails, a toast is shown and nothing is sent.
        if (!ClickGuard.isValidPassword(pwd)) {
            Toast.makeText(getContext(), R.string.password_illegal, Toast.LENGTH_SHORT).show();
        } else {
            ForgetPasswordRequest forgetPasswordRequest = new ForgetPasswordRequest();
            // Each required value that is empty ends the submit without any message. The code is
            // taken from the field again, so it is the code the server accepted earlier unless the
            // user edited it.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                return;
            }
            if (TextUtils.isEmpty(mobile)) {
                return;
            }
            if (TextUtils.isEmpty(pwdTwoInput.getText().toString())) {
                return;
            }
            forgetPasswordRequest.setSmsCode(codeInput.getText().toString());
            forgetPasswordRequest.setMobile(mobile);
            forgetPasswordRequest.setPassword(pwdTwoInput.getText().toString());
            // On success all input screens and both buttons are hidden and only the success layout
            // remains, where "go login" closes the fragment. On failure the resend timer is
            // cancelled so a new code can be requested.
            ViewModelProviders.of(this).get(ForgetPasswordViewModel.class).resetPassword(forgetPasswordRequest).observe(this, r -> {
                if (ServerBean.isSuccessful(r)) {
                    setPwdLayout.setVisibility(View.GONE);
                    codeInputLayout.setVisibility(View.GONE);
                    updateSuccessLayout.setVisibility(View.VISIBLE);
                    sureButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    countDownHelper.cancel();
                }
            });
        }
    }
    private void checkVerifyCode(CodeCheckRequest codeCheckRequest) {
        // A null result changes nothing. A failure shows the server's message under the code field
        // only when that message is not empty, and otherwise shows nothing.
        ViewModelProviders.of(this).get(UserInfoViewModel.class).checkCode(codeCheckRequest).observe(this, bean -> {
            if (bean != null) {
                if (ServerBean.isSuccessful(bean)) {
                    showSetPasswordPage();
                    codeErrorTip.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(bean.getMessage())) {
                        codeErrorTip.setVisibility(View.VISIBLE);
                        codeErrorTip.setText(bean.getMessage());
                    }
                }
            }
        });
    }


    private void fetchHostUrl() {
        // The default host is set before the lookup so the lookup request itself goes there. It
        // stays in place if no entry in the list supplies "pms".
        ApiConfig.baseUrl = "https://api.service.example/";
        ViewModelProviders.of(this).get(GetHostUrlViewModel.class).getHostUrl(apartmentCode).observe(this, response -> {
            if (response != null && ServerBean.isSuccessful(response)) {
                HostUrlResponse r = ServerBean.safeGetBizResponse(response);
                if (r != null) {

                    // Each map may give "pms" for the API host and "loginH5" for the H5 host. Each
                    // match is saved. If two entries carry the same key, the later one wins. For
                    // example, [{"loginH5": a}, {"pms": b}] sets BASE_URL to a and baseUrl to b.
                    List<HashMap<String, String>> list = r.getDomain_names();
                    if (list != null && !list.isEmpty()) {
                        for (HashMap<String, String> item : list) {
                            if (item.containsKey("pms")) {
                                ApiConfig.baseUrl = item.get("pms");
                                UserManager.getInstance().saveHostUrl(item.get("pms"));
                            }
                            if (item.containsKey("loginH5")) {
                                ApiConfig.BASE_URL = item.get("loginH5");
                                UserManager.getInstance().saveH5Url(item.get("loginH5"));
                            }
                        }
                    } else {
                        // An empty list or a missing business body falls back to both default
                        // hosts and saves them, so later requests and stored settings agree.
                        ApiConfig.baseUrl = "https://api.service.example/";
                        ApiConfig.BASE_URL = "http://m.mobile-site.example/";
                        UserManager.getInstance().saveHostUrl(ApiConfig.baseUrl);
                        UserManager.getInstance().saveH5Url(ApiConfig.BASE_URL);
                    }
                } else {
                    ApiConfig.baseUrl = "https://api.service.example/";
                    ApiConfig.BASE_URL = "http://m.mobile-site.example/";
                    UserManager.getInstance().saveHostUrl(ApiConfig.baseUrl);
                    UserManager.getInstance().saveH5Url(ApiConfig.BASE_URL);
                }
            } else {
                // A failed or null response resets both hosts in memory only. Nothing is saved
                // here.
                ApiConfig.baseUrl = "https://api.service.example/";
                ApiConfig.BASE_URL = "http://m.mobile-site.example/";
            }
            // The code is sent in every branch, after the hosts are settled, so a failed lookup
            // still lets the user get a code.
            requestMessageCode();
        });
    }
}
