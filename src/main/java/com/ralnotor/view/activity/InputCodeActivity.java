/*
 * Second step of code login. The phone number comes in the key_data extra, a full code entry
 * triggers login, and a countdown guards the resend button. Login stores the mobile, the code and
 * the login type in UserManager, then calls the user info view model. On success it posts
 * LoginSuccessUpdateBrandEvent and finishes; on failure it clears the entry and toasts the server
 * message. Resend restarts the countdown and asks the message-code view model for a new code.
 */
package com.ralnotor.view.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.helper.CountDownHelper;
import com.ralnotor.settings.UserManager;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.MessageCodeViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.ralnotor.widget.InputCodeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码登录第二步：验证码已发到 mobile，输满验证码即用手机号 + 验证码登录，成功后关闭；
 * 60 秒后可重新获取验证码（codeType 5，与发码时相同）。
 */
public class InputCodeActivity extends AppCompatActivity {

    private String mobile;
    private InputCodeLayout inputCodeLayout;
    private View loadingView;
    private CountDownHelper countDown;

    /**
     * Started from a fragment; the number travels under key_data.
     */
    public static void start(Fragment fragment, String mobile) {
        Intent intent = new Intent(fragment.getContext(), InputCodeActivity.class);
        intent.putExtra("key_data", mobile);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        mobile = getIntent().getStringExtra("key_data");

        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText("输入验证码");
        ((TextView) findViewById(R.id.phone_num)).setText("验证码已发送至 " + mobile);
        loadingView = findViewById(R.id.loading);
        inputCodeLayout = findViewById(R.id.input_code_layout);
        // Fires with the complete code, and each completion starts a new login request.
        inputCodeLayout.addOnCodeCompleteListener(this::login);

        TextView getCodeView = findViewById(R.id.get_code);
        // 60 * 1000 ms gives a 60 second countdown.
        countDown = new CountDownHelper.Builder(getCodeView).setDuration(60 * 1000)
                .setNormalColor(getResources().getColor(R.color.mine_text_lable_color))
                .setCountingColor(getResources().getColor(R.color.black))
                .setFinishText(R.string.get_code).setCountingFormat(R.string.resend2_format).build();
        // 上一步刚发过验证码，先倒计时
        countDown.start();
        getCodeView.setOnClickListener(v -> resendCode());
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so the countdown stops updating the button once the screen is gone.
        countDown.cancel();
        super.onDestroy();
    }

    private void resendCode() {
        // Started before the request, so the countdown shows at once.
        countDown.start();
        MessageCodeRequest request = new MessageCodeRequest();
        request.setCodeType(5);
        request.setMobile(mobile);
        ViewModelProviders.of(this).get(MessageCodeViewModel.class).sendMessageCode(request).observe(this, serverBean -> {
            if (!ServerBean.isSuccessful(serverBean)) {
                // Stops the countdown when the send fails.
                countDown.cancel();
            }
        });
    }

    private void login(String code) {
        // Saved before the request, so these values stay stored even if login fails; the code is
        // stored as the password for the VER_CODE login type.
        UserManager.getInstance().saveMobile(mobile);
        UserManager.getInstance().savePassword(code);
        UserManager.getInstance().saveLoginType("VER_CODE");
        inputCodeLayout.hideSoftKeyboard();
        loadingView.setVisibility(View.VISIBLE);

        LoginRequest request = new LoginRequest();
        request.setMobile(mobile);
        request.setLoginType("VER_CODE");
        request.setLoginCert(code);
        // The observer is tied to this activity's lifecycle.
        ViewModelProviders.of(this).get(UserInfoViewModel.class).login(request).observe(this, serverBean -> {
            loadingView.setVisibility(View.GONE);
            if (ServerBean.isSuccessful(serverBean)) {
                EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
                finish();
            } else {
                // 验证码不对：清空重输
                inputCodeLayout.clearCode();
                // A null response or an empty message shows no toast.
                if (serverBean != null && !TextUtils.isEmpty(serverBean.getMessage())) {
                    ToastHelper.getInstance(this).show(this, serverBean.getMessage());
                }
            }
        });
    }
}
