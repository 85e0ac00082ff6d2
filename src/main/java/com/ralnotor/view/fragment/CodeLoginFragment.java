/*
 * Lets the user type a mobile number and request a login code, then opens InputCodeActivity with
 * that number once the server reports success. The code button is enabled only while the field has
 * text. A tap validates the number with ClickGuard.isValidPhone, locks the field and button behind
 * a loading view, and sends a MessageCodeRequest through MessageCodeViewModel. One observer,
 * created on the first request, handles each reply and restores the form; a second link opens
 * RegisterFragment.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.view.activity.InputCodeActivity;
import com.ralnotor.viewmodel.MessageCodeViewModel;

public class CodeLoginFragment extends MainActivityFragment {
    private EditText mobileNumberInput;
    private TextView getCodeButton;
    private View loadingView;
    private MessageCodeViewModel messageCodeViewModel;
    private Observer<ServerBean<Object>> codeObserver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code_login, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mobileNumberInput = view.findViewById(R.id.mobile_number);
        getCodeButton = view.findViewById(R.id.get_code);
        loadingView = view.findViewById(R.id.loading);
        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button follows the field: any non-empty text enables it, and clearing the
                // field disables it. setEnabled is called only when the state changes.
                boolean enable = s.length() > 0;
                if (enable != getCodeButton.isEnabled()) {
                    getCodeButton.setEnabled(enable);
                }
            }
        });

        // One listener serves both the code button and the register link and dispatches on the
        // view id.
        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.get_code:
                    sendMessageCode();;
                    break;
                case R.id.easy_register:
                    addFragment(RegisterFragment.newInstance(null));
                    break;
            }
        };

        getCodeButton.setOnClickListener(clickListener);
        view.findViewById(R.id.easy_register).setOnClickListener(clickListener);
    }

    private void sendMessageCode() {
        // An invalid number only shows a toast, and the form stays editable.
        if (!ClickGuard.isValidPhone(mobileNumberInput.getText().toString())) {
            Toast.makeText(getContext(), R.string.phone_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        // The field is locked so the number sent stays the one passed later to InputCodeActivity.
        // The button is made unclickable rather than disabled, so the enabled state set by the
        // text watcher is left as it is.
        mobileNumberInput.setEnabled(false);
        getCodeButton.setClickable(false);
        getCodeButton.setText("");
        loadingView.setVisibility(View.VISIBLE);
        // The ViewModel and observer are created on the first request and reused for each later
        // one.
        if (messageCodeViewModel == null) {
            messageCodeViewModel = ViewModelProviders.of(this).get(MessageCodeViewModel.class);
            codeObserver = objectServerBean -> {
                if (ServerBean.isSuccessful(objectServerBean)) {
                    Toast.makeText(getContext(), R.string.get_code_success, Toast.LENGTH_SHORT).show();
                    // The number is read from the field again here, and the field is still locked
                    // at this point.
                    InputCodeActivity.start(this, mobileNumberInput.getText().toString());
                }
                // Whether the request succeeds or fails, the field, the button and its label are
                // restored, and the loading view is hidden.
                mobileNumberInput.setEnabled(true);
                getCodeButton.setClickable(true);
                loadingView.setVisibility(View.GONE);
                getCodeButton.setText(R.string.get_code);
            };
        }
        MessageCodeRequest request = new MessageCodeRequest();
        request.setCodeType(5);
        request.setMobile(mobileNumberInput.getText().toString());
        // Each call subscribes the shared observer, bound to the fragment's lifecycle, to the
        // LiveData returned for this request.
        messageCodeViewModel.sendMessageCode(request).observe(this, codeObserver);
    }
}
