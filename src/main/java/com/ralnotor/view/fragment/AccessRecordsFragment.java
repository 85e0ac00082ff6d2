/*
 * Shows the user's access records as a paged list with an empty-state view. PagingHelper2 calls
 * loadRecords with a page number and size; each call observes a new LiveData from
 * NoticeListViewModel.getFlowList. Results for page 0 replace the adapter contents and later pages
 * are appended. Each result, including a failed one, ends with pager.onLoadFinished and the number
 * of records received.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.FlowRecordsBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.FlowRecordsResponse;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.view.adapter.AccessRecordsAdapter;
import com.ralnotor.viewmodel.NoticeListViewModel;

import java.util.List;

/**
 * 出入记录
 */
public class AccessRecordsFragment extends MainActivityFragment {

    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private AccessRecordsAdapter adapter;
    /**
     * The pager decides which page to request and calls loadRecords; the observer reports back to
     * it through onLoadFinished.
     */
    private PagingHelper2 pager;
    private Observer<ServerBean<FlowRecordsResponse>> recordsObserver;
    /**
     * Holds the most recent page only; it is read after the branches to get the count passed to
     * the pager.
     */
    private  List<FlowRecordsBean> records;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_access_records, container, false);
        initView(root);
        return root;
    }


    private void initView(View view){
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
        RelativeLayout parentLayout = view.findViewById(R.id.parent);
        parentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));

        TextView titleView = view.findViewById(R.id.title);
        titleView.setText("出入记录");

        view.findViewById(R.id.back).setOnClickListener(v->{
            closeFragment();
        });

        emptyLayout = view.findViewById(R.id.layout_empty_data);

        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AccessRecordsAdapter(getContext(),"LIST",AccessRecordsFragment.this);
        recyclerView.setAdapter(adapter);
        // loadRecords is the pager's load callback, so every page request goes through it.
        pager=new PagingHelper2(recyclerView, this::loadRecords,true, 0);
        // Starts the first load; without this call the list stays empty until the pager is
        // triggered some other way.
        pager.refresh(); //开始了第一次分页
    }


    private void loadRecords(int page,int pageSize) {
        // A fresh observer is built for each page request and stored in the field, replacing the
        // previous one.
        recordsObserver = bizResponseServerBean -> {
            FlowRecordsResponse bizResponse = ServerBean.safeGetBizResponse(bizResponseServerBean);
            if (bizResponse!=null){
                records = bizResponse.getFlow_records();
                if (records==null||records.isEmpty()){
                    // Page 0 is treated as the first page: an empty first page shows the empty
                    // view, while an empty later page leaves the rows already loaded.
                    if (pager.getCurrentPage()==0){
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }else{
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Example: page 0 returns 10 records and page 1 returns 10 more, so the list
                    // shows 20 rows; a refresh back to page 0 replaces them.
                    if(pager.getCurrentPage()==0){
                        adapter.setRecords(records);
                    }else{
                        adapter.addRecords(records);
                    }
                }
            }else{
                // A failed response counts as zero records, and it also shows the empty view when
                // it was for the first page.
                records = null;
                if (pager.getCurrentPage()==0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            int dataCount = 0;
            if (records != null) dataCount = records.size();
            // The count is reported on every path, including failures, so the pager is told that
            // the load finished.
            pager.onLoadFinished(bizResponseServerBean, dataCount);
        };
        // The observer is bound to the fragment's lifecycle, so results stop arriving once the
        // fragment is destroyed.
        ViewModelProviders.of(this).get(NoticeListViewModel.class).getFlowList(page,pageSize).observe(this, recordsObserver);
    }


}
