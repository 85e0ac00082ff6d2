/*
 * Shows the user's housekeeper, with avatar, name, fixed working hours and a contact button.
 * initView wires the views and starts loadButlerInfo, whose LiveData result fills the avatar and
 * name and stores the service phone numbers. onClick reads those numbers to open a ContactPopup,
 * so the contact button does nothing until a response with a non-empty phone list has arrived.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.ButlerBean;
import com.ralnotor.bean.response.ButlerResponse;
import com.ralnotor.widget.popup.ContactPopup;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.List;

public class MyHousekeeperFragment extends MainActivityFragment implements View.OnClickListener {
    private ImageView headIcon;
    private TextView nameText;
    private TextView workTimeText;
    private ContactPopup contactPopup;
    /**
     * Null until loadButlerInfo stores a non-empty list, and the contact click checks this first.
     */
    private List<String> servicePhones;

    private void initView(View view) {
        TextView title = view.findViewById(R.id.title);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText("我的管家");
        headIcon = view.findViewById(R.id.head_icon);
        nameText = view.findViewById(R.id.name);
        workTimeText = view.findViewById(R.id.work_time);
        view.findViewById(R.id.contact).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);

        // The working hours text is fixed here and is not taken from the server response.
        workTimeText.setText("工作时间：每天9:00-17:30");

        loadButlerInfo();
    }


    private void loadButlerInfo() {
        // A null response or a null bean leaves the default views untouched.
        ViewModelProviders.of(this).get(UserInfoViewModel.class).getButler().observe(this, response -> {
            ButlerResponse bizResponse = ServerBean.safeGetBizResponse(response);
            if (bizResponse != null) {
                ButlerBean bean = bizResponse.getBean();
                if (bean == null) {
                    return;
                }
                // The avatar is loaded circle-cropped, with the default avatar as placeholder, and
                // only when an icon URL is present.
                if (!TextUtils.isEmpty(bean.getUser_icon())) {
                    RequestOptions requestOptions = new RequestOptions()
                            .transform(new CircleCrop())
                            .placeholder(R.mipmap.bm_default_avatar);
                    Glide.with(this).load(bean.getUser_icon()).apply(requestOptions).into(headIcon);
                }
                if (!TextUtils.isEmpty(bean.getBrand_name())) {
                    // The brand name, when present, is followed by four spaces and the label;
                    // otherwise only the label is shown.
                    nameText.setText(bean.getBrand_name()+"    私人管家");
                } else {
                    nameText.setText("私人管家");
                }
                // The stored list changes only when a non-empty list arrives, so a later empty
                // list keeps the earlier numbers.
                if (bizResponse.getService_phone_list() != null && !bizResponse.getService_phone_list().isEmpty()) {
                    servicePhones = bizResponse.getService_phone_list();
                }
            }
        });
    }

    public static MyHousekeeperFragment newInstance() {
        return new MyHousekeeperFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact:
                if (servicePhones == null || servicePhones.isEmpty()) {
                    break;
                }
                // The popup is built once with the phone list stored at that moment and is reused
                // on later clicks.
                if (contactPopup == null) {
                    contactPopup = new ContactPopup(getActivity(), servicePhones);
                }
                contactPopup.show(v);
                break;
            case R.id.back:
                closeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_housekeeper_layout, container, false);
        initView(view);
        return view;
    }
}
