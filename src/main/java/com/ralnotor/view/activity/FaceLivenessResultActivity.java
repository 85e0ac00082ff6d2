/*
 * Result screen. It reads the status extra once in onCreate to pick the image, the text and
 * whether retry is visible, and keeps the optional FaceAuthBundle. Retry reopens the matching
 * detect screen and finishes this one; back only finishes.
 */
package com.ralnotor.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 人脸检测结果页。
 * <p>
 * extras：face_liveness_status（"FAIL" 失败）、face_type（检测方式）、FaceAuthBundle（钱包开户请求，可无）。
 * 失败时可重新认证：带开户请求的回到钱包的人脸检测页，否则回到普通人脸检测页。
 */
public class FaceLivenessResultActivity extends AppCompatActivity implements View.OnClickListener {
    private Bundle faceAuthBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness_result);

        // Only the exact string "FAIL" counts as failure; "SUCCESS", any other value or a missing
        // extra all show success.
        boolean failed = "FAIL".equals(getIntent().getStringExtra("face_liveness_status"));
        // Null when the caller passed no bundle.
        faceAuthBundle = getIntent().getBundleExtra("FaceAuthBundle");

        ImageView resultImage = findViewById(R.id.result_img);
        TextView resultText = findViewById(R.id.result_txt);
        TextView retryButton = findViewById(R.id.retry);

        resultImage.setImageResource(failed ? R.mipmap.bm_recharge_fail : R.mipmap.bm_recharge_success);
        resultText.setText(failed ? R.string.face_liveness_fail : R.string.face_liveness_success);
        // Retry appears only on failure.
        retryButton.setVisibility(failed ? View.VISIBLE : View.GONE);

        findViewById(R.id.back).setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.retry:
                // 重新检测：钱包开户流程带着原来的请求回到钱包检测页
                Intent intent;
                // The wallet path needs both the bundle and its CCBOpenAccountRequest entry; a
                // bundle without that entry goes to the plain detect screen. The bundle is passed
                // on, so a further retry keeps the same path.
                if (faceAuthBundle != null && faceAuthBundle.getSerializable("CCBOpenAccountRequest") != null) {
                    intent = new Intent(this, WalletFaceDetectExpActivity.class);
                    intent.putExtra("FaceAuthBundle", faceAuthBundle);
                } else {
                    intent = new Intent(this, FaceDetectExpActivity.class);
                }
                startActivity(intent);
                // Finishing removes this page, so back from the new detect screen does not return
                // to an old result.
                finish();
                break;
            default:
                break;
        }
    }
}
