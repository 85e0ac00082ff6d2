/*
 * Loads a tenant's check-in history, wallet recharge records and the room's renter list from
 * ApiClient. Each request uses a fixed key built from the canonical class name and a method tag.
 * Each method records its key in requestKeys at most once and returns ApiClient's LiveData.
 * onCleared passes all recorded keys to ApiClient's cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.HistoryRecord;
import com.ralnotor.bean.response.RechargeRecordResponse;
import com.ralnotor.bean.response.RoomRenterResponse;

import java.util.ArrayList;

public class HistoryRecordViewModel extends ViewModel {
    /**
     * Holds up to three keys. Page numbers are not part of them, so every page of a history shares
     * one key.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 租客历史入住记录
     */
    public MutableLiveData<ServerBean<HistoryRecord>> getCheckInHistory(int pageNo, int pageSize) {
        String threadName = HistoryRecordViewModel.class.getCanonicalName() + "getCheckInHistory";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getCheckInHistory(threadName, pageNo, pageSize);
    }

    /**
     * 租客个人钱包充值记录
     */
    public MutableLiveData<ServerBean<RechargeRecordResponse>> getRechargeRecord(int pageNo, int pageSize) {
        String threadName = HistoryRecordViewModel.class.getCanonicalName() + "getRechargeRecord";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getRechargeRecord(threadName, pageNo, pageSize);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Covers only the keys recorded before this runs, including the key from getRoomRenterList
        // even though that method is declared below.
        ApiClient activityApiService = ApiClient.getInstance();
        for (String threadKey : requestKeys) {
            activityApiService.cancelRequest(threadKey);
        }
    }

    /**
     * 获取房间租客列表
     */
    public MutableLiveData<ServerBean<RoomRenterResponse>> getRoomRenterList(){
        String threadName = HistoryRecordViewModel.class.getCanonicalName() + "getRoomRenterList";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getRoomRenterList(threadName);
    }
}
