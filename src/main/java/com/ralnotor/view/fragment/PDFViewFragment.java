/*
 * Looks up a PDF's URL for a document id and shows the downloaded file in a PDFView, with an
 * empty-state layout as the fallback. Two newInstance overloads pack two ids, a title and an
 * optional extra id into arguments, which onCreate reads. lazyLoad checks the title and ids, then
 * observes a URL LiveData from LeaseViewModel. The first non-empty URL starts a DownloadViewModel
 * download whose body is streamed into the viewer. The title is also the TCAgent page name in
 * onResume and onPause, and onDestroyView recycles the viewer.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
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

public class PDFViewFragment extends MainActivityLazyFragment {
    private String dataId;
    private String secondaryId;
    private String title;
    private String pdfUrl;
    /**
     * Null when the three-argument newInstance was used, because key_data4 is then never put.
     */
    private String extraId;

    private RelativeLayout emptyLayout;
    private ProgressBar loadingBar;
    private PDFView pdfView;

    /**
     * Kept as fields so that later lazyLoad calls reuse the same URL request and download instead
     * of starting new ones.
     */
    private LiveData<ServerBean<PDFUrlResponse>> urlObserver;
    private LiveData<ResponseBody> downloadObserver;

    public static PDFViewFragment newInstance(String id, String id2, String title) {
        return newInstance(id, id2, title, null);
    }

    public static PDFViewFragment newInstance(String id, String id2, String title, String str) {
        PDFViewFragment instance = new PDFViewFragment();
        Bundle data = new Bundle();
        data.putString("key_data", id);
        data.putString("key_data_second", id2);
        data.putString("key_data3", title);
        if (str != null){
            data.putString("key_data4", str);
        }
        instance.setArguments(data);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf_view;
    }

    @Override
    protected void initView(View view) {
        TextView titleTxt = view.findViewById(R.id.title);
        titleTxt.setText(title);

        view.findViewById(R.id.back).setOnClickListener(v -> {
            goBack();
        });

        emptyLayout = view.findViewById(R.id.layout_empty_data);
        loadingBar = view.findViewById(R.id.progressBar);
        pdfView = view.findViewById(R.id.pdfView);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are kept across recreation, so they are always read.
        Bundle args = getArguments();
        if (args != null) {
            dataId = args.getString("key_data");
            secondaryId = args.getString("key_data_second");
            title = args.getString("key_data3");
            extraId = args.getString("key_data4");
        }
    }

    @Override
    protected void lazyLoad() {

        // When the title is that text, or a part of it, and no extra id was given, no request is
        // made and the empty state shows at once.
        if ("物品交接单".contains(title) && extraId == null){
            showEmptyState();
            return;
        }
        if (dataId == null) {
            showEmptyState();
            return;
        }
        // Both LiveData objects are created once; the URL one is observed again on later lazyLoad
        // calls instead of being rebuilt, and the download one is observed once.
        if (urlObserver == null) {
            LeaseViewModel viewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
            urlObserver = viewModel.getPdf(dataId, secondaryId, extraId);
        }
        // Removing earlier observers first means a repeat lazyLoad leaves exactly one observer on
        // this LiveData.
        urlObserver.removeObservers(this);
        urlObserver.observe(this, o -> {
            PDFUrlResponse response = ServerBean.safeGetBizResponse(o);
            // With no body in the response, pdfUrl keeps any value from an earlier emission.
            if (response != null) {
                pdfUrl = response.getPdf_url();
            }
            if (TextUtils.isEmpty(pdfUrl)) {
                showEmptyState();
            } else {
                // Only the first non-empty URL starts a download. Later emissions find
                // downloadObserver set and start nothing new.
                if (downloadObserver == null) {
                    DownloadViewModel downloadViewModel = ViewModelProviders.of(this).get(DownloadViewModel.class);
                    downloadObserver = downloadViewModel.downloadFile(pdfUrl);
                    downloadObserver.observe(this, responseBody -> {
                        if (responseBody != null) {
                            // On a body, the spinner hides and the bytes are streamed straight
                            // into the viewer. A null body shows the empty state.
                            loadingBar.setVisibility(View.GONE);
                            pdfView.fromStream(responseBody.byteStream()).load();
                        } else {
                            showEmptyState();
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides both the spinner and the viewer so that only the empty layout is visible.
     */
    void showEmptyState() {
        loadingBar.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Recycles the viewer only if it is not already recycled, before the view hierarchy is
        // torn down.
        if (pdfView != null && !pdfView.isRecycled()) {
            pdfView.recycle();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The page end is sent only while the fragment is not hidden, matching the page start that
        // onResume sends with the same title.
        if (!isHidden()){
            TCAgent.onPageEnd(getActivity().getApplicationContext(), title);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), title);
    }
}
