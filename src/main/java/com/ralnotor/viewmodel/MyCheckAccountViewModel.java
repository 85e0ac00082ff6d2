/*
 * Loads account statements, bill dates, bill types and the project and room lists, all through the
 * ApiClient singleton. Each method records its key in requestKeys before calling, and onCleared
 * cancels every recorded key. The two statement-list methods put the page number and size into the
 * key, so each distinct page gets its own key and list entry. The other methods use one fixed key
 * each.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.CheckAccountRequest;
import com.ralnotor.bean.response.BillDateResponse;
import com.ralnotor.bean.response.MyCheckAccountResponse;
import com.ralnotor.bean.response.RoomOfbillResponse;
import com.ralnotor.bean.response.UserProjectBillTypeResponse;
import com.ralnotor.bean.response.UserProjectResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

public class MyCheckAccountViewModel extends ViewModel {
    /**
     * Duplicates are skipped on add, but the paged keys vary, so the list grows by one entry for
     * each distinct page number and size requested.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public MutableLiveData<ServerBean<MyCheckAccountResponse>> getCheckAccountList(int pageNum, int pageSize) {
        // Page number and size both go into the key. Page 2 with size 10 gives
        // "com.ralnotor.viewmodel.MyCheckAccountViewModelgetCheckAccountList2-10". The "-"
        // keeps the two apart, so 1 and 20 give "1-20" while 12 and 0 give "12-0".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(MyCheckAccountViewModel.class.getCanonicalName());
        stringBuilder.append("getCheckAccountList");
        stringBuilder.append(pageNum);
        stringBuilder.append("-");
        stringBuilder.append(pageSize);
        String markKey = stringBuilder.toString();
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getCheckAccountList(markKey, pageNum, pageSize);
    }

    /**
     * A fixed key, so repeated bill-date requests share one entry.
     */
    public MutableLiveData<ServerBean<BillDateResponse>> getBillDate() {
        String markKey = MyCheckAccountViewModel.class.getCanonicalName() + "getBillDate";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getBillDate(markKey);
    }

    public MutableLiveData<ServerBean<UserProjectBillTypeResponse>> getBillTypeList() {
        String markKey = MyCheckAccountViewModel.class.getCanonicalName() + "getBillTypeList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getBillTypeList(markKey);
    }

    public MutableLiveData<ServerBean<UserProjectResponse>> getCheckAccountProjectList() {
        String markKey = MyCheckAccountViewModel.class.getCanonicalName() + "getCheckAccountProjectList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getCheckAccountProjectList(markKey);
    }

    public MutableLiveData<ServerBean<RoomOfbillResponse>> getCheckAccountRoomList() {
        String markKey = MyCheckAccountViewModel.class.getCanonicalName() + "getCheckAccountRoomList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getCheckAccountRoomList(markKey);
    }

    /**
     * Built like getCheckAccountList's key, but with "getMyCheckAccountList" and the page values
     * read from the request: pageNum 3 with pageSize 20 gives "getMyCheckAccountList3-20". No
     * other request fields go into the key, so two requests for the same page and size share one
     * key.
     */
    public MutableLiveData<ServerBean<MyCheckAccountResponse>> getMyCheckAccountList(CheckAccountRequest request) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(MyCheckAccountViewModel.class.getCanonicalName());
        stringBuilder.append("getMyCheckAccountList");
        stringBuilder.append(request.getPageNum());
        stringBuilder.append("-");
        stringBuilder.append(request.getPageSize());
        String markKey = stringBuilder.toString();
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getMyCheckAccountList(markKey, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Fetches the singleton once and cancels each key through it; with an empty list this does
        // nothing.
        ApiClient apiClientServer = ApiClient.getInstance();
        Iterator it = this.requestKeys.iterator();
        while (it.hasNext()) {
            apiClientServer.cancelRequest((String) it.next());
        }
    }
}
