// Stand-in for Baidu face liveness's FaceDetectActivity: no camera or licence here, so detection only ends when onDetectCompletion is called (as the detector would).
package com.baidu.idl.face.platform.ui;

import android.support.v4.app.FragmentActivity;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends FragmentActivity {
    protected boolean mIsCompletion = false;

    /**
     * 检测结束：状态为OK时记为完成，base64ImageCropMap里为采集到的人脸图片
     */
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }
}
