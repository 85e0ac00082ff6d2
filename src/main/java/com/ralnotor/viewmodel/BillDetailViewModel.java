/*
 * Fetches a bill's detail, its receipt and a checked detail view through ApiClient, each
 * identified by the auid and billid arguments. Tags are the canonical class name plus a fixed
 * suffix, recorded once each. onCleared cancels them through ApiClient.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.BillDetail;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class BillDetailViewModel extends ViewModel {

    private List<String> requestTags = new ArrayList<>();


    public BillDetailViewModel() {

    }

    public MutableLiveData<ServerBean<BillDetail>> getBillDetail(String auid, String billid) {
        // Neither auid nor billid is in the tag, so opening two different bills reuses one tag.
        String requestTag = BillDetailViewModel.class.getCanonicalName() + "getBillDetail";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getBillDetail(requestTag, auid, billid);
    }

    public MutableLiveData<ServerBean<StringResultResponse>> getBillReceipt(String auid, String billid) {
        String requestTag = BillDetailViewModel.class.getCanonicalName() + "getBillReceipt";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getBillReceipt(requestTag, auid, billid);
    }

    /**
     * Returns the same BillDetail type as getBillDetail, but under a separate tag and client call.
     */
    public MutableLiveData<ServerBean<BillDetail>> getCheckBillDetail(String auid, String billid) {
        String requestTag = BillDetailViewModel.class.getCanonicalName() + "getcheckBillDetail";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getCheckBillDetail(requestTag, auid, billid);
    }

    /**
     * At most three tags exist, one per public request method.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        for (String requestTag : requestTags) {
            ApiClient.getInstance().cancelRequest(requestTag);
        }
    }
}
