/*
 * First step of changing the bound mobile number: it shows the current number masked and, on a
 * tap, requests an SMS code for it, then moves on to ModifyMobile2Fragment with the same number
 * once the server accepts. The number arrives through newInstance's arguments and is read in
 * onCreate, before onCreateView builds the views that display it. The ViewModel, the result
 * observer and an action listener that closes this screen on a RefreshEvent are set up on the
 * first request.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.MessageCodeViewModel;

public class ModifyMobile1Fragment extends MainActivityFragment {

    /**
     * Created on the first tap together with codeObserver; null means that setup has not run yet.
     */
    private MessageCodeViewModel messageCodeViewModel;
    private Observer<ServerBean<Object>> codeObserver;
    private String mobile;
    private TextView modifyMobileButton;
    private View loadingView;

    private void initViews(View view) {
        TextView mobileText = (TextView) view.findViewById(R.id.mobile_number);
        modifyMobileButton = (TextView) view.findViewById(R.id.modify_mobile_number);
        loadingView = view.findViewById(R.id.loading);

        // mobile is already set here because onCreate runs before onCreateView.
        mobileText.setText(ClickGuard.hidePhone(mobile));

        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.modify_mobile_number:
                    requestMessageCode();
                    break;
            }
        };

        view.findViewById(R.id.back).setOnClickListener(listener);
        modifyMobileButton.setOnClickListener(listener);
    }

    /**
     * Stores the number under "key_data", the key that onCreate reads back.
     */
    public static Fragment newInstance(String data) {
        Fragment fragment = new ModifyMobile1Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestMessageCode() {
        // The button is disabled and blanked while the request runs so it cannot be sent twice;
        // codeObserver restores it whether or not the call succeeded.
        modifyMobileButton.setClickable(false);
        modifyMobileButton.setText("");
        loadingView.setVisibility(View.VISIBLE);

        if (messageCodeViewModel == null) {
            messageCodeViewModel = ViewModelProviders.of(this).get(MessageCodeViewModel.class);

            codeObserver = serverBean -> {
                // Only a successful send opens the next step; a failure just restores the button.
                if (ServerBean.isSuccessful(serverBean)) {
                    Toast.makeText(getContext(), R.string.get_code_success, Toast.LENGTH_SHORT).show();
                    addFragment(ModifyMobile2Fragment.newInstance(mobile));
                }

                loadingView.setVisibility(View.GONE);
                modifyMobileButton.setText(R.string.modify_mobile_number);
                modifyMobileButton.setClickable(true);
            };

            ViewModelProviders.of(this).get(ActionViewModel.class)
                    .getOrCreateAction(ModifyMobile1Fragment.class.getCanonicalName(), null)
                    .observe(this, action -> {
                        // A RefreshEvent for this class name closes the screen; null and other
                        // actions are ignored.
                        if (action == null) { return; }
                        if (action instanceof RefreshEvent) {
                            closeFragment();
                        }
                    });
        }

        MessageCodeRequest msgCodeRequest = new MessageCodeRequest();
        msgCodeRequest.setMobile(mobile);
        msgCodeRequest.setCodeType(6);
        // Each tap observes the LiveData returned by sendMessageCode with the same codeObserver.
        messageCodeViewModel.sendMessageCode(msgCodeRequest).observe(this, codeObserver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read whenever the number is not yet set, and a missing or empty number fails fast.
        if (savedInstanceState == null || mobile == null) {
            // 获取从外部Fragment传来的数据
            Bundle arguments = getArguments();
            if (arguments != null) {
                mobile = arguments.getString("key_data");
                if (TextUtils.isEmpty(mobile)) {
                    throw new NullPointerException();
                }
            } else {
                throw new NullPointerException();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_mobile1, container, false);
        initViews(view);
        return view;
    }
}
