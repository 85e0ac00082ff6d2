/*
 * Gathers a room's fee data for the tenant: utility and living-fee histories, room fee summaries,
 * complaint results, door status and temporary passwords, plus password and power-switch actions.
 * Every method builds a key from the canonical class name and a tag, adds it to requestKeys if
 * absent, and returns the LiveData from the service it calls. Most calls go to ApiClient, while
 * updatePassword and switchEleOn go to ActivityApiService. onCleared passes every recorded key to
 * cancelRequest on ApiClient's instance.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ActivityApiService;
import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.MyWaterPowerBill;
import com.ralnotor.bean.RoomFeeDetail;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.DoorPwdRequest;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.ClientConsumeRecordListResponse;
import com.ralnotor.bean.response.ComplaintsResultResponse;
import com.ralnotor.bean.response.DoorPwdResponse;
import com.ralnotor.bean.response.FeeHistoryRecordResponse;
import com.ralnotor.bean.response.MyConsumeRecordListResponse;
import com.ralnotor.bean.response.NoSmartDeviceRecordResponse;

import java.util.ArrayList;

public class FeeDetailViewModel extends ViewModel {
    /**
     * Collects keys in first-call order with no duplicates. Every tag is fixed except the
     * living-fee history key, which adds a new entry for each new page number.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public MutableLiveData<ServerBean<FeeHistoryRecordResponse>> getWaterPowerHistory(int page, int size) {
        // The tag waterPowerHistoryRecord differs from the method name. page and size are not in
        // the key, so every page shares it.
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "waterPowerHistoryRecord";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getWaterPowerHistory(threadName, page, size);
    }

    public MutableLiveData<ServerBean<ClientConsumeRecordListResponse>> getLifeFeeHistory(Long clientNo, String nodeNo, int pageNo, int pageSize){
        // pageNo is appended, so page 1 and page 2 get
        // com.ralnotor.viewmodel.FeeDetailViewModellifeFeeHistory1 and ...lifeFeeHistory2 and are
        // tracked separately. clientNo and nodeNo are not part of the key.
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "lifeFeeHistory" + pageNo;
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getLifeFeeHistory(threadName, clientNo, nodeNo, pageNo, pageSize);
    }

    public MutableLiveData<ServerBean<NoSmartDeviceRecordResponse>> getNoSmartRecordHistory(Long clientNo, String nodeNo, int pageNo, int pageSize) {
        // Takes the same parameters as getLifeFeeHistory, but the key stays fixed, so all pages
        // share one entry.
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "noSmartRecordHistory";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getNoSmartRecordHistory(threadName, clientNo, nodeNo, pageNo, pageSize);
    }

    /**
     * 日常费用-首页获取房间费用接口
     */
    public MutableLiveData<ServerBean<RoomFeeDetail>> getRoomFeeDetail() {
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "getRoomFeeDetail";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getRoomFeeDetail(threadName);
    }

    /**
     * 获取租客房间信息水电费用
     */
    public MutableLiveData<ServerBean<MyWaterPowerBill>> getMyWaterPower() {
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "myWaterPower";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getMyWaterPower(threadName);
    }

    /**
     * 无智能房查看房间智能化费用
     */
    public MutableLiveData<ServerBean<RoomFeeDetail>> getSmartLive() {
        // Returns a RoomFeeDetail like getRoomFeeDetail, but from ApiClient.getSmartLive under its
        // own smartLive key.
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "smartLive";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getSmartLive(threadName);
    }

    /**
     * 获取生活费消费记录
     */
    public MutableLiveData<ServerBean<MyConsumeRecordListResponse>> getLifeChargeRecordHistory(Long clientNo, String nodeNo, int pageNo, int pageSize) {
        // The key is fixed and shared by all pages, unlike in getLifeFeeHistory.
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "lifeChargeRecordHistory";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getLifeChargeRecordHistory(threadName, clientNo, nodeNo, pageNo, pageSize);
    }

    /**
     * 修改全局密码
     */
    public LiveData<ServerBean<Object>> updatePassword(String password) {
        // This call goes to ActivityApiService instead of ApiClient, though its key is recorded in
        // the same list. It returns LiveData rather than MutableLiveData, so callers cannot set
        // values through this type.
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "updatePwd";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ActivityApiService.getInstance().updatePassword(threadName, password);
    }

    /**
     * 房间状态是否可用
     */
    public MutableLiveData<ServerBean<BooleanResultResponse>> getRoomAccess() {
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "getRoomAccess";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getRoomAccess(threadName);
    }

    /**
     * 开启智能化电电闸
     */
    public LiveData<ServerBean<Object>> switchEleOn(String password) {

        // Forwards the password to ActivityApiService.switchEleOn under the fixed eleSwitchOn key.
        // Like updatePassword, it returns read-only LiveData.
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "eleSwitchOn";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ActivityApiService.getInstance().switchEleOn(threadName, password);
    }

    /**
     * 获取投诉结果
     */
    public MutableLiveData<ServerBean<ComplaintsResultResponse>> getComplainResult() {
        String threadName = FeeDetailViewModel.class.getCanonicalName() + "getComplainResult";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getComplainResult(threadName);
    }

    public MutableLiveData<ServerBean<DoorPwdResponse>> getDoorStatus(DoorPwdRequest request) {
        // getDoorStatus and getDoorTemPwd take the same DoorPwdRequest but use separate keys, so
        // both can be tracked at once.
        String name = FeeDetailViewModel.class.getCanonicalName() + "getDoorStatus";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }

        return ApiClient.getInstance().getDoorStatus(name, request);
    }

    public MutableLiveData<ServerBean<DoorPwdResponse>> getDoorTemPwd(DoorPwdRequest request) {
        String name = FeeDetailViewModel.class.getCanonicalName() + "getDoorTemPwd";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }

        return ApiClient.getInstance().getDoorTemPwd(name, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // One instance is fetched before the loop and used for every key.
        ApiClient activityApiService = ApiClient.getInstance();
        for (String threadKey : requestKeys) {
            activityApiService.cancelRequest(threadKey);
        }
    }
}
