/*
 * Every server call goes through the CCBWalletViewModel returned by ViewModelProviders.of(this),
 * and each result is observed with this activity as its lifecycle owner. A get-code tap builds and
 * starts a new countdown, then requests the code. A confirm tap checks the code, and only a
 * successful check leads to checkWalletOpened and the result dialog. Any response that is not
 * successful shows nothing. The failure dialog sends the user back to WalletIDCardAuthActivity.
 */
package com.ralnotor.view.activity;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.WalletCodeRequest;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.viewmodel.CCBWalletViewModel;

/**
 * Account opening confirmation. Requests an SMS code with a countdown on the get-code label,
 * submits the entered code for checking and then shows the opening result.
 */
public class WalletSendCodeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView phoneNumText;
    private TextView getCodeText;
    private EditText codeEdit;
    private Button sureButton;

    /**
     * Rebuilt on every get-code tap; requestSmsCode's callback calls onCodeSent on whichever
     * helper is current, so the helper must be built before requestSmsCode runs, as onClick does.
     */
    private CountDownHelper countDownHelper;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code:
                // A 60000 ms (60 second) countdown, showing the resend format while it counts and
                // the get-code text when it finishes.
                countDownHelper = new CountDownHelper.Builder(getCodeText)
                        .setDuration(60000L)
                        .setCountingColor(getResources().getColor(R.color.mine_text_lable_color))
                        .setNormalColor(getResources().getColor(R.color.black))
                        .setFinishText(R.string.get_code)
                        .setCountingFormat(R.string.resend2_format)
                        .build();
                if (countDownHelper != null) {
                    countDownHelper.start();
                }
                requestSmsCode();
                break;
            case R.id.sure:
                verifySmsCode();
                break;
        }
    }

    private void verifySmsCode() {
        WalletCodeRequest request = new WalletCodeRequest();
        // Both the send and check requests carry the same type value "1".
        request.setType("1");
        request.setSms_code(codeEdit.getText().toString());
        // ViewModelProviders.of(this) returns the same view model instance for this activity on
        // every call, so the three methods share one instance.
        CCBWalletViewModel viewModel = ViewModelProviders.of(this).get(CCBWalletViewModel.class);

        viewModel.checkCcbWalletCode(request).observe(this, serverBean -> {
            if (ServerBean.isSuccessful(serverBean)) {
                checkWalletOpened();
            }
        });
    }

    private void requestSmsCode() {
        WalletCodeRequest request = new WalletCodeRequest();
        request.setType("1");
        CCBWalletViewModel viewModel = ViewModelProviders.of(this).get(CCBWalletViewModel.class);

        viewModel.sendCcbWalletCode(request).observe(this, serverBean -> {
            if (ServerBean.isSuccessful(serverBean)) {
                countDownHelper.onCodeSent();
            }
        });
    }

    private void checkWalletOpened() {
        CCBWalletViewModel viewModel = ViewModelProviders.of(this).get(CCBWalletViewModel.class);

        viewModel.getWalletOpenResult().observe(this, serverBean -> {
            // The success dialog appears when isResult() is true and the failure dialog when it is
            // false; an unsuccessful response or a missing business body shows no dialog at all.
            if (ServerBean.isSuccessful(serverBean)) {
                BooleanResultResponse bizResponse = ServerBean.safeGetBizResponse(serverBean);
                if (bizResponse != null) {
                    showOpenResultDialog(this, bizResponse.isResult() ? "success" : "fail", null);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_confirm);

        backButton = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("开户确认");
        phoneNumText = findViewById(R.id.phone_num);
        getCodeText = findViewById(R.id.get_code);
        codeEdit = findViewById(R.id.edit_code);
        sureButton = findViewById(R.id.sure);

        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);

        // Confirm is enabled only while the code field is non-empty; any code length is accepted
        // here.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    sureButton.setEnabled(true);
                    sureButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    sureButton.setEnabled(false);
                    sureButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The dialog text is chosen by comparing status with "success", so any other value shows the
     * failure layout.
     */
    private void showOpenResultDialog(Context context, String status, String message) {
        Dialog tipDialog = new Dialog(context, R.style.NormalDialogStyle);
        View inflate = View.inflate(context, R.layout.dialog_ccb_open_account_result, null);
        TextView haodeTv = inflate.findViewById(R.id.haode);
        ImageView headerIm = inflate.findViewById(R.id.result_img);
        TextView titleLabel = inflate.findViewById(R.id.title);
        TextView contentLabel = inflate.findViewById(R.id.content);
        ImageView cancleImage = inflate.findViewById(R.id.cancle);
        if ("success".equals(status)) {
            headerIm.setBackgroundResource(R.mipmap.bm_recharge_success);
            titleLabel.setText("恭喜您\n钱包开户成功");
            haodeTv.setText("好的");
        } else {
            headerIm.setBackgroundResource(R.mipmap.bm_recharge_fail);
            titleLabel.setText("很遗憾\n钱包开户失败，您可重新提交开户申请");
            haodeTv.setText("重新开户");
        }

        tipDialog.setContentView(inflate);
        tipDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = tipDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();   //获取屏幕的宽
        // The dialog is four fifths of the screen width; for example, 1080 px gives 4320 / 5 = 864
        // px.
        layoutParams.width = (int) (screenWidth * 4 / 5);
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);

        // On success the button only dismisses the dialog; on failure it also opens the ID-card
        // screen again with nativeEnableManual set, while this screen stays in the back stack.
        haodeTv.setOnClickListener(v -> {
            if ("success".equals(status)) {
                tipDialog.dismiss();
            } else {
                tipDialog.dismiss();
                Intent intent = new Intent(WalletSendCodeActivity.this, WalletIDCardAuthActivity.class);
                intent.putExtra("nativeEnableManual", true);
                startActivity(intent);
            }
        });
        cancleImage.setOnClickListener(view -> tipDialog.dismiss());

        tipDialog.show();

    }

}
