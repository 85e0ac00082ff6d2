package com.ralnotor.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.WechatShareInfo;
import com.ralnotor.bean.response.NetTimeBean;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.NetTimeHelper;
import com.ralnotor.storage.ShareHelper;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Calendar;
import java.util.Date;

/**
 * 关于我们
 */
public class AboutWeFragment extends MainActivityFragment implements View.OnClickListener,NetTimeHelper.NetTimeListener{

    private TextView titleView;//标题
    private TextView dateView;//底部年份
    private TextView personName;//版本号
    private FrameLayout shareToOtherLayout;//立即邀请、
    /**
     * Written only by the observer in loadPersonName and read only by the share click; it stays
     * null until a response carries a non-empty name, and later empty names do not clear it.
     */
    private String personName2 ;//邀请人名字


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about_we,container,false);
        initView(root);
        return root;
    }

    private void initView(View root) {

        titleView = root.findViewById(R.id.title);
        titleView.setText("关于我们");
        root.findViewById(R.id.back).setOnClickListener(this);

        dateView = root.findViewById(R.id.date);
        personName = root.findViewById(R.id.vision_name);
        // The version text is a fixed string, not read from the installed package.
        personName.setText("V2.6.5");
        //立即邀请
        shareToOtherLayout = root.findViewById(R.id.share_to_other);
        shareToOtherLayout.setOnClickListener(this);

        // Both loads start here without waiting; their results arrive later through the observer
        // and the NetTimeListener callback.
        loadPersonName();

        // The fragment passes itself as the listener, so the result comes back through
        // onNetTimeReceived.
        NetTimeHelper.requestNetTime(AboutWeFragment.this,getActivity());

    }

    //加载当前邀请人的名字
    private void loadPersonName() {
        LiveData<ServerBean<UserInfo>> liveData = ViewModelProviders.of(this).get(UserInfoViewModel.class).getUserInfo();
        // The observer is tied to this fragment's lifecycle. A failed response or an empty name
        // leaves any earlier value in place.
        liveData.observe(AboutWeFragment.this, userInfoBeanServerBean -> {
            UserInfo bizResponse = ServerBean.safeGetBizResponse(userInfoBeanServerBean);
            if (bizResponse != null){
                if (!TextUtils.isEmpty(bizResponse.getPerson_name())) {
                    personName2 = bizResponse.getPerson_name();

                }
            }
        });

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back:
                closeFragment();
                break;
            case R.id.share_to_other:
                //判断微信是否安装
                if (ClickGuard.isAppInstalled(getActivity(),"com.tencent.mm")){

                    WechatShareInfo wechatShareInfo = new WechatShareInfo();
                    wechatShareInfo.setTitle("一个可以让你安心居住的港湾~");
                    wechatShareInfo.setContent("悦居一直致力于提升企业宿舍安全管理及住宿体验。是一个安静、舒适、温馨的港湾哟~");
                    if (!TextUtils.isEmpty(personName2)){
                        try {
                            // Base64.CRLF wraps output every 76 characters with CRLF and ends it
                            // with a line terminator, so a two-character CJK name (6 UTF-8 bytes)
                            // gives 8 Base64 characters plus "\r\n", which the next line strips.
                            String utf = new String(Base64.encode(personName2.getBytes("UTF-8"), Base64.CRLF));
                            // 去掉编码结果中的空白、换行和星号
                            String s = utf.replaceAll("[\\s*\t\n\r]", "");
                            // Any exception from encoding is swallowed, and the URL is then left
                            // unset.
                            wechatShareInfo.setUrl(ApiConfig.BASE_URL+"beinvite/"+s);
                        } catch (Exception e) {
                        }
                    }

                    // This is called even when no URL was set, in which case the URL check in
                    // shareToWechat prevents any share.
                    shareToWechat(wechatShareInfo);
                }else {
                    Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_LONG).show();
                }
                break;
        }


    }

    //去分享
    public void shareToWechat(WechatShareInfo wechatShareInfo) {

        // URL, title and content must all be non-empty; the moments text and title image are
        // optional.
        if (!TextUtils.isEmpty(wechatShareInfo.getUrl()) && !TextUtils.isEmpty(wechatShareInfo.getTitle()) && !TextUtils.isEmpty(wechatShareInfo.getContent())) {

            UMImage thumb = null;
            // With no title image the bundled invite icon is the thumbnail; otherwise the image
            // string is passed to UMImage.
            if (TextUtils.isEmpty(wechatShareInfo.getTitieImg())){
                thumb = new UMImage(getActivity(), R.mipmap.yaoq);
            }else {
                thumb = new UMImage(getActivity(), wechatShareInfo.getTitieImg());
            }
            ShareHelper shareHelper = new ShareHelper();
            // Only onError shows anything to the user; start, result and cancel are silent.
            shareHelper.share(getActivity(), wechatShareInfo.getUrl(), wechatShareInfo.getTitle(), wechatShareInfo.getContent(), wechatShareInfo.getContentPYQ(), thumb, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    ShareHelper shareHelper1 = new ShareHelper();
                    // ShareHelper turns the platform and error into a message, and nothing is
                    // shown when that message is empty.
                    String message = shareHelper1.getErrorMessage(share_media, throwable);
                    if (!TextUtils.isEmpty(message))
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            });
        }
    }


    //获取时间回调
    @Override
    public void onNetTimeReceived(NetTimeBean bean) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so the result is dropped and dateView is left
        // alone.
        if (activity == null) {
            return;
        }
        // The view update is posted to the UI thread because this callback is not assumed to run
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                long currentTimeMillis = 0;

                // Network time is preferred; when the bean has no date the device clock is used
                // instead.
                Date date = bean.getDate();
                if (date != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    currentTimeMillis = cal.getTimeInMillis();
                } else {
                    currentTimeMillis = System.currentTimeMillis();
                }

                // The year is written only for a positive millisecond value, so a time at or
                // before the epoch leaves the text unchanged.
                if(currentTimeMillis>0){
                    // Only the four-digit year is kept; the line then reads from 2020 to that
                    // year.
                    String s = DateUtils.format(currentTimeMillis, "yyyy");
                    dateView.setText("悦居 Copyright © 2020-"+s);

                }


            }
        });
    }


}
