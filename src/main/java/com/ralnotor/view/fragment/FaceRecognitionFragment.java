/*
 * Shows a face-authentication screen that must be agreed to before the liveness check can start.
 * Building the view starts a page-tracking event, initializes the face SDK with the app license
 * and writes a liveness configuration. The agreement toggle confirms the "FACE" template; only a
 * successful reply enables the liveness button, and a second tap reverts this locally. The
 * agreement link loads its content through an activity-scoped ViewModel and opens it in a web-view
 * fragment. The liveness button goes through the camera permission request before launching the
 * detection activity, and page tracking ends in onDestroyView.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.TemplateConfirmRequest;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.config.AppConfig;
import com.ralnotor.view.activity.FaceDetectExpActivity;
import com.ralnotor.viewmodel.FaceLivenessViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class FaceRecognitionFragment extends MainActivityFragment implements View.OnClickListener {

    private TextView livenessButton;
    private TextView agreementCheckbox;
    /**
     * True only after a successful template confirmation that has not been undone by a later tap;
     * onClick uses it to choose between confirming and resetting.
     */
    private boolean agreed;

    /**
     * 活体动作是否随机
     */
    private boolean randomLiveness = false;

    /**
     * 活体动作列表
     */
    private List<LivenessTypeEnum> livenessTypes;

    private void initViews(View root) {
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_face_liveness));

        // Must exist before configureFaceSdk runs, because that method clears and refills this
        // list.
        livenessTypes = new ArrayList<>();
        TextView title = root.findViewById(R.id.title);
        title.setText("人脸认证");

        // Initialization has to come first, since configureFaceSdk reads the current config from
        // this same manager and writes it back.
        FaceSDKManager.getInstance().initialize(getContext(), AppConfig.FACE_LICENSE_ID, AppConfig.FACE_LICENSE_FILE_NAME);
        configureFaceSdk();

        livenessButton = root.findViewById(R.id.face_liveness);
        livenessButton.setOnClickListener(this);

        root.findViewById(R.id.back).setOnClickListener(this);
        root.findViewById(R.id.xieyi).setOnClickListener(this);
        agreementCheckbox = root.findViewById(R.id.checkbox_agreement);
        agreementCheckbox.setOnClickListener(this);
    }

    /**
     * Sets the two head-turn actions, left then right. Because randomLiveness is false they keep
     * this order. The quality, pose and threshold values are then written onto the SDK's config.
     */
    private void configureFaceSdk() {
        // 设置活体动作：左转头、右转头
        livenessTypes.clear();
        livenessTypes.add(LivenessTypeEnum.HeadLeft);
        livenessTypes.add(LivenessTypeEnum.HeadRight);

        // Only the fields set below are changed; the config is handed back to the manager at the
        // end, so any setting not touched here keeps its previous value.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(livenessTypes);
        // 设置活体动作是否随机
        config.setLivenessRandom(randomLiveness);
        // 设置模糊程度阀值
        config.setBlurnessValue(0.5f);
        // 设置最小光照阀值
        config.setBrightnessValue(40f);
        // 裁剪人脸大小值
        config.setCropFaceValue(400);
        // 设置头部姿态角
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 设置最小人脸阀值
        config.setMinFaceSize(200);
        // 设置是否检测到人脸值
        config.setNotFaceValue(0.6f);
        // 人脸遮挡阀值
        config.setOcclusionValue(0.5f);
        // 设置是否打开质量检测
        config.setCheckFaceQuality(true);
        // 设置算法识别线程数
        config.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * Stays null until the first openAgreement call; once it is set, the observer is already
     * attached and must not be added again.
     */
    private Observer<ServerBean<StringResultResponse>> agreementObserver;

    /**
     * Opens the agreement page. The observer is created and attached on the first click; later
     * clicks only re-trigger the request, so each answer opens one page. A missing response or
     * empty content shows nothing.
     */
    private void openAgreement() {
        // Scoped to the host activity, not to this fragment.
        FaceLivenessViewModel viewModel = ViewModelProviders.of(getActivity()).get(FaceLivenessViewModel.class);
        if (agreementObserver == null) {
            agreementObserver = it -> {
                StringResultResponse response = ServerBean.safeGetBizResponse(it);
                if (response == null || TextUtils.isEmpty(response.getContent())) {
                    return;
                }
                addFragment(LoadDataWebviewFragment.newInstance(response.getContent(), response.getTitle()));
            };
            // The observer is tied to this fragment's lifecycle, so LiveData stops delivering to
            // it once the fragment is destroyed.
            viewModel.getFaceLivenessResult("FACE").observe(this, agreementObserver);
        } else {
            // Only the request is repeated here; no second observer is added.
            viewModel.getFaceLivenessResult("FACE");
        }
    }

    /**
     * Confirms the "FACE" template. Only a successful reply marks the agreement as accepted and
     * enables the liveness button; a failed or error reply changes nothing.
     */
    private void confirmFaceTemplate() {
        TemplateConfirmRequest request = new TemplateConfirmRequest();
        // Uses the same "FACE" key that openAgreement sends.
        request.setType("FACE");
        ViewModelProviders.of(getActivity())
                .get(FaceLivenessViewModel.class)
                .confirmTemplate(request)
                .observe(this, it -> {
                    if (!ServerBean.isSuccessful(it)) {
                        return;
                    }
                    agreed = true;
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set from its minimum size first, or the icon does not show.
                    Drawable drawable = getResources().getDrawable(R.mipmap.green_circle);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    agreementCheckbox.setCompoundDrawables(drawable, null, null, null);
                    livenessButton.setEnabled(true);
                    livenessButton.setBackgroundResource(R.drawable.selector_btn_1bbf80);
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.checkbox_agreement:
                // Confirming needs a server round trip, but unchecking is local: the flag, icon
                // and button are reset at once and no request is sent.
                if (!agreed) confirmFaceTemplate();
                else {
                    agreed = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.gray_circle);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    agreementCheckbox.setCompoundDrawables(drawable, null, null, null);
                    livenessButton.setEnabled(false);
                    livenessButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
                break;
            case R.id.xieyi:
                openAgreement();
                break;
            case R.id.face_liveness:
                // The first callback opens the detection activity and then closes this fragment.
                // The second shows a toast saying that camera permission is required.
                requestCameraPermission(() -> {
                    Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
                    startActivity(intent);
                    closeFragment();
                }, () -> Toast.makeText(getContext(), "需要获取相机权限才能进行人脸认证", Toast.LENGTH_SHORT).show());
                break;
            default: break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_face_recognition, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Ends the page event started in initViews, so both ends follow the view's lifecycle
        // rather than the fragment's.
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_face_liveness));
        super.onDestroyView();
    }
}
