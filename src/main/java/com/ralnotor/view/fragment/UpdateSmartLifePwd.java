/*
 * Changes the door-lock password by having the user type a new code twice in two input widgets.
 * Completing the first widget stores the value and switches to the confirm widget. Completing the
 * confirm widget either submits the password or, on a mismatch, shows an error and two seconds
 * later returns to the first widget. On success it notifies SmartLiveFragment, sends a local
 * broadcast, and posts DismissFragmentTask to run after two seconds.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.FeeDetailViewModel;
import com.ralnotor.widget.InputCodeLayout;

/**
 *  修改密码
 */

public class UpdateSmartLifePwd extends MainActivityFragment implements View.OnClickListener {


    private TextView tipView, inputCodeLabel, countDownView;
    private InputCodeLayout inputCodeLayout, sureInputCodeLayout;
    private FrameLayout loadingLayout;
    /**
     * True while the first-entry widget is shown. The back button reads it to choose between
     * closing the fragment and going back a step.
     */
    private boolean isFirstStep = false;
    private String newPassword;
    private FeeDetailViewModel feeDetailViewModel;
    private Observer<ServerBean<Object>> resultObserver;

    /**
     * The argument names the step being left, not the one entered. Passing true shows the confirm
     * widget and sets the flag to false, and passing false shows the first widget and sets it to
     * true. The mismatch message is hidden on the way back to step one.
     */
    private void switchStep(boolean isFirstStep) {
        if (isFirstStep) {
            this.isFirstStep = false;
            inputCodeLabel.setText("确认新密码");
            tipView.setVisibility(View.GONE);
            sureInputCodeLayout.setVisibility(View.VISIBLE);
            inputCodeLayout.setVisibility(View.GONE);
        } else {
            this.isFirstStep = true;
            inputCodeLabel.setText("新密码");
            countDownView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            inputCodeLayout.setVisibility(View.VISIBLE);
            sureInputCodeLayout.setVisibility(View.GONE);
        }
    }

    private void verifyConfirm(String code) {
        // newPassword is always set by onFirstPasswordEntered before the confirm widget becomes
        // visible.
        if (newPassword.equals(code)) {
            submitPassword(code);
        } else {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setText("两次输入密码不一致，请重新输入");
            sureInputCodeLayout.hideSoftKeyboard();
            // The 2000 ms delay keeps the mismatch message on screen before the confirm input is
            // cleared and the first step is shown again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sureInputCodeLayout.clearCode();
                    switchStep(false);
                }
            }, 2 * 1000);
        }
    }

    private void onFirstPasswordEntered(String code) {
        newPassword = code;
        switchStep(true);
        // The first widget is cleared once its value is stored, so going back starts from an empty
        // entry.
        inputCodeLayout.clearCode();
    }

    private void submitPassword(String pwd) {
        // The view model and one observer are created on the first submit and reused. Later
        // submits only observe the new updatePassword result with the same observer.
        if (feeDetailViewModel == null) {
            feeDetailViewModel = ViewModelProviders.of(this).get(FeeDetailViewModel.class);
            resultObserver = serverBean -> {
                if (ServerBean.isSuccessful(serverBean)) {
                    Toast.makeText(getContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                    sureInputCodeLayout.hideSoftKeyboard();
                    // Sends a RefreshEvent to SmartLiveFragment and the "action.recharge.success"
                    // broadcast so other screens can reload, then schedules DismissFragmentTask
                    // after two seconds.
                    ViewModelProviders.of(this).get(ActionViewModel.class).dispatchActionToFragment(SmartLiveFragment.class.getCanonicalName(), new RefreshEvent());
                    Intent intent = new Intent("action.recharge.success");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    new Handler().postDelayed(new DismissFragmentTask(this), 2000);
                } else {
                    // A failure with no message, or a null result, shows nothing.
                    if (serverBean != null && !TextUtils.isEmpty(serverBean.getMessage())) {
                        Toast.makeText(getContext(), serverBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
        feeDetailViewModel.updatePassword(pwd).observe(this, resultObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // From the first step, back closes the fragment. From the confirm step, it only
                // returns to the first step.
                if (isFirstStep) {
                    inputCodeLayout.hideSoftKeyboard();
                    closeFragment();
                } else {
                    sureInputCodeLayout.hideSoftKeyboard();
                    switchStep(false);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_smartpwd, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText("修改门锁密码");
        tipView = view.findViewById(R.id.update_pwd_tip);
        tipView.setText(Html.fromHtml(getString(R.string.update_pwd_tip)));
        inputCodeLabel = view.findViewById(R.id.input_code_lable);
        inputCodeLayout = view.findViewById(R.id.input_code_layout);
        sureInputCodeLayout = view.findViewById(R.id.sure_input_code_layout);
        countDownView = view.findViewById(R.id.count_down_view);
        loadingLayout = view.findViewById(R.id.loading);
        inputCodeLayout.addOnCodeCompleteListener(this::onFirstPasswordEntered);
        sureInputCodeLayout.addOnCodeCompleteListener(this::verifyConfirm);
        view.findViewById(R.id.back).setOnClickListener(this);
        // Starts on the first-entry step, which also sets isFirstStep to true.
        switchStep(false);
    }
}
