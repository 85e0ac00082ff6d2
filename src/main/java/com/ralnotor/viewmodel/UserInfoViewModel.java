/*
 * Exposes account, room, contract, checkout and company-billing requests to the UI as LiveData by
 * forwarding each call to one of two singletons, ActivityApiService (held as repository) or
 * ApiClient, together with a string key. The ViewModel keeps no state besides that reference, and
 * each method returns whatever stream the singleton gives back. Most keys are classTag with a
 * method-specific suffix appended, while a few are plain literals or shared constants. The static
 * clearCaches drops entries on both singletons by key, so the key chosen in each method decides
 * which clearCaches call, if any, names it.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.CompanyRoomTopMsg;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.ThirdAppId;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.BankTransferRequest;
import com.ralnotor.bean.request.CodeCheckRequest;
import com.ralnotor.bean.request.ConfirmRenterRequest;
import com.ralnotor.bean.request.ConfirmcheckoutRecordRequest;
import com.ralnotor.bean.request.ISRegisterRequest;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.bean.request.ThirdLoginRequest;
import com.ralnotor.bean.response.ButlerResponse;
import com.ralnotor.bean.response.CheckoutConfirmResponse;
import com.ralnotor.bean.response.CheckoutRecordResponse;
import com.ralnotor.bean.response.CompanyRecargeresponse;
import com.ralnotor.bean.response.EaseExpiredResponse;
import com.ralnotor.bean.response.EnterAndOutResponse;
import com.ralnotor.bean.response.EsignUrlResponse;
import com.ralnotor.bean.response.ISRegisterResponse;
import com.ralnotor.bean.response.IntelligDeviceResponse;
import com.ralnotor.bean.response.RefundConfirmResponse;
import com.ralnotor.bean.response.RoomListRespones;
import com.ralnotor.bean.response.TuiSuJiSuanResponse;
import com.ralnotor.api.ApiClient;
import com.ralnotor.api.ActivityApiService;

public class UserInfoViewModel extends ViewModel {

    /**
     * Fully qualified class name that prefixes most keys below; login, getUserInfo, checkCode and
     * getCompanyRoomTopMsg pass it bare.
     */
    private static final String classTag = UserInfoViewModel.class.getName();

    /**
     * Shared by getRoomInfo and getIntelligDevice, so both requests go to ApiClient under the same
     * key.
     */
    private static final String roomInfoCacheKey = classTag + "_room_info";

    private static final String thirdLoginCacheKey = classTag + "_third_login";

    /**
     * Used only by getThirdAppId, and clearCaches does not pass it.
     */
    private static final String thirdAppIdCacheKey = classTag + "_getThirdAppId";

    private ActivityApiService repository = ActivityApiService.getInstance();

    /**
     * Static, so it can run without a ViewModel instance; it works directly on the singleton
     * services.
     */
    public static void clearCaches() {
        // The bare classTag here covers login, getUserInfo and checkCode, which pass that exact
        // key to ActivityApiService; it does not reach ApiClient, where getCompanyRoomTopMsg also
        // uses bare classTag.
        ActivityApiService.getInstance().clearCache(classTag);

        // Covers both getRoomInfo and getIntelligDevice, since they share this key.
        ApiClient.getInstance().clearCache(roomInfoCacheKey);

        // Key used by thirdLogin.
        ActivityApiService.getInstance().clearCache(thirdLoginCacheKey);
    }

    /**
     * login, checkCode, register and thirdLogin return LiveData. The other calls return MutableLiveData.
     */
    public LiveData<ServerBean<UserInfo>> login(LoginRequest loginRequest) {
        return repository.login(classTag, loginRequest);
    }

    public MutableLiveData<ServerBean<EnterAndOutResponse>> getEnterInfo(String communityId) {
        // The suffix is appended with no separator, so the key is the class name directly followed
        // by "getEnterInfo".
        return ApiClient.getInstance().getEnterInfo(classTag + "getEnterInfo", communityId);
    }

    public MutableLiveData<ServerBean<EsignUrlResponse>> getEsignUrl(String eContractId) {
        return ApiClient.getInstance().getEsignUrl(classTag + "getEsignUrl", eContractId);
    }

    public MutableLiveData<ServerBean<CompanyRoomTopMsg>> getCompanyRoomTopMsg() {
        return ApiClient.getInstance().getCompanyRoomTopMsg(classTag);
    }

    public MutableLiveData<ServerBean<RefundConfirmResponse>> getRefundConfirmList() {
        return ApiClient.getInstance().getRefundConfirmList(classTag + "getRefundConfirmList");
    }

    public MutableLiveData<ServerBean<ThirdAppId>> getThirdAppId() {
        return repository.getThirdAppId(thirdAppIdCacheKey);
    }

    public MutableLiveData<ServerBean<UserInfo>> getUserInfo() {
        return repository.getUserInfo(classTag);
    }

    public MutableLiveData<ServerBean<EaseExpiredResponse>> getWaitSignContractList() {
        return ApiClient.getInstance().getWaitSignContractList(classTag + "getWaitSginContratList");
    }

    public MutableLiveData<ServerBean<ButlerResponse>> getButler() {
        return ApiClient.getInstance().getMyButler(classTag + "myButiler");
    }

    public LiveData<ServerBean<Object>> checkCode(CodeCheckRequest codeCheckRequest) {
        return repository.checkCode(classTag, codeCheckRequest);
    }

    public MutableLiveData<ServerBean<Object>> confirmRenter(ConfirmRenterRequest request) {
        return ApiClient.getInstance().confirmRenter(classTag + "confirmRenter", request);
    }


    public MutableLiveData<ServerBean<CheckoutConfirmResponse>> getCheckoutWaitConfirm() {
        return ApiClient.getInstance().getCheckoutWaitConfirm(classTag + "getCheckoutWaitConfirm");
    }

    public MutableLiveData<ServerBean<IntelligDeviceResponse>> getIntelligDevice(String roomNum) {
        // Uses roomInfoCacheKey rather than a classTag suffix, so the ApiClient call in
        // clearCaches names this request too.
        return ApiClient.getInstance().getIntelligDevice(roomInfoCacheKey, roomNum);
    }


    public MutableLiveData<ServerBean<TuiSuJiSuanResponse>> getRenterCheckout(String id) {
        return ApiClient.getInstance().getRenterCheckout(classTag + "getRenterCheckout", id);
    }

    public LiveData<ServerBean<ISRegisterResponse>> register(ISRegisterRequest request) {
        // The key is a bare literal with no classTag prefix, unlike most calls here.
        return repository.isRegister("isRegister", request);
    }

    public MutableLiveData<ServerBean<Object>> cancelTuiSu() {
        return ApiClient.getInstance().cancelTuiSu(classTag + "cancelTuiSu");
    }

    public LiveData<ServerBean<UserInfo>> thirdLogin(ThirdLoginRequest request) {
        return repository.thirdLogin(thirdLoginCacheKey, request);
    }

    public MutableLiveData<ServerBean<RoomInfo>> getRoomInfo(boolean forConstruct) {
        return ApiClient.getInstance().getRoomInfo(roomInfoCacheKey, forConstruct);
    }

    public MutableLiveData<ServerBean<Object>> bankTransfer(BankTransferRequest request) {
        // Literal key without classTag, as in the two company list calls below.
        return ApiClient.getInstance().companyBankTransfer("companyBankTransfer", request);
    }


    public MutableLiveData<ServerBean<RoomListRespones>> getCompanyRoomList(String keyword, String orderFeild) {
        return ApiClient.getInstance().getCompanyRoomList("getCompanyRoomList", keyword, orderFeild);
    }

    /**
     * page and pageSize are passed through unchanged, with no range check here.
     */
    public MutableLiveData<ServerBean<CompanyRecargeresponse>> getCompanyRechargeList(String keyword, String month,
                                                                          int page, int pageSize) {
        return ApiClient.getInstance().getCompanyRechargeList("getCompanyRecargeList", keyword, month, page, pageSize);
    }

    public MutableLiveData<ServerBean<CheckoutRecordResponse>> getCheckoutRecord(String orderId) {
        return ApiClient.getInstance().getCheckoutRecord(classTag + "getCheckoutRecord", orderId);
    }

    public MutableLiveData<ServerBean<Object>> confirmCheckoutRecord(ConfirmcheckoutRecordRequest request) {
        // Uses the same key string as getCheckoutRecord.
        return ApiClient.getInstance().confirmCheckoutRecord(classTag + "getCheckoutRecord", request);
    }

    public MutableLiveData<ServerBean<Object>> applyRefund(ConfirmRenterRequest request) {
        // Reuses ConfirmRenterRequest as the body, forwarded to applyTuiSu.
        return ApiClient.getInstance().applyTuiSu(classTag + "applyTuiSu", request);
    }
}
