/*
 * Shows a deposit receipt image and lets the user save it. newInstance stores a bill id and key,
 * onCreate reads them, and lazyLoad asks BillDetailViewModel for the receipt's image URL. The
 * observer loads the image with Glide, or shows the empty layout when there is no usable URL. The
 * save button copies the cached file for receiptUrl into the gallery once storage permission is
 * granted.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.storage.ActivityStack;
import com.ralnotor.storage.CacheUtils;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.customview.BaseDragZoomImageView;
import com.ralnotor.viewmodel.BillDetailViewModel;

/**
 * 查看大图
 */

public class ZoomImageFragment extends MainActivityLazyFragment {
    private BaseDragZoomImageView depositImageView;
    private TextView saveButton;
    private String receiptUrl;
    private String billId;
    private String billKey;
    private RelativeLayout emptyLayout;
    private LinearLayout progressLayout;

    public static Fragment newInstance(String did, String dk) {
        Fragment fragment = new ZoomImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", did);
        bundle.putString("key_data_second", dk);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing unless the top activity is a MainActivity. After permission is granted, a toast
     * appears only when saving succeeds; a failed save shows nothing, and a refusal shows the
     * permission message.
     */
    private void saveImage(String url) {
        AppCompatActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof MainActivity)) {
            return;
        }
        requestStoragePermission(
                () -> {
                    if (CacheUtils.saveToGallery(getActivity(), CacheUtils.getCacheFile(url), "")) {
                        ToastHelper.getInstance(getActivity()).show(getActivity(), "图片保存成功");
                    }
                },
                () -> ToastHelper.getInstance(getActivity()).show(getActivity(), "需要获取手机读写权限"));
    }

    /**
     * 获取押金收据
     */
    private void loadReceipt() {
        // Skips the request when the fragment is detached, since the ViewModel is fetched from the
        // host activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        // The ViewModel is scoped to the activity, so it is shared with other fragments of that
        // activity, but the observation ends with this fragment's lifecycle.
        ViewModelProviders.of(getActivity())
                .get(BillDetailViewModel.class)
                .getBillReceipt(billId, billKey)
                .observe(this, result -> {
                    progressLayout.setVisibility(View.GONE);
                    StringResultResponse response = ServerBean.safeGetBizResponse(result);
                    if (response != null) {
                        String dUrl = response.getDeposit_receipt_img_url();
                        // A null response, an empty URL or a URL not starting with "http" all show
                        // the empty layout and hide the save button. Only an http or https URL is
                        // kept in receiptUrl and loaded.
                        if (TextUtils.isEmpty(dUrl)) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            depositImageView.setVisibility(View.GONE);
                            saveButton.setVisibility(View.GONE);
                        } else {
                            if (!dUrl.startsWith("http")) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                depositImageView.setVisibility(View.GONE);
                                saveButton.setVisibility(View.GONE);
                            } else {
                                receiptUrl = dUrl;
                                saveButton.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                depositImageView.setVisibility(View.VISIBLE);
                                Glide.with(getActivity())
                                        .load(dUrl)
                                        .into(depositImageView);
                            }
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        depositImageView.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void lazyLoad() {
        loadReceipt();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while billId is still null, so ids already held are not
        // overwritten.
        if (billId == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                billId = bundle.getString("key_data");
                billKey = bundle.getString("key_data_second");
            }
        }
    }

    @Override
    protected void initView(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("押金收据");
        depositImageView = (BaseDragZoomImageView) view.findViewById(R.id.img);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_data);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressBar_layout);
        saveButton = (TextView) view.findViewById(R.id.save);
        // receiptUrl is read at click time, so the button saves whatever the latest successful
        // load stored.
        saveButton.setOnClickListener(v -> saveImage(receiptUrl));
        view.findViewById(R.id.back).setOnClickListener(v -> closeFragment());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zoom_img;
    }


}
