/*
 * Lets a signed-in mobile user pick a company or a personal account. A tap builds a LoginRequest
 * from the login type, mobile number and login credential held by UserManager, plus the chosen
 * account type, and sends it through a UserInfoViewModel scoped to this fragment. On a successful
 * result it posts LoginSuccessUpdateBrandEvent and closes; a failed result leaves the screen open.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.settings.UserManager;
import com.ralnotor.viewmodel.UserInfoViewModel;

import org.greenrobot.eventbus.EventBus;

public class ChooseAccountsFragment extends MainActivityFragment implements View.OnClickListener {

    private TextView telText;
    private TextView companyText;
    private TextView personText;
    /**
     * Holds the account-type code of the last tapped option, which is sent unchanged in the
     * request.
     */
    private String selectedAccountType;

    private UserInfoViewModel userViewModel;
    private Observer<ServerBean<UserInfo>> loginResult;

    private void initViews(View view) {

        telText = (TextView) view.findViewById(R.id.tel_value);
        companyText = (TextView) view.findViewById(R.id.comapny);
        personText = (TextView) view.findViewById(R.id.person);

        companyText.setOnClickListener(this);
        personText.setOnClickListener(this);

        view.findViewById(R.id.back).setOnClickListener(this);

        // Shows the mobile number that the login request will also send.
        telText.setText(UserManager.getInstance().getMobile());
    }

    private void login(String appAccountType) {

        LoginRequest request = new LoginRequest();
        request.setLoginType(UserManager.getInstance().getLoginType());
        request.setMobile(UserManager.getInstance().getMobile());
        request.setLoginCert(UserManager.getInstance().getLoginCert());
        request.setApp_account_type(appAccountType);

        // The view model is scoped to this fragment, not the activity. Each tap starts a new login
        // and observes its own result.
        ViewModelProviders.of(this).get(UserInfoViewModel.class).login(request).observe(this, serverBean -> {

            if (ServerBean.isSuccessful(serverBean)) {
                EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
                closeFragment();
            }
        });
    }

    public static ChooseAccountsFragment newInstance() {

        return new ChooseAccountsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_choose_accounts, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                goBack();
                break;
            case R.id.comapny:
                // These codes are sent verbatim as app_account_type.
                selectedAccountType = "COMAPNY_ACCOUNT";
                login(selectedAccountType);
                break;
            case R.id.person:
                selectedAccountType = "PERSON_ACCOUNT";
                login(selectedAccountType);
                break;
        }
    }
}
