/*
 * Collects an education level and an industry for the user, then saves them and leaves the screen.
 * Both option lists arrive through LiveData on the activity-scoped LableUserViewModel, and each
 * picker stays closed until its list has arrived. Preset ids come from the arguments or from saved
 * state, and each list observer fills in the label whose id matches. The submit button is enabled
 * only while both labels show text. Submitting posts the ids, patches the cached UserInfo
 * LiveData, posts a "UserInfo" RefeshEvent, and after one second pops this screen.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.EducationDtos;
import com.ralnotor.bean.IndustryDto;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.UserMessageDto;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.AddLableUserMsgRequest;
import com.ralnotor.bean.response.EducationResponse;
import com.ralnotor.bean.response.IndustryResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.ui.popup.IndustryPickerDialog;
import com.ralnotor.ui.popup.EducationPickerDialog;
import com.ralnotor.view.adapter.ChooseLableAdapter;
import com.ralnotor.viewmodel.LableUserViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LablePerfectInfoFragment extends MainActivityFragment implements View.OnClickListener, ChooseLableAdapter.OnLabelClickListener {
    private EducationPickerDialog educationPicker;

    private List<EducationDtos> educationList;

    private List<IndustryDto> industryList;

    private TextView educationView;

    private TextView industryView;

    private TextView submitButton;

    private IndustryPickerDialog industryPicker;

    /**
     * -1 means no choice. submitLabelInfo then leaves that field of the DTO unset, and the list
     * observers skip filling in the label.
     */
    private int educationId = -1;
    private int industryId = -1;

    private String industryDesc;

    /**
     * Caches the education list for the picker, even when no preset id exists. If a preset id
     * exists, it shows the matching entry's description and re-checks the submit button. Null
     * responses and null or empty lists return early and leave the previous cache in place.
     */
    private void observeEducationList() {
        ViewModelProviders.of(getActivity()).get(LableUserViewModel.class).getEducationList().observe(getViewLifecycleOwner(), bean -> {
            if (bean == null) {
                return;
            }
            EducationResponse response = ServerBean.safeGetBizResponse(bean);
            if (response == null) {
                return;
            }
            educationList = response.getEducation_dtos();
            if (educationList == null || educationList.isEmpty()) {
                return;
            }
            // Example: with educationId 3 and entries whose ids are 1 to 5, only entry 3's
            // description is written to educationView.
            if (educationId == -1) {
                return;
            }
            for (EducationDtos educationDtos : educationList) {
                if (educationId == educationDtos.getEducation_info_id()) {
                    educationView.setText(educationDtos.getEducation_desc());
                    updateSubmitButton();
                }
            }
        });
    }

    /**
     * Works the same way as observeEducationList, but for the industry list, industryId and
     * industryView.
     */
    private void observeIndustryList() {
        ViewModelProviders.of(getActivity()).get(LableUserViewModel.class).getIndustryList().observe(getViewLifecycleOwner(), bean -> {
            if (bean == null) {
                return;
            }
            IndustryResponse response = ServerBean.safeGetBizResponse(bean);
            if (response == null) {
                return;
            }
            industryList = response.getIndustry_dto();
            if (industryList == null || industryList.isEmpty()) {
                return;
            }
            if (industryId == -1) {
                return;
            }
            for (IndustryDto industryDto : industryList) {
                if (industryId == industryDto.getIndustry_info_id()) {
                    industryView.setText(industryDto.getIndustry_desc());
                    updateSubmitButton();
                }
            }
        });
    }

    /**
     * Leaves the survey: popBackStack pops this screen and closeFragment pops the
     * LableGoodLifeFragment under it (removing a new instance does nothing). Any exception is
     * caught and ignored, so a failed transition leaves this screen in place.
     */
    private void goToNextPage() {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            fm.beginTransaction().remove((new LableGoodLifeFragment())).commit();
            closeFragment();
        } catch (Exception e){
        }
    }

    /**
     * The button depends on the text shown in the two labels, not on the ids. With only an
     * education chosen, industryView is empty, so the button stays grey and disabled.
     */
    private void updateSubmitButton() {
        if (educationView.getText().length() > 0 && industryView.getText().length() > 0) {
            submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_22);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_22);
            submitButton.setEnabled(false);
        }
    }

    /**
     * Sends only the ids that were actually chosen. A field still at -1 is left unset on the
     * UserMessageDto.
     */
    private void submitLabelInfo() {
        AddLableUserMsgRequest request = new AddLableUserMsgRequest();
        UserMessageDto dto = new UserMessageDto();
        if (educationId != -1) {
            dto.setEducationId(educationId);
        }
        if (industryId != -1) {
            dto.setIndustryId(industryId);
        }
        request.setUserMessageDTO(dto);
        saveLabelInfo(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.education_layout:
                // ClickGuard.isFastClick throttles repeated taps, so a quick double tap does not
                // build and show two pickers.
                if (!ClickGuard.isFastClick()) {
                    // This returns before the list observer has delivered any entries, so the tap
                    // does nothing until the list loads.
                    if (educationList == null || educationList.isEmpty()) {
                       return;
                    }
                    // The confirm listener reads the picker's current selection, then updates the
                    // label, the stored id and the button state.
                    educationPicker = new EducationPickerDialog(getActivity(), "", educationList, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EducationDtos model = educationPicker.getSelected();
                            educationView.setText(model.getEducation_desc());
                            educationId = model.getEducation_info_id();
                            updateSubmitButton();
                        }
                    });
                    educationPicker.show(v);
                }
                break;
            case R.id.industry_layout:
                if (!ClickGuard.isFastClick()) {
                    if (industryList == null || industryList.isEmpty()) {
                        return;
                    }
                    // This listener only dismisses on the close and space views. The actual
                    // industry choice comes back through onLabelClick, because this fragment is
                    // passed as the label listener.
                    industryPicker = new IndustryPickerDialog(getActivity(), "请选择你的行业", industryList, view -> {
                        switch (view.getId()) {
                            case R.id.close:
                            case R.id.space:
                                industryPicker.dismiss();
                                break;
                            default:
                                break;
                        }
                    }, this);
                    industryPicker.show(v);
                }
                break;
            case R.id.go_on:
                // The one-second delay runs goToNextPage whether or not the save response has
                // arrived or succeeded.
                submitLabelInfo();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNextPage();
                    }
                }, 1000);
                break;
            // Skip leaves the screen without submitting anything.
            case R.id.right_menu:
                goToNextPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state is read before arguments, so ids picked before the fragment was recreated
        // override the ids it was first created with.
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            educationId = bundle.getInt("key_data");
            industryId = bundle.getInt("key_data_second");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These use the same keys as newInstance, so onCreate can read either bundle the same way.
        super.onSaveInstanceState(outState);
        outState.putInt("key_data", educationId);
        outState.putInt("key_data_second", industryId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lable_perfect_info, container, false);
        initViews(rootView);
        return rootView;
    }

    private void saveLabelInfo(AddLableUserMsgRequest request) {
        // The observer is bound to this fragment's lifecycle, not the view's. On success, the
        // cached UserInfo is changed in place using the displayed label texts, not the ids.
        // setValue then pushes the changed object to the other observers.
        ViewModelProviders.of(getActivity()).get(LableUserViewModel.class).addLableUserMsg(request).observe(this, bean -> {
            if (ServerBean.isSuccessful(bean)) {
                MutableLiveData<ServerBean<UserInfo>> liveData = ViewModelProviders.of(getActivity()).get(UserInfoViewModel.class).getUserInfo();
                ServerBean<UserInfo> serverBeanUserInfo = liveData.getValue();
                if (serverBeanUserInfo != null) {
                    serverBeanUserInfo.getBizResponse().setEducation(educationView.getText().toString());
                    serverBeanUserInfo.getBizResponse().setIndustry(industryView.getText().toString());
                    liveData.setValue(serverBeanUserInfo);
                }
                // The event is posted after any successful save, even when no cached UserInfo
                // existed to patch.
                RefeshEvent event = new RefeshEvent();
                event.setType("UserInfo");
                EventBus.getDefault().post(event);
            }
        });
    }

    private void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.title)).setText("完善身份信息");
        TextView rightMenu = rootView.findViewById(R.id.right_menu);
        rightMenu.setText("跳过");
        rightMenu.setTextColor(getContext().getResources().getColor(R.color.mine_text_lable_color));
        rightMenu.setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.education_layout).setOnClickListener(this);
        rootView.findViewById(R.id.industry_layout).setOnClickListener(this);
        submitButton = rootView.findViewById(R.id.go_on);
        submitButton.setOnClickListener(this);
        // The name label is set only when the name is non-empty, so an empty name keeps the
        // layout's default text.
        TextView userNameView = (TextView) rootView.findViewById(R.id.user_name);
        ImageView userHeadView = (ImageView) rootView.findViewById(R.id.user_head);
        educationView = (TextView) rootView.findViewById(R.id.education);
        industryView = (TextView) rootView.findViewById(R.id.industry);
        if (UserManager.getInstance() != null) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            String userName = user.getUserName();
            String userSex = user.getUserSex();
            if (!TextUtils.isEmpty(userName)) {
                userNameView.setText(userName);
            }
            if (!TextUtils.isEmpty(userSex)) {
                // One of the two recognised sex values selects its own avatar. Any other non-empty
                // value selects the default avatar, and an empty value leaves the layout's image
                // unchanged.
                switch (userSex) {
                    case "男":
                        userHeadView.setImageResource(R.mipmap.nan);
                        break;
                    case "女":
                        userHeadView.setImageResource(R.mipmap.nv);
                        break;
                    default:
                        userHeadView.setImageResource(R.mipmap.my_info_default_avatar);
                        break;
                }
            }
        }
        // The observers are registered after every view field is bound, because their callbacks
        // write to educationView, industryView and submitButton.
        observeEducationList();
        observeIndustryList();
    }

    /**
     * Stores the preset ids under the keys that onCreate reads. Pass -1 for a field that has no
     * preset choice.
     */
    public static LablePerfectInfoFragment newInstance(int educationId, int industryId) {
        LablePerfectInfoFragment fragment = new LablePerfectInfoFragment();
        Bundle b = new Bundle();
        b.putInt("key_data", educationId);
        b.putInt("key_data_second", industryId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onLabelClick(IndustryDto industryDto) {
        // The picker is dismissed even for a null selection. A null selection keeps the previous
        // label and id, but the button state is still refreshed.
        industryPicker.dismiss();
        if (industryDto != null) {
            industryView.setText(industryDto.getIndustry_desc());
            industryId = industryDto.getIndustry_info_id();
            industryDesc = industryDto.getIndustry_desc();
        }
        updateSubmitButton();
    }
}
