/*
 * Handles the bank-card step of account opening, shown as the second step in the page's step
 * indicator. It takes the CCBOpenAccountRequest passed in under "IDCardBundle". The user scans a
 * debit card with the OCR CameraActivity and picks a bank in WalletChooseBankActivity, and the
 * completed request goes on to WalletFaceAuthActivity under "BrankBundle". The scan result and the
 * picked bank meet in the Next handler, which requires the OCR bank name to equal the chosen one.
 * A CCBWalletEvent of type "activity" closes the screen.
 */
package com.ralnotor.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.ralnotor.R;
import com.ralnotor.bean.event.CCBWalletEvent;
import com.ralnotor.bean.request.CCBOpenAccountRequest;
import com.ralnotor.storage.CacheUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.util.BankCardOcr;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 绑定银行卡页面
 */
public class WalletBrankActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the OCR camera's result apart from the bank
     * picker's result.
     */
    private final static int SCAN_REQUEST_CODE = 111;
    private final static int CHOOSE_BANK_REQUEST_CODE = 999;
    private ImageView backButton;
    private ImageView scanButton;
    private RelativeLayout chooseBankLayout;
    private EditText bankNumberInput;
    private Button nextButton;

    private TextView chooseBankText;

    /**
     * Arrives from the previous step; the bank name and account number are added here before it is
     * passed on.
     */
    private CCBOpenAccountRequest accountRequest;
    private String bankCardType;
    /**
     * The bank name recognised by OCR; it is assigned only from a successful debit-card scan.
     */
    private String bankName;
    /**
     * The name returned by the bank picker; Next proceeds only when it equals bankName.
     */
    private String selectedBankName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 识别成功回调，银行卡识别
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK) {
            // Reads back the image that the camera wrote to the cache file onClick passed as
            // outputFilePath.
            BankCardOcr.recognize(this, CacheUtils.getCameraOutputFile(getApplicationContext()).getAbsolutePath(), new BankCardOcr.BankCardCallback() {
                @Override
                public void onResult(BankCardResult result) {
                    if (result != null) {
                        bankCardType = result.getBankCardType().toString();
                        // Only debit cards are accepted. Writing the number into the input also
                        // runs the text watcher, which re-evaluates Next.
                        if (BankCardResult.BankCardType.Debit.equals(result.getBankCardType())) {
                            if (!TextUtils.isEmpty(result.getBankCardNumber())) {
                                bankNumberInput.setText(result.getBankCardNumber());
                            } else {
                                ToastHelper.getInstance(WalletBrankActivity.this).show(WalletBrankActivity.this, "银行卡拍照无法识别");
                            }
                            // A missing bank name leaves any earlier bankName in place, so the
                            // Next check uses the last scan that recognised a name.
                            if (!TextUtils.isEmpty(result.getBankName())) {
                                bankName = result.getBankName();
                            } else {
                                ToastHelper.getInstance(WalletBrankActivity.this).show(WalletBrankActivity.this, "银行卡拍照无法识别");
                            }
                        } else if (BankCardResult.BankCardType.Credit.equals(result.getBankCardType())) {
                            ToastHelper.getInstance(WalletBrankActivity.this).show(WalletBrankActivity.this, "不支持信用卡");
                        } else {
                            ToastHelper.getInstance(WalletBrankActivity.this).show(WalletBrankActivity.this, "银行卡拍照无法识别");
                        }
                    } else {
                        ToastHelper.getInstance(WalletBrankActivity.this).show(WalletBrankActivity.this, "银行卡拍照无法识别");
                    }
                }

                @Override
                public void onError(String message) {
                    ToastHelper.getInstance(WalletBrankActivity.this).show(WalletBrankActivity.this, "银行卡拍照无法识别");
                }
            });
        } else if (requestCode == CHOOSE_BANK_REQUEST_CODE && resultCode == RESULT_OK) {
            // Comes back from WalletChooseBankActivity as BRANK_NAME.
            selectedBankName = data.getStringExtra("BRANK_NAME");
            if (!TextUtils.isEmpty(selectedBankName)) {
                chooseBankText.setText(selectedBankName);
                // This branch only enables Next, when a number is already present; it does not
                // disable it.
                if (bankNumberInput.getText().length() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose_bank_layout: {
                startActivityForResult(new Intent(WalletBrankActivity.this, WalletChooseBankActivity.class), CHOOSE_BANK_REQUEST_CODE);
            }
            break;
            case R.id.next: {
                // Because bankName comes only from a scan, a number typed without scanning is
                // rejected. So is a picked bank that differs from the scanned one. The number sent
                // is whatever the input holds now, even if it was edited after the scan.
                if (bankName != null && bankName.equals(selectedBankName)) {
                    accountRequest.setBank_name(selectedBankName);
                    accountRequest.setBank_account(bankNumberInput.getText().toString());
                    Intent intent = new Intent(WalletBrankActivity.this, WalletFaceAuthActivity.class);
                    Bundle bundle = new Bundle();
                    // The request travels as a Serializable inside a Bundle, which the next screen
                    // reads under "BrankBundle".
                    bundle.putSerializable("CCBOpenAccountRequest", accountRequest);
                    intent.putExtra("BrankBundle", bundle);
                    startActivity(intent);
                } else {
                    ToastHelper.getInstance(WalletBrankActivity.this).show(WalletBrankActivity.this, "银行卡信息有误");
                }
            }
            break;
            case R.id.scan_bank: {
                Intent intent = new Intent(WalletBrankActivity.this, CameraActivity.class);
                // The OCR camera writes its photo here; onActivityResult then reads the same file.
                intent.putExtra("outputFilePath", CacheUtils.getCameraOutputFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType", "bankCard");
                startActivityForResult(intent, SCAN_REQUEST_CODE);
            }
            break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountRequest stays null when the IDCardBundle extra is absent.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("IDCardBundle");
            if (bundle != null) {
                accountRequest = (CCBOpenAccountRequest) bundle.getSerializable("CCBOpenAccountRequest");
            }
        }
        setContentView(R.layout.activity_wallet_brank_layout);
        // Registered so that a CCBWalletEvent can close this screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        backButton = findViewById(R.id.back);
        nextButton = findViewById(R.id.next);
        chooseBankLayout = findViewById(R.id.choose_bank_layout);
        chooseBankText = findViewById(R.id.choose_bank_tv);
        bankNumberInput = findViewById(R.id.edit_bank_num);
        scanButton = findViewById(R.id.scan_bank);
        ((TextView) findViewById(R.id.title)).setText("关联银行卡");
        TextView second = findViewById(R.id.second);
        TextView second_txt = findViewById(R.id.second_txt);
        View second_line = findViewById(R.id.second_line);
        // Marks the second step of the step indicator as current.
        second.setBackgroundResource(R.drawable.circle_13a971_16);
        second_txt.setTextColor(getResources().getColor(R.color.green_18b178));
        second_line.setBackgroundColor(getResources().getColor(R.color.green_18b178));
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        chooseBankLayout.setOnClickListener(this);
        bankNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only when both the number and the chosen bank text are
                // non-empty. This state is recomputed as the number is edited and when a bank is picked.
                if (s.length() > 0 && chooseBankText.getText().length() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if onCreate got as far as registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Type "activity" finishes this screen, and any other type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CCBWalletEvent event) {
        if (event == null) {
            return;
        }
        String type = event.getType();
        switch (type) {
            case "activity": {
                finish();
                break;
            }
            default:
        }
    }
}
