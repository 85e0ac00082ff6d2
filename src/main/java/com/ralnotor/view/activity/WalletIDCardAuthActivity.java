/*
 * Collects identity details for opening a wallet account: the user photographs both sides of an ID
 * card, the OCR SDK reads the name, ID number and dates from each shot, and the user types a phone
 * number and address. onCreate starts the OCR token request, and camera taps do nothing until its
 * callback sets tokenReady. Each camera result is previewed, kept as an encoded string and passed
 * to recognizeIdCard, whose callback either fills the fields or opens the rescan dialog.
 * submitAccountRequest packs everything into a serializable request for WalletBrankActivity. A
 * CCBWalletEvent of type "activity" closes the screen.
 */
package com.ralnotor.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.ralnotor.R;
import com.ralnotor.bean.event.CCBWalletEvent;
import com.ralnotor.bean.request.CCBOpenAccountRequest;
import com.ralnotor.storage.CacheUtils;
import com.ralnotor.storage.ClickGuard;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back arrow, both card images and the Next button, and onClick
 * tells them apart by view id.
 */
public class WalletIDCardAuthActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_PERMISSION = 105;
    private static final int REQUEST_CODE_TOKEN_A = 106;
    private static final int REQUEST_CODE_TOKEN_B = 107;
    private static final int REQUEST_CODE_TOKEN_C = 108;
    private static final int REQUEST_CODE_SIGN_FRONT = 109;
    private static final int REQUEST_CODE_SIGN_BACK = 110;
    private static final int REQUEST_CODE_CAMERA_CANCEL = 111;
    private static final int REQUEST_CODE_FRONT_RESCAN = 201;
    private static final int REQUEST_CODE_BACK_RESCAN = 202;


    private ImageView backButton;
    private ImageView frontImage;
    private ImageView backImage;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText personIdEdit;
    private EditText cardTimeEdit;
    private EditText addressEdit;
    private TextView nameEmptyTip;
    private TextView telErrorTip;
    private TextView personIdEmptyTip;
    private TextView cardTimeErrorTip;
    private TextView addressErrorTip;
    private Button nextButton;
    private Dialog rescanDialog;

    /**
     * Set to true only by the token success callback in initAccessToken2; nothing in this class
     * sets it back to false.
     */
    private boolean tokenReady = false;
    /**
     * String forms of the most recently decoded front and back photos; they stay null until a
     * photo decodes, and submitAccountRequest then leaves that side of the request unset.
     */
    private String frontImageData;
    private String backImageData;
    /**
     * Assigned only when back-side OCR returns both dates, and copied into the request by
     * submitAccountRequest.
     */
    private String expiryDate;
    private String signDate;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Both sides use the same cache file path and the same request code; onActivityResult
            // tells them apart by reading the contentType extra back from the returned intent.
            case R.id.id_card_front://正面
                // Without a token the tap only logs a warning through isTokenReady and opens no
                // camera.
                if (!isTokenReady()) {
                    return;
                }
                Intent intent = new Intent(WalletIDCardAuthActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        CacheUtils.getCameraOutputFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType",
                        "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case R.id.id_card_back://反面
                if (!isTokenReady()) {
                    return;
                }
                Intent intent1 = new Intent(WalletIDCardAuthActivity.this, CameraActivity.class);
                intent1.putExtra("outputFilePath",
                        CacheUtils.getCameraOutputFile(getApplication()).getAbsolutePath());
                intent1.putExtra("contentType",
                        "IDCardBack");
                startActivityForResult(intent1, REQUEST_CODE_CAMERA);
                break;
            case R.id.next://下一步
                submitAccountRequest();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_id_card_auth_layout);
        // Registration here is paired with the unregister in onDestroy, so events are received
        // only while this screen exists.
        EventBus.getDefault().register(this);

        // The success callback only sets a flag, so starting the request before the views are
        // bound is harmless.
        initAccessToken2();
        backButton = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("身份认证");
        frontImage = findViewById(R.id.id_card_front);
        backImage = findViewById(R.id.id_card_back);

        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_tel);
        personIdEdit = findViewById(R.id.edit_person_id);
        cardTimeEdit = findViewById(R.id.edit_card_time);
        addressEdit = findViewById(R.id.edit_address);
        nameEmptyTip = findViewById(R.id.name_empty_tip);
        telErrorTip = findViewById(R.id.tel_error_tip);
        personIdEmptyTip = findViewById(R.id.pserson_id_empty_tip);
        cardTimeErrorTip = findViewById(R.id.card_time_error_tip);
        addressErrorTip = findViewById(R.id.address_error_tip);

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Next is enabled only when all five text fields are non-empty, with s being the new phone
        // text; for example, with the other four filled, typing one digit enables it and deleting
        // it disables it again.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && nameEdit.getText().length() > 0
                        && personIdEdit.getText().length() > 0 && cardTimeEdit.getText().length() > 0
                        && addressEdit.getText().length() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }

                // Runs on every phone edit, so the format error shown by submitAccountRequest
                // disappears as soon as the user changes the number.
                telErrorTip.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same five-field check from the address side; it leaves the phone error tip alone, and
        // the name, ID and date fields are rechecked instead in the OCR callbacks.
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && nameEdit.getText().length() > 0
                        && personIdEdit.getText().length() > 0 && cardTimeEdit.getText().length() > 0
                        && phoneEdit.getText().length() > 0) {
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
        // The isRegistered guard means unregister is called only for a subscriber that is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 释放内存资源
        OCR.getInstance(this).release();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so finish() may be called directly; any type other than
     * "activity" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CCBWalletEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case "activity":
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful camera result that carries an intent; a cancel or any other
        // request code leaves previews and fields unchanged.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra("contentType");
            // The path is recomputed from CacheUtils rather than taken from the intent, because it
            // is the same file passed to the camera as outputFilePath.
            String path = CacheUtils.getCameraOutputFile(getApplicationContext()).getAbsolutePath();
            Bitmap bitmap = CacheUtils.decodeBitmap(path);
            // If the bitmap fails to decode, the preview and the stored image string keep their
            // old values, but OCR still runs on the file; an empty or unknown contentType does
            // nothing.
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    if (bitmap != null) {
                        frontImage.setImageBitmap(bitmap);
                        frontImageData = CacheUtils.encodeBitmap(bitmap);
                    }
                    recognizeIdCard("front", path);
                } else if ("IDCardBack".equals(contentType)) {
                    if (bitmap != null) {
                        backImage.setImageBitmap(bitmap);
                        backImageData = CacheUtils.encodeBitmap(bitmap);
                    }
                    recognizeIdCard("back", path);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs when the grant array is empty or the first result is a denial, whatever the
        // request code.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.w("IDCardAuth", "需要android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * Returns true only when the read-storage permission is already held; otherwise it asks for it
     * with request code 1000, returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
            return false;
        } else {
            return true;
        }
    }

    private boolean isTokenReady() {
        if (tokenReady == false) {
            Log.w("IDCardAuth", "token还未成功获取");
        }
        return tokenReady;
    }

    /**
     * On success the returned token string is read but not kept; only the flag matters. On error
     * tokenReady stays false and nothing here retries, so the card images stay inert for the rest
     * of this screen's life.
     */
    private void initAccessToken2() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                tokenReady = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.w("IDCardAuth", "licence方式获取token失败" + error.getMessage());
            }
        }, getApplicationContext());
    }

    private void submitAccountRequest() {
        // Name and ID number are always copied, even when empty, while images and dates are added
        // only when present.
        CCBOpenAccountRequest accountRequest = new CCBOpenAccountRequest();
        if (!TextUtils.isEmpty(frontImageData)) {
            accountRequest.setId_paside(frontImageData);
        }
        if (!TextUtils.isEmpty(backImageData)) {
            accountRequest.setId_pbside(backImageData);
        }
        accountRequest.setAcc_name(nameEdit.getText().toString());
        accountRequest.setId_code(personIdEdit.getText().toString());
        if (!TextUtils.isEmpty(signDate)) {
            accountRequest.setSign_date(signDate);
        }
        if (!TextUtils.isEmpty(expiryDate)) {
            accountRequest.setValidity_period(expiryDate);
        }
        // Mobile and address are added, and the next screen opened, only for a number that
        // ClickGuard.isValidPhone accepts. Otherwise the error tip is shown and nothing is sent
        // on.
        if (ClickGuard.isValidPhone(phoneEdit.getText().toString())) {
            accountRequest.setMobile(phoneEdit.getText().toString());
            accountRequest.setAddress(addressEdit.getText().toString());

            // The request travels inside a Bundle under "IDCardBundle" with the key
            // "CCBOpenAccountRequest", so the receiver must read both keys; this screen stays open
            // underneath.
            Intent intent = new Intent(this, WalletBrankActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("CCBOpenAccountRequest", accountRequest);
            intent.putExtra("IDCardBundle", args);
            startActivity(intent);

        } else {
            telErrorTip.setVisibility(View.VISIBLE);
            telErrorTip.setText("手机号码格式不正确");
        }
    }

    /**
     * The side string is both passed to the SDK and captured by the callback to choose which
     * fields to fill, so only "front" and "back" have any effect.
     */
    private void recognizeIdCard(final String side, String imageFilePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(imageFilePath));
        param.setIdCardSide(side);
        param.setDetectDirection(true);
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A missing name opens the dialog, which clears name and ID. If an ID number was
                // still read, it is then written back, but the Next check that follows keeps the
                // button disabled because the name is empty. With both missing, the dialog is
                // shown twice in a row on the same Dialog object.
                if ("front".equals(side)) {
                    if (result != null) {
                        if (result.getName() != null && !TextUtils.isEmpty(result.getName().toString())) {
                            nameEdit.setText(result.getName().toString());
                        } else {
                            showRescanDialog("front");
                        }
                        if (result.getIdNumber() != null && !TextUtils.isEmpty(result.getIdNumber().toString())) {
                            personIdEdit.setText(result.getIdNumber().toString());
                            // Checks all five fields because the card-time field may still be
                            // empty if the back has not yet been scanned.
                            if (personIdEdit.getText().length() > 0 && nameEdit.getText().length() > 0
                                    && cardTimeEdit.getText().length() > 0
                                    && phoneEdit.getText().length() > 0 && addressEdit.getText().length() > 0) {
                                nextButton.setEnabled(true);
                                nextButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                            } else {
                                nextButton.setEnabled(false);
                                nextButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                            }
                        }else {
                            showRescanDialog("front");
                        }

                    } else {
                        showRescanDialog("front");
                    }
                } else if ("back".equals(side)) {
                    if (result != null) {
                        // Both dates must be present, and they are shown as "sign - expiry" in the
                        // card-time field.
                        if (result.getSignDate() != null && result.getExpiryDate() != null &&
                                !TextUtils.isEmpty(result.getSignDate().toString()) && !TextUtils.isEmpty(result.getExpiryDate().toString())) {
                            cardTimeEdit.setText(result.getSignDate() + " - " + result.getExpiryDate());
                            signDate = result.getSignDate().toString();
                            expiryDate = result.getExpiryDate().toString();

                            // The card-time field is left out of this check because it was filled
                            // just above.
                            if (personIdEdit.getText().length() > 0 && nameEdit.getText().length() > 0
                                    && phoneEdit.getText().length() > 0 && addressEdit.getText().length() > 0) {
                                nextButton.setEnabled(true);
                                nextButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                            } else {
                                nextButton.setEnabled(false);
                                nextButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                            }

                        } else {
                            showRescanDialog("back");
                        }

                    } else {
                        showRescanDialog("back");
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                Log.d("IDCardAuth", error.getMessage());
            }
        });
    }

    /**
     * The Dialog object is created once and reused, but its content is inflated fresh on every
     * call, so the listeners below always capture the current side.
     */
    public void showRescanDialog(final String side) {

        if (rescanDialog == null) {
            rescanDialog = new Dialog(this, R.style.NormalDialogStyle);
        }
        View inflate = View.inflate(this, R.layout.dialog_id_card_tip, null);
        ImageView cancleImage = inflate.findViewById(R.id.cancle);
        TextView rescanTv = inflate.findViewById(R.id.rescan);
        ImageView tipImage = inflate.findViewById(R.id.img);
        // The fields read from the failed side are cleared. An unknown side clears nothing and
        // keeps the layout's default tip image, but Next is still disabled below.
        switch (side) {
            case "front":
                tipImage.setImageResource(R.mipmap.zmts);
                nameEdit.setText("");
                personIdEdit.setText("");
                break;
            case "back":
                tipImage.setImageResource(R.mipmap.fmts);
                cardTimeEdit.setText("");
                break;
        }

        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);

        rescanDialog.setContentView(inflate);
        rescanDialog.setCancelable(true);
        rescanDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = rescanDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();   //获取屏幕的宽
        // The dialog is sized to nine tenths of the screen width using integer math; for example,
        // a 1080 px screen gives 9720 / 10 = 972 px.
        layoutParams.width = (int) (screenWidth * 9 / 10);
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);

        // Retaking dismisses the dialog and opens the camera again for the same side, without
        // checking tokenReady.
        rescanTv.setOnClickListener(v -> {
            if (rescanDialog != null && rescanDialog.isShowing()) {
                rescanDialog.dismiss();
            }
            switch (side) {
                case "front":   //正面
                    Intent intent = new Intent(WalletIDCardAuthActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath",
                            CacheUtils.getCameraOutputFile(getApplication()).getAbsolutePath());
                    intent.putExtra("contentType",
                            "IDCardFront");
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    break;
                case "back":    //反面
                    Intent intent1 = new Intent(WalletIDCardAuthActivity.this, CameraActivity.class);
                    intent1.putExtra("outputFilePath",
                            CacheUtils.getCameraOutputFile(getApplication()).getAbsolutePath());
                    intent1.putExtra("contentType",
                            "IDCardBack");
                    startActivityForResult(intent1, REQUEST_CODE_CAMERA);
                    break;
            }

        });

        // Closing only dismisses the dialog, so the cleared fields stay empty and Next stays
        // disabled until another scan fills them.
        cancleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rescanDialog != null && rescanDialog.isShowing()) {
                    rescanDialog.dismiss();
                }
            }
        });

        rescanDialog.show();

    }

}
