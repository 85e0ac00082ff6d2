/*
 * Shows the user's wallet summary. onCreate binds the header and detail views, sets the title and
 * the back button, then calls loadWalletDetail. That method asks the view model for the wallet
 * detail and fills the views from the answer.
 */
package com.ralnotor.view.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.CCBWalletDetailResponse;
import com.ralnotor.viewmodel.CCBWalletViewModel;

public class WalletHomeActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView userWalletText;
    private TextView authFlagText;
    private TextView balanceText;
    private TextView bankNameText;
    private ImageView bankIconView;

    /**
     * Needs only a non-null business response, not a success check. Each field is written only
     * when it is non-empty, so empty ones keep the text from the layout. For example, user name
     * "A" shows "A的钱包" and bank name "X" shows "X(储蓄卡)".
     */
    private void loadWalletDetail() {
        CCBWalletViewModel viewModel = ViewModelProviders.of(this).get(CCBWalletViewModel.class);
        viewModel.getCcbWalletDetail().observe(this, walletDetailResponseServerBean -> {
            CCBWalletDetailResponse ccbWalletDetailResponse = ServerBean.safeGetBizResponse(walletDetailResponseServerBean);
            if (ccbWalletDetailResponse != null) {
                String userName = ccbWalletDetailResponse.getUser_name();
                String bankName = ccbWalletDetailResponse.getBank_name();
                String balance = ccbWalletDetailResponse.getBalance();
                String bankIcon = ccbWalletDetailResponse.getBank_icon();

                if (!TextUtils.isEmpty(userName)) {
                    userWalletText.setText(userName+"的钱包");
                }
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameText.setText(bankName+"(储蓄卡)");
                }
                if (!TextUtils.isEmpty(balance)) {
                    balanceText.setText(balance);
                }
                if (!TextUtils.isEmpty(bankIcon)) {
                    // Glide is bound to this activity, so the icon load follows the activity's
                    // lifecycle.
                    Glide.with(this).load(bankIcon).into(bankIconView);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_home);

        backButton = (ImageView) findViewById(R.id.back);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("身份认证");

        userWalletText = (TextView) findViewById(R.id.user_wallet);
        authFlagText = (TextView) findViewById(R.id.auth_flag);
        balanceText = (TextView) findViewById(R.id.yue_value);
        bankIconView = (ImageView) findViewById(R.id.brank_icon);
        bankNameText = (TextView) findViewById(R.id.bank_name);

        backButton.setOnClickListener(this);
        // Called last, because the observer writes into the views bound above.
        loadWalletDetail();
    }
}
