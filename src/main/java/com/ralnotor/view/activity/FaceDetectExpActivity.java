/*
 * Extends the face detect screen. When detection finishes with OK, every cropped base64 image goes
 * into a request sent through a view model. The server answer, or a timeout status, decides which
 * result page opens next. The result page gets "SUCCESS" or "FAIL" with face_type "Detect", and
 * this screen finishes.
 */
package com.ralnotor.view.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.ralnotor.bean.FaceLivenessBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.FaceLivenessRequest;
import com.ralnotor.viewmodel.FaceLivenessViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人脸认证的检测页（百度人脸检测）。检测完成后把采集到的人脸图片提交服务器认证，
 * 认证结果与超时都交给 FaceLivenessResultActivity 显示。
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        // The superclass handling runs first, before any upload or page change here.
        super.onDetectCompletion(status, message, base64ImageCropMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // 采集的照片（base64），以图片名为标记
            List<FaceLivenessBean> imageList = new ArrayList<>();
            // Each map key becomes the image's mark, so every image keeps its name.
            for (Map.Entry<String, String> entry : base64ImageCropMap.entrySet()) {
                imageList.add(new FaceLivenessBean().setMark(entry.getKey()).setStr_image(entry.getValue()));
            }
            FaceLivenessRequest request = new FaceLivenessRequest().setImage_list(imageList);

            // The view model is scoped to this activity; any response that ServerBean.isSuccessful
            // rejects is shown as FAIL.
            ViewModelProviders.of(this).get(FaceLivenessViewModel.class)
                    .requestFaceLiveness(request)
                    .observe(this, serverBean -> showResult(ServerBean.isSuccessful(serverBean) ? "SUCCESS" : "FAIL"));
        } else if (status == FaceStatusEnum.Error_DetectTimeout // 超时跳到失败页面
                || status == FaceStatusEnum.Error_LivenessTimeout || status == FaceStatusEnum.Error_Timeout) {
            // Any other status leads to no page change here.
            showResult("FAIL");
        }
    }

    private void showResult(String faceLivenessStatus) {
        // No FaceAuthBundle is added, so a retry from the result page comes back to this screen.
        Intent intent = new Intent(this, FaceLivenessResultActivity.class);
        intent.putExtra("face_liveness_status", faceLivenessStatus);
        intent.putExtra("face_type", "Detect");
        startActivity(intent);
        finish();
    }
}
