/*
 * Resets a forgotten password using an SMS code. Three text watchers each keep one flag, and the
 * submit button is enabled only while mobile, code and password are all non-empty. Get-code
 * validates the phone, starts a 60-second countdown on the button and requests a code; a failed
 * reply cancels the countdown. Submit checks phone, password and code in that order, locks the
 * form behind a loading view and calls reset. Success closes the fragment and failure restores the
 * form. Both ViewModels and their observers are created lazily on first use and scoped to this
 * fragment.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.ralnotor.bean.request.ForgetPasswordRequest;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.viewmodel.ForgetPasswordViewModel;
import com.ralnotor.viewmodel.MessageCodeViewModel;

public class ForgetPasswordFragment extends MainActivityFragment {
    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView submitButton;
    private View loadingView;

    /**
     * Each flag is written only by its own field's text watcher; updateSubmitEnabled combines all
     * three.
     */
    private boolean phoneFilled;
    private boolean codeFilled;
    private boolean passwordFilled;

    /**
     * Built in initViews and started by requestMessageCode. It is cancelled on a failed code reply
     * or when the view is destroyed.
     */
    private CountDownHelper countDownButton;

    private MessageCodeViewModel messageCodeViewModel;
    /**
     * Created together with its ViewModel on first use and then reused, so every later request
     * passes this same instance to observe.
     */
    private Observer<ServerBean<Object>> messageCodeObserver;
    private ForgetPasswordViewModel forgetPasswordViewModel;
    /**
     * Created lazily with forgetPasswordViewModel and reused by every later submit, like
     * messageCodeObserver.
     */
    private Observer<ServerBean<Object>> resetObserver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown started by requestMessageCode when the view is torn down.
        countDownButton.cancel();
    }

    private void initViews(View root) {
        mobileInput = root.findViewById(R.id.mobile_number);
        codeInput = root.findViewById(R.id.code);
        TextView getCode = root.findViewById(R.id.get_code);
        passwordInput = root.findViewById(R.id.password);
        View eye = root.findViewById(R.id.eye);
        submitButton = root.findViewById(R.id.done);
        loadingView = root.findViewById(R.id.loading);
        // One listener serves back, submit, get-code and the eye toggle, dispatching on the view
        // id.
        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.done:
                    submitReset(mobileInput.getText().toString(), codeInput.getText().toString(),
                            passwordInput.getText().toString());
                    break;
                case R.id.get_code:
                    requestMessageCode(mobileInput.getText().toString());
                    break;
                case R.id.eye:
                    // The selected state means the password is shown. An unselected eye becomes
                    // selected and switches to plain text; the next tap masks it again.
                    boolean selected = v.isSelected();
                    v.setSelected(!selected);
                    passwordInput.setTransformationMethod(selected ? PasswordTransformationMethod.getInstance() :
                            HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the display mode changes.
                    // A null or empty text puts it at 0.
                    Editable editable = passwordInput.getText();
                    int length = editable == null ? 0 : editable.length();
                    passwordInput.setSelection(length);
                    break;
                default:
                    break;
            }
        };
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, whitespace included, counts as filled; content rules are left to
                // the checks in submitReset.
                phoneFilled = s.length() > 0;
                updateSubmitEnabled();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                codeFilled = s.length() > 0;
                updateSubmitEnabled();
            }
        });
        // Starts masked, which matches the eye handler's view that an unselected eye means masked
        // text.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordFilled = s.length() > 0;
                updateSubmitEnabled();
            }
        });
        getCode.setOnClickListener(clickListener);
        eye.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        root.findViewById(R.id.back).setOnClickListener(clickListener);
        // The countdown runs for 60000 ms with grey text, then shows the get-again text in the
        // normal blue.
        countDownButton = new CountDownHelper.Builder(getCode).setNormalColor(Color.parseColor("#1A9EFC"))
                .setCountingColor(Color.parseColor("#9e9e9e"))
                .setDuration(60000L)
                .setFinishText(R.string.get_code_again)
                .setCountingFormat(R.string.resend_format)
                .build();
    }

    /**
     * Calls setEnabled only when the state actually flips. For example, with phone and code
     * filled, clearing the password gives target false against current true, so the button is
     * disabled.
     */
    private void updateSubmitEnabled() {
        boolean current = submitButton.isEnabled();
        boolean target = phoneFilled && codeFilled && passwordFilled;
        if (current != target) submitButton.setEnabled(target);
    }

    private void requestMessageCode(String phoneNumber) {
        // The phone is checked before the countdown starts, so an invalid number neither starts
        // the timer nor sends a request.
        if (!ClickGuard.isValidPhone(phoneNumber)) {
            Toast.makeText(getContext(), R.string.phone_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        // Counting begins before the reply arrives; the observer cancels it if the request fails,
        // so the user can ask again at once.
        countDownButton.start();
        if (messageCodeViewModel == null) {
            messageCodeViewModel = ViewModelProviders.of(this).get(MessageCodeViewModel.class);
            messageCodeObserver = it -> {
                if (ServerBean.isSuccessful(it)) {
                    Toast.makeText(getContext(), R.string.get_code_success, Toast.LENGTH_SHORT).show();
                } else {
                    countDownButton.cancel();
                }
            };
        }

        MessageCodeRequest messageCodeRequest = new MessageCodeRequest();
        messageCodeRequest.setMobile(phoneNumber);
        messageCodeRequest.setCodeType(1);
        // Each call observes the LiveData returned for this request with the shared observer
        // instance.
        messageCodeViewModel
                .sendMessageCode(messageCodeRequest)
                .observe(this, messageCodeObserver);
    }

    private void submitReset(String mobileNumber, String messageCode, String newPassword) {
        // The checks run in order phone, password, code. The first one that fails shows its toast
        // and nothing is sent.
        if (!ClickGuard.isValidPhone(mobileNumber)) {
            Toast.makeText(getContext(), R.string.phone_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ClickGuard.isValidPassword(newPassword)) {
            Toast.makeText(getContext(), R.string.password_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(messageCode)) {
            Toast.makeText(getContext(), R.string.code_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        // setClickable blocks repeat taps without touching the enabled state that
        // updateSubmitEnabled manages. With the inputs disabled, no watcher can change that state
        // while the call is pending.
        submitButton.setClickable(false);
        mobileInput.setEnabled(false);
        codeInput.setEnabled(false);
        passwordInput.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        submitButton.setText("");

        if (forgetPasswordViewModel == null) {
            forgetPasswordViewModel = ViewModelProviders.of(this).get(ForgetPasswordViewModel.class);
            resetObserver = it -> {
                // On failure, every field locked above is re-enabled, the button text is restored
                // and the loading view is hidden, so the user can correct the input and resubmit.
                if (ServerBean.isSuccessful(it)) closeFragment();
                else {
                    mobileInput.setEnabled(true);
                    codeInput.setEnabled(true);
                    passwordInput.setEnabled(true);
                    submitButton.setClickable(true);
                    submitButton.setText(R.string.done);
                    loadingView.setVisibility(View.GONE);
                }
            };
        }

        ForgetPasswordRequest request = new ForgetPasswordRequest();
        request.setSmsCode(messageCode);
        request.setMobile(mobileNumber);
        request.setPassword(newPassword);
        forgetPasswordViewModel
                .resetPassword(request)
                .observe(this, resetObserver);
    }
}
