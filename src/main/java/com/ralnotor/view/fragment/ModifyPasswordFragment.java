/*
 * Resets the signed-in user's password using an SMS code sent to their bound number. The number is
 * not passed in: an observer on UserInfoViewModel's user info supplies it and shows it masked.
 * That observer closes the screen when no user info is available. Both the code request and the
 * reset request read the number from the mobile field, so both depend on the user info having
 * arrived first. The view models and their observers are created on first use and reused.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.ForgetPasswordRequest;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.ForgetPasswordViewModel;
import com.ralnotor.viewmodel.MessageCodeViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

public class ModifyPasswordFragment extends MainActivityFragment {

    /**
     * Set only by the user-info observer in initView; null until that observer delivers a value.
     */
    private String mobile;
    private EditText messageCodeInput;
    private EditText passwordInput;
    private TextView submitView;
    private View loadingView;
    private MessageCodeViewModel messageCodeViewModel;
    private ForgetPasswordViewModel forgetPasswordViewModel;
    private Observer<ServerBean<Object>> messageCodeObserver;
    private Observer<ServerBean<Object>> resetObserver;
    private CountDownHelper codeCountdown;

    public ModifyPasswordFragment() {
    }

    private void initView(View root) {
        TextView getCodeView = root.findViewById(R.id.get_code);
        TextView bindingPhoneView = root.findViewById(R.id.binding_phone);
        messageCodeInput = root.findViewById(R.id.message_code);
        passwordInput = root.findViewById(R.id.password);
        submitView = root.findViewById(R.id.submit);
        loadingView = root.findViewById(R.id.loading);

        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;

                case R.id.get_code:
                    // Disabled before the request goes out, so it can't be tapped again while the
                    // countdown runs.
                    getCodeView.setEnabled(false);
                    requestMessageCode();
                    break;

                case R.id.submit:
                    submitPasswordReset(messageCodeInput.getText().toString(), passwordInput.getText().toString());
                    break;

                default:
                    break;
            }
        };
        root.findViewById(R.id.back).setOnClickListener(listener);
        submitView.setOnClickListener(listener);
        getCodeView.setOnClickListener(listener);

        // The same 60-second countdown settings as the mobile-change screen. It is built before
        // any click can call requestMessageCode, which starts it.
        codeCountdown = new CountDownHelper.Builder(getCodeView)
                .setCountingFormat(R.string.get_code_again_format)
                .setCountingColor(Color.WHITE)
                .setNormalColor(Color.WHITE)
                .setFinishText(R.string.get_code_again)
                .setDuration(60 * 1000)
                .build();

        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        UserInfoViewModel userInfoViewModel = viewModelProvider.get(UserInfoViewModel.class);
        MutableLiveData<ServerBean<UserInfo>> userInfo = userInfoViewModel.getUserInfo();
        // Observing with the fragment as owner ties updates to its lifecycle. Each delivered value
        // refreshes the number and the masked text. A value without a business response closes the
        // screen.
        userInfo.observe(this, response -> {
            UserInfo userInfoResponse = ServerBean.safeGetBizResponse(response);
            if (userInfoResponse != null) {
                mobile = userInfoResponse.getUserPhone();
                bindingPhoneView.setText(getString(R.string.binded_mobile_number_format, ClickGuard.hidePhone(mobile)));
            } else {
                closeFragment();
            }
        });
    }

    private void requestMessageCode() {
        // The countdown starts before the request; a failed response cancels it in the observer,
        // allowing an immediate retry.
        codeCountdown.start();

        if (messageCodeViewModel == null) {
            messageCodeViewModel = ViewModelProviders.of(this).get(MessageCodeViewModel.class);

            messageCodeObserver = response -> {
                if (ServerBean.isSuccessful(response)) {
                    Toast.makeText(getContext(), R.string.get_code_success, Toast.LENGTH_SHORT).show();
                } else {
                    codeCountdown.cancel();
                }
            };
        }

        MessageCodeRequest request = new MessageCodeRequest();
        request.setMobile(mobile);
        // This flow sends code type 1; the mobile-change screen sends 6.
        request.setCodeType(1);
        messageCodeViewModel.sendMessageCode(request).observe(this, messageCodeObserver);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_modify_password, container, false);

        initView(root);

        return root;
    }

    private void submitPasswordReset(@NonNull String code, @NonNull String password) {
        // Checks run in order: an empty code first, then ClickGuard.isValidPassword. Either
        // failure only shows a toast and leaves the form untouched.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), R.string.code_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ClickGuard.isValidPassword(password)) {
            Toast.makeText(getContext(), R.string.password_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        // Locks the form and swaps the label for the loading view. Only the failure branch
        // restores it, because success closes the screen.
        submitView.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        submitView.setText("");
        messageCodeInput.setEnabled(false);
        passwordInput.setEnabled(false);

        if (forgetPasswordViewModel == null) {
            forgetPasswordViewModel = ViewModelProviders.of(this).get(ForgetPasswordViewModel.class);

            resetObserver = response -> {
                if (ServerBean.isSuccessful(response)) {
                    Toast.makeText(getContext(), R.string.modify_password_success, Toast.LENGTH_SHORT).show();
                    closeFragment();
                } else {
                    messageCodeInput.setEnabled(true);
                    passwordInput.setEnabled(true);
                    loadingView.setVisibility(View.GONE);
                    submitView.setClickable(true);
                    submitView.setText(R.string.submit);
                }
            };
        }

        // The request pairs the typed code and new password with the number taken from the cached
        // user info.
        ForgetPasswordRequest request = new ForgetPasswordRequest();
        request.setSmsCode(code);
        request.setMobile(mobile);
        request.setPassword(password);
        forgetPasswordViewModel.resetPassword(request).observe(this, resetObserver);
    }

}
