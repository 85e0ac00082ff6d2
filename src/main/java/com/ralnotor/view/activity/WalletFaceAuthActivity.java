/*
 * Handles the face-authentication step of opening a wallet account. It takes the pending
 * open-account request from the launching screen, colours the second and third progress steps
 * green, and lets the user reach the liveness button only after ticking an agreement checkbox.
 * onCreate reads the request, wires the views and listeners, and then configures the face SDK with
 * a fixed head-left, head-right action list. Tapping the liveness button passes the same request
 * on to the detection screen. The activity stays on the event bus from onCreate to onDestroy, so a
 * wallet event of type "activity" can close it once the flow has moved past it.
 */
package com.ralnotor.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.ralnotor.R;
import com.ralnotor.bean.event.CCBWalletEvent;
import com.ralnotor.bean.request.CCBOpenAccountRequest;
import com.ralnotor.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletFaceAuthActivity extends AppCompatActivity implements View.OnClickListener {
    private CheckBox agreementCheckBox;
    private ImageView backButton;
    private TextView livenessButton;
    /**
     * The request carried from the previous screen to the detection screen; it stays null when the
     * incoming extra is missing, and is then passed on as null.
     */
    private CCBOpenAccountRequest openAccountRequest;

    /**
     * The actions the SDK asks the user to perform; they run in list order because livenessRandom
     * is false.
     */
    private List<LivenessTypeEnum> livenessTypes;
    private boolean livenessRandom = false;

    /**
     * Sets up the face SDK singleton; it runs at the end of onCreate, so the settings are in place
     * before the user can tap through to detection.
     */
    private void initFaceSdk() {
        FaceSDKManager.getInstance().initialize(getBaseContext(), AppConfig.FACE_LICENSE_ID, AppConfig.FACE_LICENSE_FILE_NAME);
        livenessTypes = new ArrayList<>();
        livenessTypes.clear();
        livenessTypes.add(LivenessTypeEnum.HeadLeft);
        livenessTypes.add(LivenessTypeEnum.HeadRight);

        // The SDK's current config object is changed in place and then written back at the end of
        // this method.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 模糊度
        config.setBlurnessValue(0.5f);
        // 光照
        config.setBrightnessValue(40);
        // 裁剪人脸大小
        config.setCropFaceValue(400);
        // 人脸pitch,roll,yaw三个角度
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 最小检测人脸（在图片人脸能够被检测到最小值）
        config.setMinFaceSize(200);
        // 人脸置信度
        config.setNotFaceValue(0.6f);
        // 人脸遮挡
        config.setOcclusionValue(0.5f);
        //是否进行质量检测 true：检测   false：不检测
        config.setCheckFaceQuality(true);
        // 设置图片检测人脸的线程数
        config.setFaceDecodeNumberOfThreads(2);
        // 设置活体动作
        config.setLivenessTypeList(livenessTypes);
        // 设置动作活体是否随机
        config.setLivenessRandom(livenessRandom);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    public void onClick(View v) {
        // The back button and the liveness button share this listener; clicks on any other id are
        // ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.face_liveness:
                Intent faceIntent = new Intent(WalletFaceAuthActivity.this, WalletFaceDetectExpActivity.class);
                Bundle bundle = new Bundle();
                // These keys must match what WalletFaceDetectExpActivity.onCreate reads; if they
                // differ, the request arrives there as null and a successful detection submits
                // nothing.
                bundle.putSerializable("CCBOpenAccountRequest", openAccountRequest);
                faceIntent.putExtra("FaceAuthBundle", bundle);
                startActivity(faceIntent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_face_auth);

        // Registered here and unregistered in onDestroy, so the detection screen's "activity"
        // event still reaches this screen while it sits in the back stack.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // The key must match the one the launching screen used; without this bundle,
            // openAccountRequest stays null.
            Bundle bundle = getIntent().getBundleExtra("BrankBundle");
            if (bundle != null) {
                openAccountRequest = (CCBOpenAccountRequest) bundle.getSerializable("CCBOpenAccountRequest");
            }
        }

        backButton = (ImageView) findViewById(R.id.back);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("人脸认证");

        TextView second = (TextView) findViewById(R.id.second);
        TextView secondTxt = (TextView) findViewById(R.id.second_txt);
        View secondLine = findViewById(R.id.second_line);

        // Colours the second and third step markers, their labels and the connecting lines to show
        // that this step has been reached.
        second.setBackgroundResource(R.drawable.circle_13a971_16);
        secondTxt.setTextColor(getResources().getColor(R.color.green_18b178));
        secondLine.setBackgroundColor(getResources().getColor(R.color.green_18b178));

        View thirdLine = findViewById(R.id.third_line);
        thirdLine.setBackgroundColor(getResources().getColor(R.color.green_18b178));

        TextView third = (TextView) findViewById(R.id.third);
        third.setBackgroundResource(R.drawable.circle_13a971_16);

        TextView thirdTxt = (TextView) findViewById(R.id.third_txt);
        thirdTxt.setTextColor(getResources().getColor(R.color.green_18b178));

        livenessButton = (TextView) findViewById(R.id.face_liveness);
        agreementCheckBox = (CheckBox) findViewById(R.id.checkbox_agreement);
        // Enables the liveness button and swaps its background to follow the checkbox; its state
        // before the first toggle comes from the layout.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setChecked(isChecked);
                if (isChecked) {
                    livenessButton.setEnabled(true);
                    livenessButton.setBackgroundResource(R.drawable.selector_btn_1bbf80);
                } else {
                    livenessButton.setEnabled(false);
                    livenessButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }
        });

        livenessButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Runs after all the views and listeners are wired.
        initFaceSdk();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CCBWalletEvent ccbWalletEvent) {
        if (ccbWalletEvent == null) {
            return;
        }

        String type = ccbWalletEvent.getType();
        // Only the "activity" type is acted on; any other type is ignored.
        switch (type) {
            case "activity":
                // Posted by the detection screen after a result-1 account open, so this screen
                // closes and Back no longer returns to it.
                finish();
                break;
        }
    }
}
