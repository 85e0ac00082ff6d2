/*
 * Shows the detail of one push message, identified by a key that is passed in through newInstance
 * and kept across state saves under the same bundle key. onCreate restores the key, and
 * onCreateView builds the views and calls loadMessage. loadMessage fetches the detail through
 * PushMsgDetailViewModel once per fragment instance and observes the result. The observer fills in
 * the title, content and date when they are present, and picks the type label and icon from the
 * message type.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.MessageDto;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.PushMsgDetailResponse;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.PushMsgDetailViewModel;

/**
 * 推送消息详情
 */
public class PushMsgDetailFragment extends MainActivityFragment {


    private TextView titleText, dateText, contentText, typeText;//标题  时间  内容 类型
    private ImageView iconImage;//icon图标

    private PushMsgDetailViewModel viewModel;
    private Observer<ServerBean<PushMsgDetailResponse>> responseObserver;
    /**
     * Kept so that a rebuilt view can observe the same result instead of starting a new request.
     */
    private LiveData<ServerBean<PushMsgDetailResponse>> responseLiveData;

    private void initView(View view) {
        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        TextView title = view.findViewById(R.id.title);
        title.setText("消息详情");

        view.findViewById(R.id.back).setOnClickListener(view1 -> closeFragment());

        titleText = view.findViewById(R.id.msg_title);

        dateText = view.findViewById(R.id.date);
        contentText = view.findViewById(R.id.msg_content);
        typeText = view.findViewById(R.id.msg_type);
        iconImage = view.findViewById(R.id.msg_icon);

        // onCreate has already run at this point, so messageKey comes from the saved state or the
        // arguments.
        loadMessage(messageKey);
    }

    private void loadMessage(String messageKey) {
        // The view model doubles as a once-only flag, so a rebuilt view reuses the same request
        // and re-registers the single observer to receive the result again.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(PushMsgDetailViewModel.class);

            // Built once per fragment instance. It reaches the views through fields that initView
            // reassigns on every view creation, so this one observer fills whichever views are
            // current.
            responseObserver = bean -> {
                PushMsgDetailResponse response = ServerBean.safeGetBizResponse(bean);
                if (response != null) {
                    //先判断类型（1.业务通知显示蓝色间，2.管家提醒显示黄色间，3.系统消息显示绿色间）
                    MessageDto messageDto = response.getMessage_dto();
                    String title = messageDto.getTitle();
                    String content = messageDto.getContent();
                    String messageType = messageDto.getMessage_type();
                    // createTime arrives as a numeric string and is parsed to long before
                    // formatting; a non-numeric value would make Long.parseLong throw
                    // NumberFormatException.
                    String createTime = messageDto.getCreate_time();
                    // Empty fields leave their views untouched rather than clearing them.
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setText(title);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        contentText.setText(content);
                    }
                    if (!TextUtils.isEmpty(createTime)) {
                        dateText.setText(DateUtils.format(Long.parseLong(createTime),"yyyy.MM.dd HH:mm:ss"));
                    }
                    if (!TextUtils.isEmpty(messageType)) {
                        // A type other than the three handled cases leaves the type text and icon
                        // as they were.
                        switch (messageType) {
                            case "BUSINESS":
                                typeText.setText("业务通知");
                                iconImage.setBackgroundResource(R.mipmap.blue_msg);
                                break;
                            case "HOUSEKEEPER":
                                typeText.setText("管家提醒");
                                iconImage.setBackgroundResource(R.mipmap.yellow_msg);
                                break;
                            case "SYSTEM":
                                typeText.setText("系统消息");
                                iconImage.setBackgroundResource(R.mipmap.green_msg);
                                break;
                        }
                    }
                }
            };

            responseLiveData = viewModel.getMsgDetail(messageKey);
        }
        // LiveData ignores a second observe call for an observer already registered with the same
        // owner. Removing it first forces a fresh registration, which then receives the latest
        // value for the new views.
        responseLiveData.removeObserver(responseObserver);
        responseLiveData.observe(this, responseObserver);
    }

    public static PushMsgDetailFragment newInstance(String key) {
        PushMsgDetailFragment fragment = new PushMsgDetailFragment();
        Bundle args = new Bundle();
        args.putString("key_data", key);
        fragment.setArguments(args);
        return fragment;
    }

    private String messageKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority; the arguments from newInstance are used only when there is
        // none.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            messageKey = savedInstanceState.getString("key_data");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key newInstance uses, so onCreate reads either bundle the same
        // way.
        outState.putString("key_data", messageKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_msg_detail, container, false);
        initView(view);
        return view;
    }
}
