/*
 * Shows the signed-in user's profile and lets the user edit parts of it. It uses one of two
 * layouts, company or personal, chosen from the account type in the UserManager cache.
 * onCreateView inflates the screen and initViews binds the views, observes the user-info LiveData
 * to fill them, wires every tap through one listener and starts loading the industry and education
 * option lists. A new head image goes from onActivityResult to uploadImage, and then
 * updateHeadImage sends the returned URL to the server. An industry pick goes from onLabelClick to
 * modifyUserInfo. After each successful change the cached UserInfo in the user-info LiveData is
 * patched and set again, so the observer in initViews redraws the fields.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.EducationDtos;
import com.ralnotor.bean.ImageUploadResult;
import com.ralnotor.bean.IndustryDto;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.ModifyUserInfoRequest;
import com.ralnotor.bean.response.EducationResponse;
import com.ralnotor.bean.response.IndustryResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.FileUtils;
import com.ralnotor.ui.popup.IndustryPickerDialog;
import com.ralnotor.ui.popup.EducationPickerDialog;
import com.ralnotor.widget.popup.ActionMenu;
import com.ralnotor.view.adapter.ChooseLableAdapter;
import com.ralnotor.view.common.UploadImageAdapter;
import com.ralnotor.viewmodel.LableUserViewModel;
import com.ralnotor.viewmodel.ModifyUserInfoViewModel;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.io.File;
import java.util.List;

/**
 * Implements the label-click listener so the industry picker dialog can hand the chosen
 * IndustryDto back to this fragment.
 */
public class UserInfoFragment extends MainActivityFragment implements ChooseLableAdapter.OnLabelClickListener 
{
    /**
     * NICK_NAME_KEY and HOME_KEY tell ModifyNameFragment which field to edit. WORK_KEY and
     * EDUCATION_KEY select which id modifyUserInfo sets and which cached field it patches.
     */
    public static final String NICK_NAME_KEY = "NICK_NAME";
    public static final String WORK_KEY = "WORK";
    public static final String HOME_KEY = "HOME";
    public static final String EDUCATION_KEY = "EDUCATION";
    /**
     * The two request codes must differ, because onActivityResult tells a gallery result from a
     * camera result only by this value.
     */
    private final int requestGalleryCode = 1;
    private final int requestCameraCode = 2;

    private ModifyUserInfoViewModel modifyUserInfoViewModel;

    private RoomListViewModel roomListViewModel;
    private ActionMenu photoChooserPopup;

    private FrameLayout accountNameLayout;
    private FrameLayout accountContactLayout;
    private FrameLayout accountTelLayout;

    private FrameLayout trueNameLayout;
    private FrameLayout genderLayout;
    private FrameLayout personIdLayout;
    private FrameLayout nickNameLayout;
    private FrameLayout workLayout;
    private FrameLayout homeLayout;
    private FrameLayout educationLayout;

    private TextView accountNameView;
    private TextView accountContactNameView;
    private TextView accountTelView;

    /**
     * Created once, on the first call to updateHeadImage, and reused by every later head-image
     * request.
     */
    private Observer<ServerBean<Object>> modifyObserver;
    /**
     * Taken from the first two entries of the accessory list; both must be non-empty before the ID
     * photo screen opens.
     */
    private String firstCertPhotoUrl;
    private String secondCertPhotoUrl;
    /**
     * Read once in initViews. It stays null when no cached UserInfo exists, and that case falls to
     * the personal layout.
     */
    private String accountType;
    private ImageView headImageView;

    private IndustryPickerDialog industryPickerPopup;
    EducationPickerDialog educationPickerPopup;

    /**
     * Both lists are filled asynchronously. Until they arrive, taps on the work and education rows
     * do nothing.
     */
    private List<EducationDtos> educationList;
    private List<IndustryDto> industryList;

    private void initViews(View view) 
    {
        View statusBar = view.findViewById(R.id.tool_bar);

        statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        accountNameLayout = (FrameLayout) view.findViewById(R.id.account_name_layout);
        accountContactLayout = (FrameLayout) view.findViewById(R.id.account_contact_layout);
        accountTelLayout = (FrameLayout) view.findViewById(R.id.account_tel_layout);

        accountNameView = (TextView) view.findViewById(R.id.account_name);
        accountContactNameView = (TextView) view.findViewById(R.id.account_contact_name);
        accountTelView = (TextView) view.findViewById(R.id.account_tel);

        trueNameLayout = (FrameLayout) view.findViewById(R.id.true_name_layout);
        genderLayout = (FrameLayout) view.findViewById(R.id.gender_layout);
        personIdLayout = (FrameLayout) view.findViewById(R.id.person_id_layout);
        nickNameLayout = (FrameLayout) view.findViewById(R.id.nick_name_layout);
        workLayout = (FrameLayout) view.findViewById(R.id.work_layout);
        homeLayout = (FrameLayout) view.findViewById(R.id.home_layout);
        educationLayout = (FrameLayout) view.findViewById(R.id.education_layout);

        // The account type comes from the in-memory UserManager cache rather than the LiveData, so
        // the layout is picked before any server response arrives.
        if (UserManager.getInstance().getUserInfo() != null) 
        {
            accountType = UserManager.getInstance().getUserInfo().getAccount_type();
        }
        if ("COMAPNY_ACCOUNT".equals(accountType)) 
        {
            showCompanyLayout();
        } else 
        {
            showPersonalLayout();
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("我的信息");

        TextView nickNameView = (TextView) view.findViewById(R.id.nick_name);
        TextView trueNameView = (TextView) view.findViewById(R.id.true_name);
        TextView genderView = (TextView) view.findViewById(R.id.gender);
        TextView personIdView = (TextView) view.findViewById(R.id.person_id);
        headImageView = (ImageView) view.findViewById(R.id.person_head);
        TextView workView = (TextView) view.findViewById(R.id.work);
        TextView homeView = (TextView) view.findViewById(R.id.home);
        TextView educationView = (TextView) view.findViewById(R.id.education);

        LiveData<ServerBean<UserInfo>> userInfoLiveData = ViewModelProviders.of(this).get(UserInfoViewModel.class).getUserInfo();

        // Runs for every new value, including values set again after an edit. When no UserInfo can
        // be taken from the bean, the fragment closes itself.
        userInfoLiveData.observe(this, bean ->
        {
            UserInfo userInfo = ServerBean.safeGetBizResponse(bean);
            if (userInfo != null) 
            {
                if ("COMAPNY_ACCOUNT".equals(accountType)) 
                {
                    // An empty company field leaves the view untouched, so the layout's default
                    // text stays in place.
                    if (!TextUtils.isEmpty(userInfo.getCompany_name())) 
                    {
                        accountNameView.setText(userInfo.getCompany_name());
                    }

                    if (!TextUtils.isEmpty(userInfo.getName())) 
                    {
                        accountContactNameView.setText(userInfo.getName());
                    }

                    if (!TextUtils.isEmpty(userInfo.getUserPhone())) 
                    {
                        // The phone number is shown only after passing through
                        // ClickGuard.hidePhone.
                        accountTelView.setText(ClickGuard.hidePhone(userInfo.getUserPhone()));
                    }

                    if (!TextUtils.isEmpty(userInfo.getHead_image_url())) 
                    {
                        // CircleCrop makes the avatar round, and the placeholder image shows until
                        // the load finishes.
                        RequestOptions options = new RequestOptions()
                                .transform(new CircleCrop())
                                .placeholder(R.mipmap.my_info_default_avatar);
                        Glide.with(this).load(userInfo.getHead_image_url()).apply(options).into(headImageView);
                    }

                } else 
                {
                    // Nickname and hometown fall back to a fixed "not set" label when empty. Name,
                    // gender and ID number keep the layout text instead.
                    String nickName = userInfo.getNickName();
                    if (!TextUtils.isEmpty(nickName)) 
                    {
                        nickNameView.setText(nickName);
                    } else {
                        nickNameView.setText("未设置");
                    }

                    if (!TextUtils.isEmpty(userInfo.getUserName())) 
                    {
                        trueNameView.setText(userInfo.getUserName());
                    }

                    if (!TextUtils.isEmpty(userInfo.getUserSex())) 
                    {
                        genderView.setText(userInfo.getUserSex());
                    }
                    if (!TextUtils.isEmpty(userInfo.getCertNum())) 
                    {
                        personIdView.setText(userInfo.getCertNum());
                    }
                    if (!TextUtils.isEmpty(userInfo.getUserImageHref())) 
                    {
                        RequestOptions options = new RequestOptions()
                                .transform(new CircleCrop())
                                .placeholder(R.mipmap.my_info_default_avatar);
                        Glide.with(this).load(userInfo.getUserImageHref()).apply(options).into(headImageView);
                    }
                    if (!TextUtils.isEmpty(userInfo.getHometown())) 
                    {
                        homeView.setText(userInfo.getHometown());
                    } else {
                        homeView.setText("未设置");
                    }
                }

                // The size check alone decides this, since a size above 1 implies the list is
                // non-empty. With only one entry, the two URLs keep their earlier values, which
                // are null on first load, so tapping the photo row later shows a toast.
                if (userInfo.getAccessory_list() != null
                        && !userInfo.getAccessory_list().isEmpty()
                        && userInfo.getAccessory_list().size() > 1) 
                {

                    firstCertPhotoUrl = userInfo.getAccessory_list().get(0);
                    secondCertPhotoUrl = userInfo.getAccessory_list().get(1);
                }

                // Industry and education are filled for both account types, matching their rows
                // staying visible in both layouts.
                if (!TextUtils.isEmpty(userInfo.getIndustry())) 
                {
                    workView.setText(userInfo.getIndustry());
                } else {
                    workView.setText("未设置");
                }

                if (!TextUtils.isEmpty(userInfo.getEducation())) 
                {
                    educationView.setText(userInfo.getEducation());
                } else {
                    educationView.setText("未设置");
                }

            } else {
                closeFragment();
            }
        });

        View.OnClickListener onClickListener = v ->
        {
            // One listener serves every clickable row and dispatches on the id of the tapped view.
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.head_layout:
                    showPhotoChooser(v);
                    break;
                case R.id.nick_name_layout:
                    addFragment(ModifyNameFragment.newInstance(NICK_NAME_KEY));
                    break;

                case R.id.home_layout:
                    addFragment(ModifyNameFragment.newInstance(HOME_KEY));
                    break;

                case R.id.work_layout:
                    // ClickGuard.isFastClick drops rapid repeated taps before a picker is built.
                    if(!ClickGuard.isFastClick())
                    {
                        if(industryList != null && !industryList.isEmpty())
                        {
                            // A new picker is built on each tap. Its inline listener dismisses it
                            // on the close or space views. Passing this as the label listener
                            // routes the pick to onLabelClick, which also dismisses the dialog.
                            industryPickerPopup = new IndustryPickerDialog(getActivity(), "请选择你的行业", industryList, v1 -> {
                                switch(v1.getId()){
                                    case R.id.close:
                                    case R.id.space:
                                        industryPickerPopup.dismiss();
                                        break;
                                }
                            }, this);
                            industryPickerPopup.show(v);
                        }
                    }
                    break;
                case R.id.education_layout:
                    if(!ClickGuard.isFastClick())
                    {
                        if(educationList != null && !educationList.isEmpty()){
                            // Built fresh on each tap with an empty title, like the industry
                            // picker, and only once the education list has loaded.
                            educationPickerPopup = new EducationPickerDialog(getActivity(), "", educationList, new EducationPickListener(this));
                            educationPickerPopup.show(v);
                        }
                    }
                    break;
                case R.id.photo_layout:
                    // Both certificate photo URLs must be present; if either is empty, a toast is
                    // shown and nothing opens.
                    if (TextUtils.isEmpty(firstCertPhotoUrl)) 
                    {
                        Toast.makeText(getContext(), "没有证件照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(secondCertPhotoUrl)) 
                    {
                        Toast.makeText(getContext(), "没有证件照片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    addFragment(PeopleIdPhoto.newInstance(firstCertPhotoUrl, secondCertPhotoUrl));
                    break;
            }
        };
        // The education row is wired through the stored field, while the other rows are looked up
        // again by id.
        view.findViewById(R.id.back).setOnClickListener(onClickListener);
        view.findViewById(R.id.nick_name_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.work_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.home_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.head_layout).setOnClickListener(onClickListener);
        view.findViewById(R.id.photo_layout).setOnClickListener(onClickListener);
        educationLayout.setOnClickListener(onClickListener);
        // Both option lists start loading only after the listeners are attached. Their results
        // land in the fields that the work and education taps check.
        loadEducationList();
        loadIndustryList();
    }

    private void showPhotoChooser(View anchor) 
    {
        // The menu is built on the first call and reused afterwards; each call only shows it at
        // the new anchor.
        if (photoChooserPopup == null) 
        {
            Resources resources = getResources();
            photoChooserPopup = new ActionMenu(getActivity(), resources.getStringArray(R.array.choose_photo)
                    , item -> 
            {
                switch (item.getId()) 
                {
                    case R.id.first_select:
                        // The gallery needs only storage permission. A denial shows a toast
                        // instead of opening the picker.
                        requestStoragePermission(() ->
                                FileUtils.openGallery(UserInfoFragment.this, requestGalleryCode),
                                () -> Toast.makeText(getContext(), R.string.need_storage, Toast.LENGTH_SHORT).show());

                        break;
                    case R.id.second_select://拍照
                        // The camera asks for camera permission first and storage second, nested
                        // so storage is requested only after camera is granted. Each denial has
                        // its own toast.
                        requestCameraPermission(() ->
                                requestStoragePermission(() ->
                        {
                            Uri uri = FileUtils.openCamera(UserInfoFragment.this, requestCameraCode);
                            // The camera URI is stored under "key_data", because onActivityResult
                            // reads the captured image from this stored URI rather than from the
                            // returned Intent.
                            putExtra("key_data", uri);
                        },
                                () -> Toast.makeText(getContext(), R.string.camera_need_storage, Toast.LENGTH_SHORT).show()),
                                () -> Toast.makeText(getContext(), R.string.need_camera_permission, Toast.LENGTH_SHORT).show());
                        break;
                }
            }
            );
        }
        photoChooserPopup.show(anchor);
    }

    /**
     * Only the account-specific rows are toggled. The work, education and head rows keep their
     * layout visibility in both modes.
     */
    private void showCompanyLayout() 
    {
        accountNameLayout.setVisibility(View.VISIBLE);
        accountContactLayout.setVisibility(View.VISIBLE);
        accountTelLayout.setVisibility(View.VISIBLE);

        trueNameLayout.setVisibility(View.GONE);
        genderLayout.setVisibility(View.GONE);
        personIdLayout.setVisibility(View.GONE);
        nickNameLayout.setVisibility(View.GONE);
        homeLayout.setVisibility(View.GONE);
    }

    private void showPersonalLayout() 
    {
        accountNameLayout.setVisibility(View.GONE);
        accountContactLayout.setVisibility(View.GONE);
        accountTelLayout.setVisibility(View.GONE);

        trueNameLayout.setVisibility(View.VISIBLE);
        genderLayout.setVisibility(View.VISIBLE);
        personIdLayout.setVisibility(View.VISIBLE);
        nickNameLayout.setVisibility(View.VISIBLE);
        homeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch takes its URI from the result Intent's data and ignores null Intents
        // and null URIs.
        if (requestCode == requestGalleryCode) 
        {
            if (data != null) 
            {
                Uri uri = data.getData();
                if (uri != null) 
                {
                    Context context = getContext();
                    File file = FileUtils.getFileFromUri(uri);
                    if (file.exists()) 
                    {
                        // 10 MB
                        if (file.length() > 10485760L) 
                        {
                            Toast.makeText(context, R.string.pic_too_big, Toast.LENGTH_SHORT).show();
                        } else {
                            // The upload starts and the local URI is shown at once as a round
                            // preview, without waiting for the server.
                            UploadImageAdapter.UploadItem item = new UploadImageAdapter.UploadItem(uri, file);
                            uploadImage(item);
                            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                            Glide.with(this).load(uri).apply(options).into(headImageView);
                        }
                    }
                }
            }
        } else if (requestCode == requestCameraCode && resultCode == Activity.RESULT_OK) 
        {
            // removeExtra hands back the URI saved when the camera opened, and the camera case
            // continues only if it is a Uri.
            Object uriObj = removeExtra("key_data");
            Uri uri = null;
            if (uriObj instanceof Uri) 
            {
                uri = (Uri) uriObj;
                File file = FileUtils.getFileFromUri(uri);
                UploadImageAdapter.UploadItem item = new UploadImageAdapter.UploadItem(uri, file);
                uploadImage(item);
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(this).load(uri).apply(options).into(headImageView);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        initViews(view);
        return view;
    }

    private void updateHeadImage(String path) 
    {
        // An empty URL, such as one missing from an upload result, is ignored and no request is
        // sent.
        if (TextUtils.isEmpty(path)) 
        {
            return;
        }

        // The ViewModel and the shared observer are created together on the first call, so later
        // calls reuse both.
        if (modifyUserInfoViewModel == null) 
        {
            modifyUserInfoViewModel = ViewModelProviders.of(this).get(ModifyUserInfoViewModel.class);

            modifyObserver = bean ->
            {
                // On success the cached UserInfo is patched in place and set again, so the display
                // observer reloads the avatar from the new URL.
                if (ServerBean.isSuccessful(bean)) 
                {
                    MutableLiveData<ServerBean<UserInfo>> userInfoLiveData = ViewModelProviders.of(UserInfoFragment.this).get(UserInfoViewModel.class).getUserInfo();
                    ServerBean<UserInfo> value = userInfoLiveData.getValue();
                    if (value != null) 
                    {
                        if ("COMAPNY_ACCOUNT".equals(accountType)) 
                        {
                            // Company accounts keep the avatar in head_image_url and personal
                            // accounts in userImageHref, the same split the display observer
                            // reads.
                            value.getBizResponse().setHead_image_url(path);
                        } else 
                        {
                            value.getBizResponse().setUserImageHref(path);
                        }

                        userInfoLiveData.setValue(value);
                    }

                    Toast.makeText(getContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();
                }
            };
        }

        // The request sets only the avatar field that matches the account type.
        if ("COMAPNY_ACCOUNT".equals(accountType)) 
        {
            modifyUserInfoViewModel.modifyUserInfo(new ModifyUserInfoRequest().setHead_image_url(path))
                    .observe(UserInfoFragment.this, modifyObserver);
        } else 
        {
            modifyUserInfoViewModel.modifyUserInfo(new ModifyUserInfoRequest().setUser_image_href(path))
                    .observe(UserInfoFragment.this, modifyObserver);
        }

    }

    private void uploadImage(UploadImageAdapter.UploadItem item) {
        if (item == null) {
            return;
        }
        if (roomListViewModel == null) {
            roomListViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
        }
        // The observer stays attached while the status is UPLOADING. It removes itself on SUCCESS,
        // on any other status and on a null bean, so each observer serves exactly one upload.
        LiveData<ServerBean<ImageUploadResult>> uploadLiveData = roomListViewModel.uploadImage(item.id, item.file);
        uploadLiveData.observe(this, new Observer<ServerBean<ImageUploadResult>>() {
            @Override
            public void onChanged(@Nullable ServerBean<ImageUploadResult> imageUploadResultServerBean) {
                if (imageUploadResultServerBean != null) {
                    String status = imageUploadResultServerBean.getStatusCode();
                    ImageUploadResult bizResponse = imageUploadResultServerBean.getBizResponse();
                    if ("UPLOADING".equals(status)) {

                    } else if ("SUCCESS".equals(status) && bizResponse != null) {
                        String path = bizResponse.getImageUrl();
                        // The server's image URL goes to updateHeadImage, which makes the profile
                        // change request.
                        updateHeadImage(path);
                        uploadLiveData.removeObserver(this);
                    } else {
                        uploadLiveData.removeObserver(this);
                    }
                } else {
                    uploadLiveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * Sends an id change for work or education. The name is used only to patch the cached display
     * text after the server reports success.
     */
    final void modifyUserInfo(String key, int id, String name) 
    {
        ModifyUserInfoRequest infoRequest = new ModifyUserInfoRequest();
        // Any key other than WORK_KEY or EDUCATION_KEY leaves the request without an id field.
        switch (key) 
        {
            case WORK_KEY:
                infoRequest.setIndustryId(id);
                break;
            case EDUCATION_KEY:
                infoRequest.setEducationId(id);
                break;
        }

        // This ModifyUserInfoViewModel is taken from the activity's ViewModel store, while
        // updateHeadImage takes one scoped to this fragment.
        ViewModelProviders.of(getActivity()).get(ModifyUserInfoViewModel.class)
                .modifyUserInfo(infoRequest).observe(this, bean -> 
        {
            if (ServerBean.isSuccessful(bean)) 
            {
                MutableLiveData<ServerBean<UserInfo>> userInfoLiveData = ViewModelProviders.of(UserInfoFragment.this).get(UserInfoViewModel.class).getUserInfo();
                ServerBean<UserInfo> value = userInfoLiveData.getValue();
                if (value != null) 
                {
                    // For example, a WORK_KEY success sets the cached industry to the picked
                    // description, and the observer in initViews then shows it on the work row.
                    switch (key) 
                    {
                        case WORK_KEY:
                            value.getBizResponse().setIndustry(name);
                            break;
                        case EDUCATION_KEY:
                            value.getBizResponse().setEducation(name);
                            break;
                    }

                    userInfoLiveData.setValue(value);
                }
                Toast.makeText(getContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadIndustryList() 
    {
        // The observer stays attached, so each new emission replaces industryList. A null bean or
        // a missing body keeps the previous list.
        ViewModelProviders.of(this).get(LableUserViewModel.class).getIndustryList()
                .observe(this, industryResponse ->
        {
            if(industryResponse != null)
            {
                IndustryResponse response = ServerBean.safeGetBizResponse(industryResponse);
                if(response != null){
                    industryList = response.getIndustry_dto();
                }
            }
        });
    }

    private void loadEducationList(){
        // Works like loadIndustryList, but fills educationList from the education DTOs.
        ViewModelProviders.of(this).get(LableUserViewModel.class).getEducationList().observe(this, educationResponse ->
        {
            if(educationResponse != null)
            {
                EducationResponse response = ServerBean.safeGetBizResponse(educationResponse);
                if(response != null){
                    educationList = response.getEducation_dtos();
                }
            }
        });
    }

    @Override
    public void onLabelClick(IndustryDto lable) {
        industryPickerPopup.dismiss();
        if (lable != null) {
            modifyUserInfo(UserInfoFragment.WORK_KEY, lable.getIndustry_info_id(), lable.getIndustry_desc());
        }
    }
}
