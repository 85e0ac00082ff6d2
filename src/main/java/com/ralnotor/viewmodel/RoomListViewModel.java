/*
 * Backs the room-service screens: repair and cleaning appointments with their lists, progress and
 * details; repair categories, cleaning prices and base work hours; complaint lists, scopes,
 * details, handling logs and comments; plus image upload. Every network method except uploadImage
 * builds a key from the canonical class name and a suffix, adds it to requestKeys when absent, and
 * passes it with its arguments to the ApiClient singleton. getFixAndCleanList, getProgress and
 * getRepairInfo embed an argument in the key, so each distinct value gets its own entry. onCleared
 * cancels each non-empty recorded key through the same client.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.ralnotor.bean.ComplaintDetail;
import com.ralnotor.bean.FixAndCleanInfo;
import com.ralnotor.bean.ImageUploadResult;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.ComplaintCommentRequest;
import com.ralnotor.bean.request.CreateComplaintRequest;
import com.ralnotor.bean.request.FixAndCleanAppointRequest;
import com.ralnotor.bean.request.FixAndCleanListRequest;
import com.ralnotor.bean.request.PostStringBodyRequest;
import com.ralnotor.bean.request.RepairCommentRequest;
import com.ralnotor.bean.response.BasePriceList;
import com.ralnotor.bean.response.CheckRepairCreatResponse;
import com.ralnotor.bean.response.ClearFixProgressResponse;
import com.ralnotor.bean.response.ComplaintCreateResponse;
import com.ralnotor.bean.response.ComplaintHandleLogResponse;
import com.ralnotor.bean.response.ComplaintResponse;
import com.ralnotor.bean.response.ComplaintsResponse;
import com.ralnotor.bean.response.ComplaintsScopeResponse;
import com.ralnotor.bean.response.RepairIdResponse;
import com.ralnotor.bean.response.RepairSpeciesResponse;
import com.ralnotor.bean.response.ServicesWorkHoursResponse;
import com.ralnotor.api.ApiClient;
import com.ralnotor.api.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoomListViewModel extends ViewModel {
    /**
     * Grows with each distinct key. Fixed-suffix methods add one entry each, while the
     * argument-keyed methods add one per value; for example, loading progress for repairs "1", "2"
     * and "3" adds three entries. It is a plain list, so contains is a linear scan.
     */
    private List<String> requestKeys = new ArrayList<>();

    /**
     * 获取预约列表接口
     *
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<List<FixAndCleanInfo>>> getFixAndCleanList(FixAndCleanListRequest request) {
        // Key includes repair type and status, e.g. type 1 and status 2 give
        // "com.ralnotor.viewmodel.RoomListViewModel_1_2", so each type and status pair has
        // its own key. request must not be null.
        String key = RoomListViewModel.class.getCanonicalName() + "_" + request.getRepairType() + "_" + request.getRepairStatus();
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getFixAndCleanList(key, request);
    }

    /**
     * 提交预约信息
     *
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<RepairIdResponse>> submitFixAndCleanAppointment(FixAndCleanAppointRequest request) {
        // Fixed key with a leading underscore, "_fix_and_clean_appointment", shared by every
        // submission.
        String key = RoomListViewModel.class.getCanonicalName() + "_fix_and_clean_appointment";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().submitFixAndCleanAppointment(key, request);
    }

    /**
     * 投诉反馈处理记录
     *
     * @param complaintId
     * @return
     */
    public MutableLiveData<ServerBean<ComplaintHandleLogResponse>> getComplaintHandleLog(String complaintId) {
        // complaintId is not in the key, so handling logs for any complaint share
        // "com.ralnotor.viewmodel.RoomListViewModelgetComplaintHandleLog".
        String key = RoomListViewModel.class.getCanonicalName() + "getComplaintHandleLog";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getComplaintHandleLog(key, complaintId);
    }

    /**
     * 获取投诉范围列表
     *
     * @return
     */
    public MutableLiveData<ServerBean<ComplaintsScopeResponse>> getComplaintsScope() {
        // The scope list takes no arguments, so repeat calls map to the single key ending in
        // "getComplaintsScope".
        String key = RoomListViewModel.class.getCanonicalName() + "getComplaintsScope";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getComplaintsScope(key);
    }

    /**
     * 获取维修种类
     *
     * @return
     */
    public MutableLiveData<ServerBean<RepairSpeciesResponse>> getRepairSpecies() {
        // Fixed key ending in "getRepairSpecies"; repeat loads of repair categories reuse the same
        // entry.
        String key = RoomListViewModel.class.getCanonicalName() + "getRepairSpecies";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getRepairSpecies(key);
    }

    /**
     * 获取保洁收费标准
     *
     * @return
     */
    public MutableLiveData<ServerBean<BasePriceList>> getClearPro() {
        // Fixed key for the cleaning price list; it is stored once however often the list is
        // loaded.
        String key = RoomListViewModel.class.getCanonicalName() + "getClearPro";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getClearPro(key);
    }

    /**
     * 获取投诉列表
     *
     * @return
     */
    public MutableLiveData<ServerBean<ComplaintsResponse>> getComplaintsList() {
        // Suffix is "getComplaintsListList", with "List" doubled. It still differs from
        // getComplaintList's "getComplaintList", so the two complaint-list calls keep separate
        // keys.
        String key = RoomListViewModel.class.getCanonicalName() + "getComplaintsListList";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getComplaintsList(key);
    }

    /**
     * 获取清洁维修进度
     *
     * @param repairId
     * @return
     */
    public MutableLiveData<ServerBean<ClearFixProgressResponse>> getProgress(String repairId) {
        // repairId is appended, e.g. id "42" gives
        // "com.ralnotor.viewmodel.RoomListViewModelgetProgress42", and a null id is appended
        // as "null". Each repair gets its own key.
        String key = RoomListViewModel.class.getCanonicalName() + "getProgress" + repairId;
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getProgress(key, repairId);
    }

    /**
     * 添加维修评论
     *
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<Object>> addRepairComment(RepairCommentRequest request) {
        // Suffix "repairComment" does not follow the method name; all repair comments share it.
        String key = RoomListViewModel.class.getCanonicalName() + "repairComment";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().addRepairComment(key, request);
    }

    /**
     * 获取投诉详情
     *
     * @param complaintId
     * @return
     */
    public MutableLiveData<ServerBean<ComplaintDetail>> getComplaintDetail(String complaintId) {
        // complaintId is left out of the key, unlike the ids in getProgress and getRepairInfo, so
        // details for different complaints share one entry.
        String key = RoomListViewModel.class.getCanonicalName() + "getComplaintDetail";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getComplaintDetail(key, complaintId);
    }

    /**
     * 添加投诉评论
     *
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<Object>> addComplaintComment(ComplaintCommentRequest request) {
        // Fixed "complaintComment" key, shared by every complaint comment regardless of the
        // request.
        String key = RoomListViewModel.class.getCanonicalName() + "complaintComment";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().addComplaintComment(key, request);
    }

    /**
     * 获取清洁维修列表
     *
     * @param businessId
     * @param page
     * @param pageSize
     * @return
     */
    public MutableLiveData<ServerBean<List<FixAndCleanInfo>>> getClearAndFixList(String businessId, int page, int pageSize) {
        // businessId, page and pageSize are left out, so all pages of this list share
        // "com.ralnotor.viewmodel.RoomListViewModelgetClearAndFixList".
        String key = RoomListViewModel.class.getCanonicalName() + "getClearAndFixList";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getClearAndFixList(key, businessId, page, pageSize);
    }

    /**
     * 清洁维修详情
     *
     * @param businessId
     * @return
     */
    public MutableLiveData<ServerBean<FixAndCleanInfo>> getRepairInfo(String businessId) {
        // Key is the class name, an underscore and businessId, e.g. "7" gives
        // "com.ralnotor.viewmodel.RoomListViewModel_7", so each item has its own key.
        String key = RoomListViewModel.class.getCanonicalName() + "_" + businessId;
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getRepairInfo(key, businessId);
    }

    /**
     * 维修确认
     *
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<Object>> confirmRepair(PostStringBodyRequest request) {
        // Suffix is "repairConfirm"; the string-body request is forwarded as given.
        String key = RoomListViewModel.class.getCanonicalName() + "repairConfirm";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().confirmRepair(key, request);
    }

    /**
     * 检查能否创建维修
     *
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<CheckRepairCreatResponse>> checkRepairCreate(FixAndCleanAppointRequest request) {
        // Suffix is spelled "checkRepaitCreate". It takes the same request type as
        // submitFixAndCleanAppointment but uses a different key, so the check and the submission
        // are tracked apart.
        String key = RoomListViewModel.class.getCanonicalName() + "checkRepaitCreate";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().checkRepairCreate(key, request);
    }

    /**
     * 获取投诉列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    public MutableLiveData<ServerBean<ComplaintResponse>> getComplaintList(int page, int pageSize) {
        // page and pageSize stay out of the key, so every page shares
        // "com.ralnotor.viewmodel.RoomListViewModelgetComplaintList".
        String key = RoomListViewModel.class.getCanonicalName() + "getComplaintList";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getComplaintList(key, page, pageSize);
    }

    /**
     * 投诉提交
     *
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<ComplaintCreateResponse>> createComplaint(CreateComplaintRequest request) {
        // Fixed "createComplaint" key, reused by each complaint submission.
        String key = RoomListViewModel.class.getCanonicalName() + "createComplaint";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().createComplaint(key, request);
    }

    /**
     * 查询基本工时
     *
     * @param roomId
     * @param nowTime
     * @return
     */
    public MutableLiveData<ServerBean<ServicesWorkHoursResponse>> getBaseWorkHours(String roomId, Long nowTime) {
        // roomId and nowTime are not in the key; nowTime is a boxed Long passed on unchanged.
        String key = RoomListViewModel.class.getCanonicalName() + "getBaseWorkHours";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getBaseWorkHours(key, roomId, nowTime);
    }

    /**
     * No key is built or recorded here, so onCleared has nothing to cancel for an upload.
     * FileUploader receives file first and then type, the reverse of this method's parameter
     * order.
     */
    public MutableLiveData<ServerBean<ImageUploadResult>> uploadImage(String type, File file) {
        return FileUploader.uploadImage(file, type);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        for (String key : requestKeys) {
            // TextUtils.isEmpty passes over null or empty entries; every other key is sent to
            // cancelRequest one at a time.
            if (!TextUtils.isEmpty(key)) {
                ApiClient.getInstance().cancelRequest(key);
            }
        }
    }
}
