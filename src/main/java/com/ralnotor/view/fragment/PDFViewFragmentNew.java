/*
 * Shows a PDF inside a fragment. The factory methods pack up to five strings into the arguments,
 * and onCreate reads them back into fields. initView binds the title, back button, empty layout,
 * progress bar and PDF view, all of which lazyLoad and showEmptyState rely on. lazyLoad first asks
 * LeaseViewModel for a PDF URL, then asks DownloadViewModel for the file body, and streams that
 * body into the PDFView. A failed, empty or missing result at either step switches to the empty
 * state. onResume and onPause report page start and end to TCAgent under pageName, and
 * onDestroyView recycles the PDF view.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.PDFUrlResponse;
import com.ralnotor.viewmodel.DownloadViewModel;
import com.ralnotor.viewmodel.LeaseViewModel;
import com.tendcloud.tenddata.TCAgent;

import okhttp3.ResponseBody;

public class PDFViewFragmentNew extends MainActivityLazyFragment {
    private MutableLiveData<ResponseBody> pdfBodyData;

    private PDFView pdfView;

    private String dataKey;
    private String dataKeySecond;
    private String dataKey4;

    private RelativeLayout emptyLayout;
    private ProgressBar progressBar;

    private MutableLiveData<ServerBean<PDFUrlResponse>> pdfUrlData;
    private String pdfUrl;
    /**
     * Both kinds are compared with pageName, the third factory argument, which is also shown as
     * the title.
     */
    public static final String KIND_FIRST = "物品交接单";
    public static final String KIND_SECOND = "住户公约";
    private String recordId;
    private String pageName;

    /**
     * dataKey4 stays null here, so a page named KIND_FIRST built with this factory always ends in
     * the empty state in lazyLoad.
     */
    public static PDFViewFragmentNew newInstance(String dataKey1, String dataKey2, String dataKey3){
        return newInstanceWithData(dataKey1, dataKey2,dataKey3,null);
    }

    public static PDFViewFragmentNew newInstanceWithData(String dataKey1,String dataKey2, String dataKey3, String dataKey4) {
        final PDFViewFragmentNew pdfViewFragmentNew = new PDFViewFragmentNew();
        final Bundle bundle = new Bundle();
        bundle.putString("key_data", dataKey1);
        bundle.putString("key_data_second",dataKey2);
        bundle.putString("key_data3",dataKey3);
        bundle.putString("key_data4", dataKey4);
        pdfViewFragmentNew.setArguments(bundle);
        return pdfViewFragmentNew;
    }

    /**
     * Same arguments as newInstanceWithData plus recordId, which is forwarded to getPdfNew; the
     * other factories leave it null.
     */
    public static PDFViewFragmentNew newInstanceWithRecord(String dataKey1, String dataKey2, String dataKey3, String dataKey4, String record) {
        final PDFViewFragmentNew pdfViewFragmentNew = new PDFViewFragmentNew();
        final Bundle bundle = new Bundle();
        bundle.putString("key_data", dataKey1);
        bundle.putString("key_data_second", dataKey2);
        bundle.putString("key_data3", dataKey3);
        bundle.putString("key_data4", dataKey4);
        bundle.putString("recordId", record);
        pdfViewFragmentNew.setArguments(bundle);
        return pdfViewFragmentNew;
    }

    @Override
    protected void lazyLoad() {
        // && binds tighter than ||. KIND_FIRST with an empty dataKey4 stops here, and so does
        // KIND_SECOND with an empty dataKey. Any other pageName always goes on to the request,
        // even when its keys are empty.
        if (KIND_FIRST.equals(pageName) &&TextUtils.isEmpty(dataKey4)
                ||KIND_SECOND.equals(pageName) &&TextUtils.isEmpty(dataKey)){
            showEmptyState();
            return;
        }

        LeaseViewModel leaseViewModel=ViewModelProviders.of(this).get(LeaseViewModel.class);
        leaseViewModel.getPdfNew(dataKey,dataKeySecond,dataKey4,recordId).observe(this, pdfUrl -> {
            if (ServerBean.isSuccessful(pdfUrl)) {
                PDFUrlResponse response = ServerBean.safeGetBizResponse(pdfUrl);
                // A successful reply without a body shows the empty state and returns here.
                if (response == null) {
                    showEmptyState();
                    return;
                }
                // The lambda parameter is also named pdfUrl, so this. is needed to set the field
                // rather than the parameter.
                this.pdfUrl = response.getPdf_url();
                if (TextUtils.isEmpty(this.pdfUrl)) {
                    showEmptyState();
                } else {
                    DownloadViewModel downloadViewModel = ViewModelProviders.of(this).get(DownloadViewModel.class);
                    downloadViewModel.downloadFile(this.pdfUrl).observe(this, bodyResponse -> {
                        if (bodyResponse != null) {
                            // The progress bar is hidden only once a body arrives. A null body
                            // goes to showEmptyState, which hides it as well.
                            progressBar.setVisibility(View.GONE);
                            // The body's byte stream is handed straight to PDFView, and load()
                            // starts reading it.
                            pdfView.fromStream(bodyResponse.byteStream())
                                    .load();
                        } else {
                            showEmptyState();
                        }
                    });
                }

            } else {
                progressBar.setVisibility(View.GONE);
                showEmptyState();
            }
        });

    }

    /**
     * Hides progress and PDF and shows the empty layout. Calling it more than once leaves the same
     * result, and it needs the views from initView to be bound.
     */
    void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are kept across recreation, so they are always read.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataKey = bundle.getString("key_data");
            dataKeySecond=bundle.getString("key_data_second");
            pageName=bundle.getString("key_data3");
            dataKey4 = bundle.getString("key_data4");
            recordId = bundle.getString("recordId");
        }
    }

    @Override
    protected void initView(View view) {
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(pageName);
        view.findViewById(R.id.back).setOnClickListener(clickedView -> goBack());
        emptyLayout = view.findViewById(R.id.layout_empty_data);
        progressBar = view.findViewById(R.id.progressBar);
        pdfView = view.findViewById(R.id.pdfView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf_view;
    }

    @Override
    public void onDestroyView() {
        // Skips the call when the view was never bound or has already been recycled.
        if (pdfView != null && !pdfView.isRecycled()) {
            pdfView.recycle();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The page end is sent only while the fragment is not hidden, whereas onResume sends the
        // page start unconditionally.
        if(!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), pageName);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), pageName);
    }
}
