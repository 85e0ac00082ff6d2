/*
 * Shows a user's entry card and loads it lazily. initView binds the views, registers with EventBus
 * and reads the key_data argument, and lazyLoad fetches the card through
 * UserInfoViewModel.getEnterInfo(data). The response chooses between two layouts: a photo layout
 * with personal details, or a fallback layout that prompts for face authentication. Both the
 * prompt and the re-authenticate menu open FaceRecognitionFragment. onDestroyView ends the page
 * timing and unregisters from EventBus.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.EnterAndOutResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.ralnotor.widget.FragmentNestScrollView;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterAndOutFragment extends MainActivityLazyFragment {

    private ImageView headImg, defaultHeadImg, tipImg;
    private LinearLayout headImgSide;
    private RelativeLayout centerLayout;
    private TextView tipText, nameLabel, nameValue, sexValue, roomValue, companyValue;
    private FragmentNestScrollView rootView;
    private TextView goFaceAuth, projectName, rightMenu;
    private TextView dateText;
    private ProgressBar progressBar;
    private TextView passTip;
    /**
     * The key_data argument from newInstance, passed unchanged to getEnterInfo; it stays null when
     * no arguments were set.
     */
    private String data;

    /**
     * The only place key_data is put into the arguments that initView reads back.
     */
    public static EnterAndOutFragment newInstance(String data) {
        EnterAndOutFragment tgaeFragment = new EnterAndOutFragment();
        Bundle args = new Bundle();
        args.putString("key_data", data);
        tgaeFragment.setArguments(args);
        return tgaeFragment;
    }

    @Override
    protected void initView(final View rootView) {
        // Page timing starts here and ends in onDestroyView, so it covers the view's lifetime.
        TCAgent.onPageStart(getActivity().getApplication(), getString(R.string.td_churuzheng));
        // Registration happens here and is undone in onDestroyView, which checks isRegistered
        // first.
        EventBus.getDefault().register(this);
        rootView.findViewById(R.id.back).setOnClickListener(v -> closeFragment());
        rightMenu = rootView.findViewById(R.id.right_menu);
        rightMenu.setText("重新认证");
        this.rootView = rootView.findViewById(R.id.root_view);
        projectName = rootView.findViewById(R.id.project_name);
        tipImg = rootView.findViewById(R.id.tip_img);
        defaultHeadImg = rootView.findViewById(R.id.default_head_img);
        headImg = rootView.findViewById(R.id.head_img);
        headImgSide = rootView.findViewById(R.id.head_img_side);
        tipText = rootView.findViewById(R.id.tip);
        goFaceAuth = rootView.findViewById(R.id.go_face_auth);
        nameLabel = rootView.findViewById(R.id.name_lable);
        nameValue = rootView.findViewById(R.id.name_value);
        sexValue = rootView.findViewById(R.id.sex_value);
        roomValue = rootView.findViewById(R.id.room_value);
        companyValue = rootView.findViewById(R.id.qiye_value);
        centerLayout = rootView.findViewById(R.id.center_layout);
        dateText = rootView.findViewById(R.id.date);
        progressBar = rootView.findViewById(R.id.progressBar);
        passTip = rootView.findViewById(R.id.pass_tip);
        // The fast-click guard keeps a double tap from adding two FaceRecognitionFragment
        // instances.
        goFaceAuth.setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            addFragment(new FaceRecognitionFragment());
        });

        rightMenu.setOnClickListener(v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            addFragment(new FaceRecognitionFragment());
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getString("key_data");
        }
    }

    @Override
    protected void lazyLoad() {
        loadUserInfo();
    }

    public void loadUserInfo() {
        // The delayed reload from onMessageEvent can fire after the fragment has been detached;
        // this guard stops it from touching views or getActivity then.
        if (!isAdded())
            return;
        progressBar.setVisibility(View.VISIBLE);
        ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class).getEnterInfo(data).observe(this, userResponseServerBean -> {
            if (userResponseServerBean != null) {
                // The spinner hides only when a non-null result arrives; a null emission leaves it
                // spinning.
                progressBar.setVisibility(View.GONE);
                if (ServerBean.isSuccessful(userResponseServerBean)) {

                    EnterAndOutResponse response = ServerBean.safeGetBizResponse(userResponseServerBean);

                    if (response != null) {
                        String userName = response.getUser_name();
                        String userSex = response.getUser_sex();
                        String roomName = response.getRoom_name();
                        String companyName = response.getCompany_name();
                        String subjectType = response.getSubject_type();
                        String imgUrl = response.getImage_url();
                        String projectNameText = response.getProject_name();
                        String date = response.getDate();
                        boolean showHeadImage = response.isIs_image();
                        //背景颜色
                        String bgColor = response.getBgColor();
                        //头像相关
                        applyHeadStyle(showHeadImage, bgColor);

                        if (showHeadImage) {
                            // The photo layout uses 50 sp for the project name and the fallback
                            // layout uses 27 sp.
                            projectName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                            if (!TextUtils.isEmpty(imgUrl)) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.wutp);
                                com.bumptech.glide.Glide.with(EnterAndOutFragment.this)
                                        .load(imgUrl)
                                        .apply(options)
                                        .into(headImg);
                            }
                            // Each field is written only when its value is non-empty, so an empty
                            // value keeps whatever text was there before.
                            if (!TextUtils.isEmpty(userName)) {
                                nameValue.setText(userName);
                            }
                            if (!TextUtils.isEmpty(userSex)) {
                                sexValue.setText(userSex);
                            }
                            if (!TextUtils.isEmpty(roomName)) {
                                roomValue.setText(roomName);
                            }
                            if (!TextUtils.isEmpty(subjectType)) {
                                // PERSON shows a fixed label, and COMPANY shows the company name
                                // when one is present; any other type leaves the field unchanged.
                                switch (subjectType) {
                                    case "PERSON":
                                        companyValue.setText("个人");
                                        break;
                                    case "COMPANY":
                                        if (!TextUtils.isEmpty(companyName)) {
                                            companyValue.setText(companyName);
                                        }
                                        break;
                                }
                            }
                            if (!TextUtils.isEmpty(date)) {
                                dateText.setText(date);
                            }

                            // The warning line is shown only when the response carries a message.
                            if (TextUtils.isEmpty(response.getWarning_msg())) {
                                passTip.setVisibility(View.GONE);
                            } else {
                                passTip.setVisibility(View.VISIBLE);
                                passTip.setText(response.getWarning_msg());
                            }

                        } else {
                            projectName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
                        }
                        // The project name is set in both layouts.
                        if (!TextUtils.isEmpty(projectNameText)) {
                            projectName.setText(projectNameText);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_out;
    }

    @Override
    public void onDestroyView() {
        TCAgent.onPageEnd(getActivity().getApplication(), getString(R.string.td_churuzheng));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * 收到出入证刷新事件后，延迟重新获取用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        // Only ENTER_AND_OUT events count. The spinner shows at once, and the reload runs 5000 ms
        // later. Because this runs in MAIN mode, the new Handler uses the main looper.
        if ("ENTER_AND_OUT".equals(event.getType())) {
            progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUserInfo();
                }
            }, 5000);
        }
    }

    /**
     * 头像居中距离相关
     */
    private void applyHeadStyle(boolean showHeadImage, String bgColor) {
        // The layout params are read before the branch, but only the fallback branch changes them.
        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        RelativeLayout.LayoutParams nameLableLayoutParams = (RelativeLayout.LayoutParams) nameLabel.getLayoutParams();

        // Color.parseColor gets only strings whose first character is code 35 ('#'); any other
        // non-empty value leaves the background unchanged.
        if (!TextUtils.isEmpty(bgColor) && (int) bgColor.charAt(0) == 35) {
            rootView.setBackgroundColor(Color.parseColor(bgColor));
        }
        // The photo branch does not reset the top margins, so after a fallback display they stay
        // at 42 dp and 38 dp.
        if (showHeadImage) {
            dateText.setVisibility(View.VISIBLE);
            headImg.setVisibility(View.VISIBLE);
            headImgSide.setVisibility(View.VISIBLE);
            defaultHeadImg.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            tipImg.setVisibility(View.GONE);
            goFaceAuth.setVisibility(View.GONE);
            rightMenu.setVisibility(View.VISIBLE);


        } else {
            dateText.setVisibility(View.GONE);
            headImg.setVisibility(View.GONE);
            headImgSide.setVisibility(View.GONE);
            defaultHeadImg.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipImg.setVisibility(View.VISIBLE);
            goFaceAuth.setVisibility(View.VISIBLE);

            // The fallback layout sets fixed top margins, converted from dp to pixels, and applies
            // them below.
            centerLayoutParams.topMargin = DensityUtils.dp2px(getContext(), 42);
            nameLableLayoutParams.topMargin = DensityUtils.dp2px(getContext(), 38);

            rightMenu.setVisibility(View.GONE);

            centerLayout.setLayoutParams(centerLayoutParams);
            nameLabel.setLayoutParams(nameLableLayoutParams);
        }
    }
}
