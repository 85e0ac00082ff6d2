/*
 * Shows one community notice in full, looking it up by the id that newInstance put in the
 * arguments. onCreateView inflates the layout and calls initViews. initViews wires the back button
 * and, given a non-empty id, calls loadNotice. loadNotice observes NoticeListViewModel's detail
 * data and writes the title, project name, date and HTML body into the views as each response
 * arrives. TCAgent gets a page start in initViews and a page end in onDestroyView, both under the
 * same string resource, so each view lifetime reports one matching pair.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.NoticeList;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.NoticeIfonResponse;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.NoticeListViewModel;
import com.tendcloud.tenddata.TCAgent;

public class AnnoucementDetailFragment extends MainActivityFragment {

    private TextView titleText;
    private TextView projectNameText;
    private TextView dateText;
    private WebView contentWebView;

    /**
     * Reads the arguments bundle directly, so the fragment must have been created through
     * newInstance. The view fields are assigned here before loadNotice runs, because its observer
     * writes into them.
     */
    private void initViews(View view) {
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_shequgogngao_xaingqing));
        String id = getArguments().getString("id");
        FrameLayout toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView titleTV = view.findViewById(R.id.title);
        titleTV.setText("社区公告");
        titleText = view.findViewById(R.id.gongg_title);
        projectNameText = view.findViewById(R.id.gongg_project_name);
        dateText = view.findViewById(R.id.gongg_date);
        contentWebView = view.findViewById(R.id.gongg_content);

        View.OnClickListener listener = v -> {
            int id1 = v.getId();
            if (id1 == R.id.back) {
                closeFragment();
            }
        };
        view.findViewById(R.id.back).setOnClickListener(listener);
        // A null or empty id sends no request, and the views keep whatever the layout shows by
        // default.
        if (!TextUtils.isEmpty(id)) {
            loadNotice(id);
        }
    }

    /**
     * The view model is scoped to this fragment and observed with the fragment as lifecycle owner,
     * so every emission refills the views. A field that arrives null or empty leaves its view at
     * the previous value instead of clearing it.
     */
    private void loadNotice(String id) {
        ViewModelProviders.of(this).get(NoticeListViewModel.class)
                .getNoticeDetail(id)
                .observe(this, serverBean -> {
                    // A null business response, or a response without notice info, changes no
                    // view.
                    NoticeIfonResponse rsp = ServerBean.safeGetBizResponse(serverBean);
                    if (rsp != null) {
                        NoticeList noticeIfo = rsp.getNotice_ifo();
                        if (noticeIfo == null) {
                            return;
                        }
                        String projectName = noticeIfo.getProject_name();
                        String title = noticeIfo.getTitle();
                        String content = noticeIfo.getContent();
                        Long createTime = noticeIfo.getCreate_time();
                        if (!TextUtils.isEmpty(projectName)) {
                            projectNameText.setText(projectName);
                        }
                        if (!TextUtils.isEmpty(title)) {
                            titleText.setText(title);
                        }
                        if (!TextUtils.isEmpty(content)) {
                            // prepend a default text style to the notice HTML
                            content = "<style>*{font-size:15px;line-height:23px;}p{color:#666666;}</style>" + content;
                            // With a null base URL the page loads without any host to resolve
                            // relative references against. The null history URL adds no extra
                            // history entry.
                            contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        }
                        // A null, zero or negative timestamp counts as missing, and the date label
                        // stays as it was.
                        if (createTime != null && createTime > 0) {
                            dateText.setText(
                                    DateUtils.format(createTime, "yyyy.MM.dd HH:mm:ss")
                            );
                        }
                    }
                }
                );
    }

    /**
     * Stores the id under the "id" key, which is the key initViews reads back.
     */
    public static AnnoucementDetailFragment newInstance(String noticeId) {
        AnnoucementDetailFragment fragment = new AnnoucementDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", noticeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_annoucement_detail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the onPageStart call in initViews and runs before super so the activity is
        // still available.
        TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_shequgogngao_xaingqing));
        super.onDestroyView();
    }
}
