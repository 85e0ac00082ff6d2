/*
 * Second step of changing the bound mobile number. It shows the current number masked, lets the
 * user request an SMS code, and submits that code together with the number. The number comes from
 * the "key_data" argument that newInstance stores and onCreate reads, and it must be present
 * before the view is built. Code requests go through MessageCodeViewModel and verification goes
 * through ModifyUserInfoViewModel. Both view models and their observers are created on the first
 * click and reused after that. A successful verification adds ModifyMobile3Fragment, where the new
 * number is entered.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.bean.request.ModifyMobileRequest;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.MessageCodeViewModel;
import com.ralnotor.viewmodel.ModifyUserInfoViewModel;

public class ModifyMobile2Fragment extends MainActivityFragment {

    /**
     * Current bound number. onCreate throws if it is missing or empty, so later code uses it
     * without a null check.
     */
    private String mobile;
    private EditText messageCodeInput;
    private TextView nextView;
    private TextView getCodeView;
    private CountDownHelper codeCountdown;
    private View loadingView;
    private MessageCodeViewModel messageCodeViewModel;
    private ModifyUserInfoViewModel modifyUserInfoViewModel;
    private Observer<ServerBean<Object>> messageCodeObserver;
    private Observer<ServerBean<Object>> modifyUserInfoObserver;

    /**
     * Stores the number under "key_data", the key onCreate reads back. A fragment built with the
     * bare constructor has no arguments, and onCreate throws.
     */
    public static Fragment newInstance(@NonNull String mobile) {
        Fragment fragment = new ModifyMobile2Fragment();

        Bundle args = new Bundle();
        args.putString("key_data", mobile);
        fragment.setArguments(args);

        return fragment;
    }

    private void initView(@NonNull View root) {
        messageCodeInput = root.findViewById(R.id.message_code);
        nextView = root.findViewById(R.id.next);
        getCodeView = root.findViewById(R.id.get_code);
        loadingView = root.findViewById(R.id.loading);
        TextView bindingMobile = root.findViewById(R.id.binding_phone);

        // ClickGuard.hidePhone decides how the number is shown; the raw value is still what goes
        // into requests.
        bindingMobile.setText(getString(R.string.binded_mobile_number_format, ClickGuard.hidePhone(mobile)));

        // The get-code button starts disabled. The countdown on it lasts 60 seconds (60 * 1000
        // ms), shows the counting format while running and shows the finish text when done.
        getCodeView.setEnabled(false);
        codeCountdown = new CountDownHelper.Builder(getCodeView)
                .setFinishText(R.string.get_code_again)
                .setDuration(60 * 1000)
                .setNormalColor(Color.WHITE)
                .setCountingColor(Color.WHITE)
                .setCountingFormat(R.string.get_code_again_format)
                .build();

        // One listener serves the back, next and get-code buttons and dispatches on the clicked
        // view's id.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;

                case R.id.next:
                    submitSmsCode(messageCodeInput.getText().toString());
                    break;

                case R.id.get_code:
                    requestMessageCode();
                    break;

                default:
                    break;
            }
        };
        root.findViewById(R.id.back).setOnClickListener(onClickListener);
        nextView.setOnClickListener(onClickListener);
        getCodeView.setOnClickListener(onClickListener);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_modify_mobile2, container, false);

        initView(root);

        // The countdown starts as soon as the view is built, before this screen has requested any
        // code.
        codeCountdown.start();

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments survive recreation, so they are read unless the number is already set.
        if (savedInstanceState != null && mobile != null) return;

        Bundle args = getArguments();
        if (args == null) {
            throw new NullPointerException();
        }
        mobile = args.getString("key_data");
        if (TextUtils.isEmpty(mobile)) {
            throw new NullPointerException();
        }
    }

    private void submitSmsCode(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(getContext(), R.string.code_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        // Input and button are locked, and the label is swapped for the loading view, until the
        // server answers. The observer restores them whatever the result.
        messageCodeInput.setEnabled(false);
        nextView.setClickable(false);
        nextView.setText("");
        loadingView.setVisibility(View.VISIBLE);

        // Built on the first submit only; later submits reuse this view model and observer. The
        // observer therefore captures nothing specific to one call.
        if (modifyUserInfoViewModel == null) {
            modifyUserInfoViewModel = ViewModelProviders.of(this).get(ModifyUserInfoViewModel.class);

            modifyUserInfoObserver = response -> {
                // On success the next step is added and the controls are still restored, so they
                // are usable if the user comes back. On failure only the restore happens.
                if (ServerBean.isSuccessful(response)) {
                    addFragment(new ModifyMobile3Fragment());
                }

                nextView.setText(R.string.next);
                loadingView.setVisibility(View.GONE);
                nextView.setClickable(true);
                messageCodeInput.setEnabled(true);
            };
        }
        ModifyMobileRequest request = new ModifyMobileRequest().setMobile(mobile).setSmsCode(smsCode);
        modifyUserInfoViewModel.modifyMobile(request).observe(this, modifyUserInfoObserver);
    }

    private void requestMessageCode() {
        if (messageCodeViewModel == null) {
            messageCodeViewModel = ViewModelProviders.of(this).get(MessageCodeViewModel.class);

            // A failed request cancels the countdown, so the user can try again without waiting
            // out the 60 seconds.
            messageCodeObserver = response -> {
                if (ServerBean.isSuccessful(response)) {
                    Toast.makeText(getContext(), R.string.get_code_success, Toast.LENGTH_SHORT).show();
                } else {
                    codeCountdown.cancel();
                }
            };
        }

        // The countdown starts and the button is disabled before the request is sent, so a second
        // tap can't fire while one is in flight.
        codeCountdown.start();
        getCodeView.setEnabled(false);
        MessageCodeRequest request = new MessageCodeRequest();
        request.setMobile(mobile);
        // This flow sends code type 6; the password screen sends 1.
        request.setCodeType(6);
        messageCodeViewModel.sendMessageCode(request).observe(this, messageCodeObserver);
    }
}
