/*
 * Loads notices, safety notices and their types, person flow and come-home records, and marks
 * notices read, all through the ApiClient singleton. Each method builds a key from the class's
 * canonical name plus a suffix, records it in requestKeys if absent, and passes it along with its
 * arguments. onCleared then cancels each recorded key. getNoticeDetail is the only method that
 * puts an argument, the notice ID, into its key. The paged and filtered lists use one fixed key
 * each, whatever the page or code.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.ReadNoticesRequest;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.ComeHomeWarningResponse;
import com.ralnotor.bean.response.FireSafetyResponse;
import com.ralnotor.bean.response.FlowRecordsResponse;
import com.ralnotor.bean.response.NoticeIfonResponse;
import com.ralnotor.bean.response.NoticeListResponse;
import com.ralnotor.bean.response.SafetyNoticesResponse;
import com.ralnotor.bean.response.SafetyTypeResponse;
import com.ralnotor.bean.response.ShowNoticeDialogResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticeListViewModel extends ViewModel {
    /**
     * Holds at most one key per method, except for getNoticeDetail, which adds one entry per
     * distinct notice ID.
     */
    private List<String> requestKeys = new ArrayList();

    public MutableLiveData<ServerBean<NoticeIfonResponse>> getNoticeDetail(String noticeId) {
        // For notice "42" the suffix is "getNoticeDetail42", so details of different notices are
        // tracked and cancelled under separate keys.
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getNoticeDetail" + noticeId;
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getNoticeDetail(markKey, noticeId);
    }

    /**
     * pageNumber and pageSize are not in the key, so every page shares one entry.
     */
    public MutableLiveData<ServerBean<NoticeListResponse>> getNoticeList(int pageNumber, int pageSize) {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getNoticeList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getNoticeList(markKey, pageNumber, pageSize);
    }

    public MutableLiveData<ServerBean<FlowRecordsResponse>> getPersonFlowList() {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getPersonFlowList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getPersonFlowList(markKey);
    }

    public MutableLiveData<ServerBean<SafetyNoticesResponse>> getSafetyNotice() {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getSafetyNotice";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getSafetyNotice(markKey);
    }

    public MutableLiveData<ServerBean<SafetyTypeResponse>> getSafetyNoticeTypeList() {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getSafetyNoticeTypeList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getSafetyNoticeTypeList(markKey);
    }

    public MutableLiveData<ServerBean<ShowNoticeDialogResponse>> isNoticeDialogShown() {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "isShowNoticeDialog";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().isNoticeDialogShown(markKey);
    }

    /**
     * Read-marking is recorded like the reads, so a pending mark-as-read request is cancelled when
     * this ViewModel is cleared.
     */
    public MutableLiveData<ServerBean<BooleanResultResponse>> readNotice(ReadNoticesRequest request) {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "readNotice";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().readNotice(markKey, request);
    }

    /**
     * Returns the same response type as getSafetyNotice but uses its own key, so the two requests
     * are tracked and cancelled independently.
     */
    public MutableLiveData<ServerBean<SafetyNoticesResponse>> getComeHomeNotice() {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getComeHomeNotice";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getComeHomeNotice(markKey);
    }

    public MutableLiveData<ServerBean<FireSafetyResponse>> getSafetyList(int pageNum, int pageSize) {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getSagetyList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getSafetyList(markKey, pageNum, pageSize);
    }

    public MutableLiveData<ServerBean<FlowRecordsResponse>> getFlowList(int pageNum, int pageSize) {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getFlowList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getFlowList(markKey, pageNum, pageSize);
    }

    /**
     * code, pageNum and pageSize are all left out of the key, so lists for different codes share
     * one key.
     */
    public MutableLiveData<ServerBean<ComeHomeWarningResponse>> getComeHomeList(String code, int pageNum, int pageSize) {
        String markKey = NoticeListViewModel.class.getCanonicalName() + "getComeHomeList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getComeHomeList(markKey, code, pageNum, pageSize);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // ApiClient.getInstance() is called once per key rather than once before the loop; each
        // key is cancelled on the instance it returns.
        Iterator it = this.requestKeys.iterator();
        while (it.hasNext()) {
            ApiClient.getInstance().cancelRequest((String) it.next());
        }
    }
}
