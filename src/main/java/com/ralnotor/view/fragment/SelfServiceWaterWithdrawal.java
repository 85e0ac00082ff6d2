/*
 * Builds the balance withdrawal screen for the amount passed to newInstance. The amount is read
 * once in onCreateView, shown as text, and used to decide whether the withdraw button is enabled.
 * A tap disables the button, shows progress, and requests the withdrawal through
 * SelfWaterViewModel. A "SUCCESS" status shows a dialog and tells SelfServiceWaterFragment to
 * refresh. A "500" status also shows a dialog, and confirming either dialog closes this screen.
 * Any other status restores the button and shows the server message as a toast.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.SelfWaterViewModel;
import com.tendcloud.tenddata.TCAgent;

public class SelfServiceWaterWithdrawal extends MainActivityFragment implements View.OnClickListener {
    private TextView withdrawalValue;

    private TextView withdrawalButton;

    private ProgressBar progressBar;

    /**
     * Fixed after onCreateView; both the displayed text and updateWithdrawalButton read it.
     */
    private float withdrawAmount;

    /**
     * Stores the amount under "key_data", the same key that onCreateView reads back.
     */
    public static SelfServiceWaterWithdrawal newInstance(float value) {
        SelfServiceWaterWithdrawal selfRechargeWithdrawal = new SelfServiceWaterWithdrawal();
        Bundle bundle = new Bundle();
        bundle.putFloat("key_data", value);
        selfRechargeWithdrawal.setArguments(bundle);
        return selfRechargeWithdrawal;
    }

    /**
     * Shows a dialog with a single confirm button whose tap both dismisses the dialog and closes
     * this fragment. Touching outside does not dismiss it, so the confirm tap is what ends the
     * dialog.
     */
    private void showDialog(String msg) {
        Context context = getContext();
        final Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View view = View.inflate(context, R.layout.dialog_normal, null);
        TextView cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setVisibility(View.GONE);
        TextView confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setText("好的");
        view.findViewById(R.id.shuxian).setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.title);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(msg);
        title.setPadding(10, 0, 10, 0);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager m = (WindowManager) context.getSystemService("window");
        // The dialog takes four fifths of the display width; for example, 1080 px gives 864 px.
        p.width = (int) (m.getDefaultDisplay().getWidth() * 4 / 5);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                closeFragment();
            }
        });
        dialog.show();
    }

    /**
     * Handles the withdrawal response by its status code; every branch hides the progress bar.
     */
    private void requestWithdrawal() {
        ViewModelProviders.of(this).get(SelfWaterViewModel.class).getDrinkWithDraw()
                .observe(this, uccResult -> {
                    if (uccResult != null) {
                        switch (uccResult.getStatusCode()) {
                            // On success, the confirm dialog closes this screen, and the
                            // dispatched RefreshEvent makes SelfServiceWaterFragment reload.
                            case "SUCCESS":
                                showDialog("提现成功，提现金额将在1~3个\n工作日内返回至原支付卡内，遇\n节假日可能顺延");
                                progressBar.setVisibility(View.GONE);
                                ViewModelProviders.of(SelfServiceWaterWithdrawal.this)
                                        .get(ActionViewModel.class)
                                        .dispatchActionToFragment(SelfServiceWaterFragment.class.getCanonicalName(), new RefreshEvent());
                                break;
                            // The button stays disabled in this case, because confirming the
                            // dialog closes the screen anyway.
                            case "500":
                                progressBar.setVisibility(View.GONE);
                                showDialog("您当前可能正在用水，\n请关水结账后再申请提现");
                                break;
                            default:
                                //显示服务器返回的信息
                                progressBar.setVisibility(View.GONE);
                                // Re-enables the button when the amount is positive, so the user
                                // can try again after a failed request.
                                updateWithdrawalButton();
                                if (TextUtils.isEmpty(uccResult.getMessage())) {
                                    return;
                                }
                                ToastHelper.getInstance(getContext()).show(getContext(), uccResult.getMessage());
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.withdrawal:
                if (ClickGuard.isFastClick())
                    return;
                // Disables and restyles the button before sending the request, so a second tap
                // cannot start another withdrawal while this one is pending.
                progressBar.setVisibility(View.VISIBLE);
                withdrawalButton.setEnabled(false);
                withdrawalButton.setBackgroundResource(R.drawable.shape_97dfea_bg_radius_5);
                requestWithdrawal();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_service_water_withdrawal, container, false);
        // A saved-state bundle that contains "key_data" wins; otherwise the newInstance arguments
        // are used. If neither bundle exists, withdrawAmount stays 0 and the button stays
        // disabled.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_data")) {
            bundle = this.getArguments();
        }

        if (bundle != null) {
            withdrawAmount = bundle.getFloat("key_data");
        }

        initView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_zizhuyinshui_tixian));
        super.onDestroyView();
    }

    private void initView(View view) {
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_zizhuyinshui_tixian));
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText("余额提现");
        view.findViewById(R.id.back).setOnClickListener(this);

        withdrawalValue = view.findViewById(R.id.withdrawal_value);
        // Float concatenation shows the raw value; for example, 12.5f displays "12.5" and 0
        // displays "0.0".
        withdrawalValue.setText(withdrawAmount + "");

        withdrawalButton = view.findViewById(R.id.withdrawal);
        withdrawalButton.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progress_bar);

        updateWithdrawalButton();
    }

    /**
     * The button is enabled only for a strictly positive amount; 0 or any negative value disables
     * it.
     */
    private void updateWithdrawalButton() {
        if (withdrawAmount > 0f) {
            withdrawalButton.setEnabled(true);
            withdrawalButton.setBackgroundResource(R.drawable.shape_1bbf80_bg_radius_5);
        } else {
            withdrawalButton.setEnabled(false);
            withdrawalButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_5);
        }
    }
}
