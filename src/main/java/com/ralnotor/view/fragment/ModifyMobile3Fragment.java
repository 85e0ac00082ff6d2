/*
 * Last step of changing the bound mobile number: the user enters a new number, which is validated
 * and then bound through bindAccount as a "PHONE" account. On success it writes the number into
 * the cached user info, shows a toast, sends a RefreshEvent addressed to ModifyMobile1Fragment's
 * canonical name and closes. On failure it only unlocks the form. The view model and observer are
 * built on the first submit and reused for later ones.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.BindingRequest;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.ModifyUserInfoViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

public class ModifyMobile3Fragment extends MainActivityFragment {

    private EditText newMobileInput;
    private TextView saveView;
    private View loadingView;
    private ModifyUserInfoViewModel modifyUserInfoViewModel;
    private Observer<ServerBean<Object>> bindingObserver;
    /**
     * Holds the last submitted number. The shared observer reads it when the response arrives, so
     * it is set before the request is sent.
     */
    private String newMobile;

    public ModifyMobile3Fragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_modify_mobile3, container, false);

        initView(root);

        return root;
    }

    private void initView(@NonNull View root) {
        newMobileInput = root.findViewById(R.id.new_mobile_number);
        saveView = root.findViewById(R.id.save);
        loadingView = root.findViewById(R.id.loading);

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;

                case R.id.save:
                    submitNewMobile(newMobileInput.getText().toString());
                    break;

                default:
                    break;
            }
        };
        root.findViewById(R.id.back).setOnClickListener(onClickListener);
        saveView.setOnClickListener(onClickListener);
    }

    private void submitNewMobile(String newMobile) {
        // A number rejected by ClickGuard.isValidPhone only shows a toast; no state changes and no
        // request is made.
        if (!ClickGuard.isValidPhone(newMobile)) {
            Toast.makeText(getContext(), R.string.phone_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        // Locks the form and swaps the button label for the loading view. Only the failure branch
        // of the observer undoes this, because success closes the fragment.
        newMobileInput.setEnabled(false);
        saveView.setClickable(false);
        saveView.setText("");
        loadingView.setVisibility(View.VISIBLE);

        this.newMobile = newMobile;

        if (modifyUserInfoViewModel == null) {
            modifyUserInfoViewModel = ViewModelProviders.of(this).get(ModifyUserInfoViewModel.class);

            bindingObserver = response -> {
                if (ServerBean.isSuccessful(response)) {
                    // The cached UserInfo is changed in place, then the same bean is set again so
                    // observers of the user-info LiveData see the new phone. With nothing cached,
                    // only the toast, event and close run.
                    ViewModelProvider viewModelProvider = ViewModelProviders.of(ModifyMobile3Fragment.this);
                    UserInfoViewModel viewModel = viewModelProvider.get(UserInfoViewModel.class);
                    MutableLiveData<ServerBean<UserInfo>> livedata = viewModel.getUserInfo();
                    ServerBean<UserInfo> userInfoServerBean = livedata.getValue();
                    if (userInfoServerBean != null) {
                        UserInfo userInfo = userInfoServerBean.getBizResponse();
                        userInfo.setUserPhone(this.newMobile);
                        livedata.setValue(userInfoServerBean);
                    }
                    Toast.makeText(getContext(), R.string.modify_mobile_success, Toast.LENGTH_SHORT).show();
                    ActionViewModel actionViewModel = ViewModelProviders.of(this).get(ActionViewModel.class);
                    // The event is addressed by class name, so the fragment registered under
                    // ModifyMobile1Fragment's name can refresh once this one closes.
                    actionViewModel.dispatchActionToFragment(ModifyMobile1Fragment.class.getCanonicalName(), new RefreshEvent());
                    closeFragment();

                } else {
                    loadingView.setVisibility(View.GONE);
                    saveView.setText(R.string.save);
                    newMobileInput.setEnabled(true);
                    saveView.setClickable(true);
                }
            };
        }

        // The bind request carries only the account type "PHONE" and the new number as the account
        // cert.
        BindingRequest bindingRequest = new BindingRequest().setAccountType("PHONE").setAccountCert(newMobile);
        modifyUserInfoViewModel.bindAccount(bindingRequest).observe(this, bindingObserver);
    }
}
