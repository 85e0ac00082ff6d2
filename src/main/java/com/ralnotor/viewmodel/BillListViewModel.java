/*
 * Loads bill lists, unpaid bills, paged personal bills and paged rent records through ApiClient.
 * One request tag is recorded per distinct key, and onCleared cancels each one through ApiClient.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.RentBill;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.BillListResponse;
import com.ralnotor.bean.response.MyBillListResponse;
import com.ralnotor.bean.response.WaitPayBillResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class BillListViewModel extends ViewModel {

    private List<String> requestTags = new ArrayList<>();


    /**
     * 账单列表
     */
    public BillListViewModel() {

    }

    public MutableLiveData<ServerBean<BillListResponse>> getBillList(String authid) {
        // The tag is the class name plus authid with no method name, so it equals getMyBillList's
        // tag whenever authid equals billType.
        String requestTag = BillListViewModel.class.getCanonicalName() + authid;
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getBillList(requestTag, authid);
    }

    public MutableLiveData<ServerBean<WaitPayBillResponse>> getWaitPayBill() {
        String requestTag = BillListViewModel.class.getCanonicalName() + "getWaitPayBill";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getWaitPayBill(requestTag);
    }

    public MutableLiveData<ServerBean<MyBillListResponse>> getMyBillList(int pageIndex, int pageSize, String billType, String status) {
        // Paging values and status are not in the tag, so every page of one billType reuses it.
        String requestTag = BillListViewModel.class.getCanonicalName() + billType;
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getMyBillList(requestTag, pageIndex, pageSize, billType, status);
    }

    public MutableLiveData<ServerBean<RentBill>> getRentList(String billId, int pageIndex, int pageSize, long queryDate) {
        // Example: billId "42" gives the class name followed by "42getRentList"; a null billId
        // appends the text "null".
        String requestTag = BillListViewModel.class.getCanonicalName() + billId + "getRentList";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        // queryDate is passed through as the given long; this class applies no conversion to it.
        return ApiClient.getInstance().getRentList(requestTag, billId, pageIndex, pageSize, queryDate);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        for (String requestTag : requestTags) {
            ApiClient.getInstance().cancelRequest(requestTag);
        }
    }
}
