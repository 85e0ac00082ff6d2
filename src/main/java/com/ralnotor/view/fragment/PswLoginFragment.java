/*
 * Password login screen with a mobile field, a password field with a show/hide toggle, links to
 * the forgot-password and registration screens, and a login button. Two TextWatchers keep
 * mobileFilled and passwordFilled current, and updateLoginButton enables the button only while
 * both fields are non-empty. login stores the entered values in UserManager, validates them with
 * ClickGuard, then locks the form, shows a loading view and observes UserInfoViewModel.login. The
 * observer posts LoginSuccessUpdateBrandEvent on success and unlocks the form whatever the result.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.UserInfoViewModel;
import org.greenrobot.eventbus.EventBus;

public class PswLoginFragment extends MainActivityFragment {

    /**
     * Each flag is true when its field holds at least one character, updated after every text
     * change.
     */
    private boolean mobileFilled;
    private boolean passwordFilled;
    private TextView loginButton;
    private EditText mobileInput;
    private EditText passwordInput;
    private View loadingView;
    private Observer<ServerBean<UserInfo>> loginObserver;
    private UserInfoViewModel userInfoViewModel;

    private void updateLoginButton() {
        boolean loginEnabled = mobileFilled && passwordFilled;
        // setEnabled is called only when the wanted state differs from the current one.
        if (loginEnabled != loginButton.isEnabled()) {
            loginButton.setEnabled(loginEnabled);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_psw_login, container, false);
        initViews(root);
        return root;

    }
    private void initViews(View root) {
        mobileInput = root.findViewById(R.id.mobile_number);
        passwordInput = root.findViewById(R.id.password);
        loadingView = root.findViewById(R.id.loading);
        loginButton = root.findViewById(R.id.login);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileFilled = s.length() > 0;
                updateLoginButton();
            }
        });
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
                updateLoginButton();
            }
        });

        View.OnClickListener clickListener = v-> {
            switch (v.getId()) {
                case R.id.login:
                    // The field values are read when the button is tapped, not cached from the
                    // watchers.
                    login(mobileInput.getText().toString(), passwordInput.getText().toString());
                    break;
                case R.id.forget_password:
                    addFragment(new ForgetPasswordFragment());
                    break;
                case R.id.easy_register:
                    addFragment(RegisterFragment.newInstance(null));
                    break;
                case R.id.eye:
                    // The selected state means the password is shown. From hidden (not selected),
                    // a tap selects the eye and switches to HideReturnsTransformationMethod to
                    // reveal the text; the next tap restores masking.
                    boolean selected = v.isSelected();
                    v.setSelected(!selected);
                    passwordInput.setTransformationMethod(
                            selected ?  PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    CharSequence charSequence = passwordInput.getText();
                    // A null text gives position 0, so setSelection still gets a valid index.
                    int position = charSequence == null ? 0 : charSequence.length();
                    passwordInput.setSelection(position);
                    break;
            }
        };
        root.findViewById(R.id.eye).setOnClickListener(clickListener);
        root.findViewById(R.id.easy_register).setOnClickListener(clickListener);
        root.findViewById(R.id.forget_password).setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
    }

    private void login(String mobile, String password) {
        // These saves run before the checks below, so the values are stored even when validation
        // rejects them.
        UserManager.getInstance().saveMobile(mobile);
        UserManager.getInstance().savePassword(password);
        UserManager.getInstance().saveLoginType("PASSWORD");
        if (!ClickGuard.isValidPhone(mobile)) {
            Toast.makeText(getContext(), R.string.phone_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ClickGuard.isValidPassword(password)) {
            Toast.makeText(getContext(), R.string.password_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        // Blanks the button text and locks the inputs while the request runs; the observer
        // reverses each of these changes.
        loginButton.setText("");
        loginButton.setClickable(false);
        mobileInput.setEnabled(false);
        passwordInput.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        // The view model and observer are created once, on the first login attempt, and reused for
        // every later attempt.
        if (userInfoViewModel == null) {
            userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
            loginObserver = serverBean -> {
                // Only success posts the event; on failure the form is just unlocked, with no
                // message here.
                if (ServerBean.isSuccessful(serverBean)) {
                    EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
                }
                loadingView.setVisibility(View.GONE);
                loginButton.setText(R.string.login);
                loginButton.setClickable(true);
                mobileInput.setEnabled(true);
                passwordInput.setEnabled(true);
            };
        }
        LoginRequest request = new LoginRequest();
        request.setLoginType("PASSWORD");
        request.setMobile(mobile);
        request.setLoginCert(password);
        // Each attempt observes a new LiveData from the view model, using the shared observer and
        // this fragment's lifecycle.
        userInfoViewModel.login(request).observe(this, loginObserver);
    }
}
