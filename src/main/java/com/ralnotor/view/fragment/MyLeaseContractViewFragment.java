/*
 * Shows a lease contract PDF and lets the user save it to external storage. newInstance puts the
 * contract id in the arguments, and onCreate reads it back. lazyLoad first asks LeaseViewModel for
 * the PDF URL, then hands that URL to DownloadViewModel. The downloaded body goes through
 * renderPdf, which buffers it in memory, feeds one copy to the PDFView and keeps a second copy in
 * pdfStream. The load button later passes pdfStream through a storage permission request to
 * saveToFile, so saving only works after a render has succeeded.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.PDFUrlResponse;
import com.ralnotor.viewmodel.DownloadViewModel;
import com.ralnotor.viewmodel.LeaseViewModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class MyLeaseContractViewFragment extends MainActivityLazyFragment {

    /**
     * The id is stored under "key_data", the same key onCreate reads, so both must change
     * together.
     */
    public static MyLeaseContractViewFragment newInstance(String contractId) {
        MyLeaseContractViewFragment fragment = new MyLeaseContractViewFragment();
        Bundle args = new Bundle();
        args.putString("key_data", contractId);
        fragment.setArguments(args);
        return fragment;
    }

    private PDFView pdfView;

    private View emptyLayout;
    private String contractId;
    private ImageView loadButton;
    private ProgressBar progressBar;
    /**
     * Length reported by the download body; OkHttp gives -1 when the length is unknown, which
     * renderPdf treats as no progress to show.
     */
    private Long contentLength;
    private String pdfUrl;
    /**
     * Second in-memory copy of the PDF, set only at the end of a successful renderPdf; it is null
     * until then, which the load button checks before saving.
     */
    private InputStream pdfStream;
    private MutableLiveData<ServerBean<PDFUrlResponse>> contractLiveData;
    MutableLiveData<ResponseBody> downloadLiveData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_lease_contract_view;
    }

    @Override
    public void onDestroyView() {
        // Recycling frees the viewer's rendering resources before the view hierarchy is torn down,
        // and the isRecycled check keeps it from being recycled twice.
        if (pdfView != null && !pdfView.isRecycled()) {
            pdfView.recycle();
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText("合同详情");
        emptyLayout = view.findViewById(R.id.data_empty_layout);
        progressBar = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.back).setOnClickListener(v -> goBack());
        pdfView = view.findViewById(R.id.pdfView);
        loadButton = view.findViewById(R.id.load);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until renderPdf has stored a copy of the document.
                if (pdfStream != null) {
                    checkPermissionAndSave();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = getArguments();
        }
        // Without arguments contractId stays null and lazyLoad shows the empty state.
        if (bundle != null) {
            contractId = bundle.getString("key_data");
        }
    }

    private void checkPermissionAndSave() {
        // The first callback runs once permission is granted; the second runs when it is refused
        // and shows a toast instead of saving.
        requestStoragePermission(() -> saveToFile(pdfStream),
                () -> Toast.makeText(getContext(), "需要获取读写存储空间权限才能下载", Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void lazyLoad() {
        // With no id there is nothing to request, so the empty state is shown directly.
        if (contractId == null) {
            showEmptyState();
            return;
        }
        // Created and observed once and kept in a field so that repeated lazy loads neither call
        // getPdf again nor add another observer.
        if (contractLiveData != null) {
            return;
        }
        contractLiveData = ViewModelProviders.of(this).get(LeaseViewModel.class)
                .getPdf(contractId, "CONTRACT", null);
        contractLiveData.observe(this, (ServerBean<PDFUrlResponse> bean) -> {
            // A missing or failed response leaves pdfUrl unchanged, so the empty check below
            // decides with whatever URL was stored before.
            PDFUrlResponse res = ServerBean.safeGetBizResponse(bean);
            if (res != null) {
                pdfUrl = res.getPdf_url();
            }
            if (TextUtils.isEmpty(pdfUrl)) {
                pdfView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // Only the first non-empty pdfUrl produces a download and an observer; later
                // values are ignored.
                if (downloadLiveData != null) {
                    return;
                }
                downloadLiveData = ViewModelProviders.of(this).get(DownloadViewModel.class)
                        .downloadFile(pdfUrl);
                // A null body is treated as a failed download and shows the empty state.
                downloadLiveData.observe(this, body -> {
                    if (body != null) {
                        contentLength = body.contentLength();
                        renderPdf(body.byteStream());
                    } else {
                        showEmptyState();
                    }
                });
            }
        });
    }

    void showEmptyState() {
        pdfView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the whole body into memory, then builds two independent ByteArrayInputStreams from it:
     * one goes to the viewer, and pdfStream is kept for saving. On any exception the empty state
     * is shown and pdfStream stays null, so the save button stays inert.
     */
    private void renderPdf(InputStream is) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];

            // Get the download progress
            Long currentLength = 0L;
            int temp;
            while ((temp = is.read(bytes)) > -1) {
                currentLength += temp;
                outputStream.write(bytes, 0, temp);
            }
            outputStream.flush();

            // Calculate the download progress
            if (contentLength <= 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                // Example: with contentLength 2048 and 2048 bytes read, progress is 2048*100/2048
                // = 100 and the bar is hidden; the product is computed in long arithmetic, so
                // large files do not overflow before the division.
                int progress = (int) (currentLength * 100 / contentLength);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // The viewer gets its own stream; closing a ByteArrayInputStream has no effect, so
            // closing it right after load does not take the bytes away from the viewer.
            InputStream stream = new ByteArrayInputStream(outputStream.toByteArray());

            pdfView
                    .fromStream(stream)
                    .load();

            stream.close();
            // Built from the same bytes but positioned at the start independently of the viewer's
            // stream.
            pdfStream = new ByteArrayInputStream(outputStream.toByteArray());
        } catch (Exception ignore) {
            progressBar.setVisibility(View.GONE);
            showEmptyState();
        }
    }

    private void saveToFile(InputStream is) {
        try {
            // the same stream may be saved more than once
            if (is.markSupported()) {
                // For a ByteArrayInputStream, reset returns to the mark, which is the start of the
                // buffer unless mark was called, so each save writes the whole document again.
                is.reset();
            }
            String filePath = Environment.getExternalStorageDirectory() + "/sampleapp/";
            File destFile = new File(filePath);
            if (!destFile.exists()) {
                // mkdir creates only the last folder level; if the folder still does not exist,
                // the FileOutputStream below throws and the catch shows the failure toast.
                destFile.mkdir();
            }
            String fileName = filePath + "示例社区房屋租赁合同" + ".pdf";
            File pdfFile = new File(fileName);
            // The file name is fixed, so each save replaces the previous one.
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            byte[] buffer = new byte[1024];
            // try-with-resources closes the file even when a read or write throws.
            try (OutputStream output = new FileOutputStream(fileName)) {
                while (true) {
                    int read = is.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
            }
            // Closing a ByteArrayInputStream has no effect, so pdfStream stays usable for the next
            // save.
            is.close();
            // Reached only when every step succeeded; any exception shows a failure toast instead.
            Toast.makeText(getContext(), "文件已保存在" + filePath, Toast.LENGTH_SHORT).show();
        } catch (Exception ignore) {
            Toast.makeText(getContext(), "文件保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
