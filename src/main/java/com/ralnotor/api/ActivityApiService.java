/*
 * Holds no state and delegates to ApiClient's shared instance. Most methods pick a biz_request:
 * their request object, a NullRequest when the endpoint takes no arguments, or a name/value map
 * built by params. They pass it to post with their own method name as the endpoint and the
 * expected biz_response type, and get back the LiveData ApiClient keeps for that key and endpoint.
 * So loading page 1 and then page 2 of getPrizeList with one key pushes both results into one
 * LiveData, the later replacing the earlier. login and thirdLogin are routed to ApiClient.login
 * instead, and cancelRequest and clearCache only delegate.
 */
package com.ralnotor.api;

import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.ThirdAppId;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.AddInvoiceAddressRequest;
import com.ralnotor.bean.request.AddInvoiceMsgRequest;
import com.ralnotor.bean.request.AddInvoiceTitleRequest;
import com.ralnotor.bean.request.AddLableUserMsgRequest;
import com.ralnotor.bean.request.BindingRequest;
import com.ralnotor.bean.request.CodeCheckRequest;
import com.ralnotor.bean.request.FaceLivenessRequest;
import com.ralnotor.bean.request.ForgetPasswordRequest;
import com.ralnotor.bean.request.GetUserAppRequest;
import com.ralnotor.bean.request.ISRegisterRequest;
import com.ralnotor.bean.request.InvoiceApplicationRequest;
import com.ralnotor.bean.request.InvoiceApplyRequest;
import com.ralnotor.bean.request.LoginRequest;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.bean.request.ModifyMobileRequest;
import com.ralnotor.bean.request.ModifyUserInfoRequest;
import com.ralnotor.bean.request.NullRequest;
import com.ralnotor.bean.request.RegisterRequest;
import com.ralnotor.bean.request.TemplateConfirmRequest;
import com.ralnotor.bean.request.ThirdLoginRequest;
import com.ralnotor.bean.response.ActivitiesResponse;
import com.ralnotor.bean.response.ActivityDetailResponse;
import com.ralnotor.bean.response.BillDateResponse;
import com.ralnotor.bean.response.BooleanFixedResponse;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.CommunityServicesResponse;
import com.ralnotor.bean.response.EducationResponse;
import com.ralnotor.bean.response.FanLiDataResponse;
import com.ralnotor.bean.response.FrozenCapitalResponse;
import com.ralnotor.bean.response.HasEvaluateResponse;
import com.ralnotor.bean.response.HomeMenuResponse;
import com.ralnotor.bean.response.HostUrlResponse;
import com.ralnotor.bean.response.ISRegisterResponse;
import com.ralnotor.bean.response.IndustryResponse;
import com.ralnotor.bean.response.LableListResponse;
import com.ralnotor.bean.response.LableUserMsgPerResponse;
import com.ralnotor.bean.response.MenuListResponse;
import com.ralnotor.bean.response.PublicitylistResponse;
import com.ralnotor.bean.response.RebateChannelResponse;
import com.ralnotor.bean.response.RebateWalletResponse;
import com.ralnotor.bean.response.RoomGroupsResponse;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.bean.response.UserPrizeRecordResponse;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 账号、首页活动、返利、发票、标签等接口。请求经 ApiClient 发出（同样的 PostBody、路径规则和按 key
 * 保存的 LiveData），cancelRequest / clearCache 与 ApiClient 共用同一份登记。
 */
public class ActivityApiService {

    /**
     * Eagerly created singleton; this class has no fields, so all request state lives in
     * ApiClient.
     */
    private static final ActivityApiService INSTANCE = new ActivityApiService();

    public static ActivityApiService getInstance() {
        return INSTANCE;
    }

    /**
     * With Object as the data type, Gson parses biz_response into generic maps, lists, strings,
     * numbers or booleans rather than a bean; the same holds for every Object-typed endpoint
     * below.
     */
    public MutableLiveData<ServerBean<Object>> addInvoiceMsg(String key, AddInvoiceMsgRequest request) {
        return post(key, "addInvoiceMsg", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> addLableUserMsg(String key, AddLableUserMsgRequest request) {
        return post(key, "addLableUserMsg", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> applyInvoice(String key, InvoiceApplyRequest request) {
        return post(key, "applyInvoice", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> bindAccount(String key, BindingRequest request) {
        return post(key, "bindAccount", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> checkCode(String key, CodeCheckRequest codeCheckRequest) {
        return post(key, "checkCode", codeCheckRequest, Object.class);
    }
    /**
     * A NullRequest object is sent as biz_request for endpoints that take no arguments.
     */
    public MutableLiveData<ServerBean<BooleanResultResponse>> checkFace(String key) {
        return post(key, "checkFace", new NullRequest(), BooleanResultResponse.class);
    }
    /**
     * params turns the pair into a one-entry map, so biz_request is serialized as an object with a
     * single id field holding the given string.
     */
    public MutableLiveData<ServerBean<CommunityServicesResponse>> communityServices(String key, String id) {
        return post(key, "communityServices", params("id", id), CommunityServicesResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> confirmTemplate(String key, TemplateConfirmRequest request) {
        return post(key, "confirmTemplate", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> deleteInvoice(String key, String invoiceId) {
        return post(key, "deleteInvoice", params("invoice_id", invoiceId), Object.class);
    }
    public MutableLiveData<ServerBean<Object>> deleteInvoiceAddress(String key, String addressId) {
        return post(key, "deleteInvoiceAddress", params("address_id", addressId), Object.class);
    }
    /**
     * Four name/value pairs become an ordered map: with memberType "a", transactionType "b",
     * pageNum 1 and pageSize 20 the JSON carries member_type, transaction_type, page_num and
     * page_size in that order, the ints autoboxed and written as numbers.
     */
    public MutableLiveData<ServerBean<RebateWalletResponse>> getAccountBalance(String key, String memberType, String transactionType, int pageNum, int pageSize) {
        return post(key, "getAccountBalance", params("member_type", memberType, "transaction_type", transactionType, "page_num", pageNum, "page_size", pageSize), RebateWalletResponse.class);
    }
    /**
     * getActivities and getHomeBanners share ActivitiesResponse, as the two detail calls share
     * ActivityDetailResponse, but each keeps its own LiveData because ApiClient looks it up by
     * endpoint name as well as key.
     */
    public MutableLiveData<ServerBean<ActivitiesResponse>> getActivities(String key, String id) {
        return post(key, "getActivities", params("id", id), ActivitiesResponse.class);
    }
    public MutableLiveData<ServerBean<ActivityDetailResponse>> getActivityDetail(String key, String id) {
        return post(key, "getActivityDetail", params("id", id), ActivityDetailResponse.class);
    }
    public MutableLiveData<ServerBean<BooleanResultResponse>> getAliPayAccount(String key) {
        return post(key, "getAliPayAccount", new NullRequest(), BooleanResultResponse.class);
    }
    public MutableLiveData<ServerBean<CommunityServicesResponse>> getAppModelShow(String key) {
        return post(key, "getAppModelShow", new NullRequest(), CommunityServicesResponse.class);
    }
    public MutableLiveData<ServerBean<RebateChannelResponse>> getChannelTab(String key) {
        return post(key, "getChannelTab", new NullRequest(), RebateChannelResponse.class);
    }
    public MutableLiveData<ServerBean<EducationResponse>> getEducationList(String key) {
        return post(key, "getEducationList", new NullRequest(), EducationResponse.class);
    }
    public MutableLiveData<ServerBean<StringResultResponse>> getFaceLivenessResult(String key, String bizId) {
        return post(key, "getFaceLivenessResult", params("biz_id", bizId), StringResultResponse.class);
    }
    public MutableLiveData<ServerBean<FanLiDataResponse>> getFanLiData(String key) {
        return post(key, "getFanLiData", new NullRequest(), FanLiDataResponse.class);
    }
    public MutableLiveData<ServerBean<FrozenCapitalResponse>> getFrozenCapital(String key) {
        return post(key, "getFrozenCapital", new NullRequest(), FrozenCapitalResponse.class);
    }
    public MutableLiveData<ServerBean<ActivityDetailResponse>> getHomeBannerDetail(String key, String id) {
        return post(key, "getHomeBannerDetail", params("id", id), ActivityDetailResponse.class);
    }
    public MutableLiveData<ServerBean<ActivitiesResponse>> getHomeBanners(String key, String id) {
        return post(key, "getHomeBanners", params("id", id), ActivitiesResponse.class);
    }
    public MutableLiveData<ServerBean<HomeMenuResponse>> getHomeMenuList(String key) {
        return post(key, "getHomeMenuList", new NullRequest(), HomeMenuResponse.class);
    }
    public MutableLiveData<ServerBean<RoomGroupsResponse>> getHomeRecommend(String key) {
        return post(key, "getHomeRecommend", new NullRequest(), RoomGroupsResponse.class);
    }
    /**
     * The company_code lookup still goes to the usual base address; its result does not change
     * where this or later requests are sent, which only ApiClient.baseUrl decides.
     */
    public MutableLiveData<ServerBean<HostUrlResponse>> getHostUrl(String key, String companyCode) {
        return post(key, "getHostUrl", params("company_code", companyCode), HostUrlResponse.class);
    }
    public MutableLiveData<ServerBean<RebateWalletResponse>> getIncomeAccount(String key, String memberType, int pageNum, int pageSize) {
        return post(key, "getIncomeAccount", params("member_type", memberType, "page_num", pageNum, "page_size", pageSize), RebateWalletResponse.class);
    }
    public MutableLiveData<ServerBean<IndustryResponse>> getIndustryList(String key) {
        return post(key, "getIndustryList", new NullRequest(), IndustryResponse.class);
    }
    public MutableLiveData<ServerBean<BooleanFixedResponse>> getIsFixed(String key, String id) {
        return post(key, "getIsFixed", params("id", id), BooleanFixedResponse.class);
    }
    public MutableLiveData<ServerBean<LableListResponse>> getLableList(String key, String type) {
        return post(key, "getLableList", params("type", type), LableListResponse.class);
    }
    public MutableLiveData<ServerBean<LableUserMsgPerResponse>> getLableUserMessage(String key) {
        return post(key, "getLableUserMessage", new NullRequest(), LableUserMsgPerResponse.class);
    }
    /**
     * current_id comes before label_type in the JSON because params fills a LinkedHashMap in
     * argument order.
     */
    public MutableLiveData<ServerBean<MenuListResponse>> getMenuList(String key, String currentId, String labelType) {
        return post(key, "getMenuList", params("current_id", currentId, "label_type", labelType), MenuListResponse.class);
    }
    /**
     * Paged endpoints reuse one LiveData per key and endpoint, so it holds only the latest page; a
     * screen that shows several pages has to keep the earlier ones itself.
     */
    public MutableLiveData<ServerBean<UserPrizeRecordResponse>> getPrizeList(String key, int pageNum, int pageSize) {
        return post(key, "getPrizeList", params("page_num", pageNum, "page_size", pageSize), UserPrizeRecordResponse.class);
    }
    public MutableLiveData<ServerBean<PublicitylistResponse>> getPublicityList(String key, int pageNum, int pageSize) {
        return post(key, "getPublicityList", params("page_num", pageNum, "page_size", pageSize), PublicitylistResponse.class);
    }
    /**
     * Example: getSpecialId(k, "t", "s", "m", "n") sends type, source, menu_key and menu_type with
     * those values, in that order.
     */
    public MutableLiveData<ServerBean<StringResultResponse>> getSpecialId(String key, String type, String source, String menuKey, String menuType) {
        return post(key, "getSpecialId", params("type", type, "source", source, "menu_key", menuKey, "menu_type", menuType), StringResultResponse.class);
    }
    public MutableLiveData<ServerBean<BillDateResponse>> getStartAndEndDate(String key, String businessType) {
        return post(key, "getStartAndEndDate", params("business_type", businessType), BillDateResponse.class);
    }
    public MutableLiveData<ServerBean<ThirdAppId>> getThirdAppId(String key) {
        return post(key, "getThirdAppId", new NullRequest(), ThirdAppId.class);
    }
    public MutableLiveData<ServerBean<FanLiDataResponse>> getUseSpecialId(String key) {
        return post(key, "getUseSpecialId", new NullRequest(), FanLiDataResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> getUserApp(String key, GetUserAppRequest requestBody) {
        return post(key, "getUserApp", requestBody, Object.class);
    }
    /**
     * This LiveData is the same instance ApiClient.login fills for the same key after a successful
     * login, so an observer attached here also receives the logged-in user.
     */
    public MutableLiveData<ServerBean<UserInfo>> getUserInfo(String key) {
        return post(key, "getUserInfo", new NullRequest(), UserInfo.class);
    }
    public MutableLiveData<ServerBean<StringResultResponse>> getUserType(String key) {
        return post(key, "getUserType", new NullRequest(), StringResultResponse.class);
    }
    public MutableLiveData<ServerBean<HasEvaluateResponse>> hasEvaluate(String key) {
        return post(key, "hasEvaluate", new NullRequest(), HasEvaluateResponse.class);
    }
    public MutableLiveData<ServerBean<ISRegisterResponse>> isRegister(String key, ISRegisterRequest request) {
        return post(key, "isRegister", request, ISRegisterResponse.class);
    }
    /**
     * Unlike the other methods, login returns a LiveData created per call and not stored under the
     * key, so clearCache does not touch it; on success ApiClient.login also saves the token that
     * later requests send as a header.
     */
    public MutableLiveData<ServerBean<UserInfo>> login(String key, LoginRequest loginRequest) {
        return ApiClient.getInstance().login(key, "login", loginRequest);
    }
    public MutableLiveData<ServerBean<Object>> manageInvoiceAddress(String key, AddInvoiceAddressRequest request) {
        return post(key, "manageInvoiceAddress", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> manageInvoiceTitle(String key, AddInvoiceTitleRequest request) {
        return post(key, "manageInvoiceTitle", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> modifyMobile(String key, ModifyMobileRequest request) {
        return post(key, "modifyMobile", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> modifyUserInfo(String key, ModifyUserInfoRequest request) {
        return post(key, "modifyUserInfo", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> register(String key, RegisterRequest request) {
        return post(key, "register", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> requestFaceLiveness(String key, FaceLivenessRequest request) {
        return post(key, "requestFaceLiveness", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> resetPassword(String key, ForgetPasswordRequest request) {
        return post(key, "resetPassword", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> sendMessageCode(String key, MessageCodeRequest request) {
        return post(key, "sendMessageCode", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> setPhoneType(String key, String labelType) {
        return post(key, "setPhoneType", params("label_type", labelType), Object.class);
    }
    public MutableLiveData<ServerBean<Object>> signLable(String key) {
        return post(key, "signLable", new NullRequest(), Object.class);
    }
    public MutableLiveData<ServerBean<Object>> submitInvoiceApplication(String key, InvoiceApplicationRequest request) {
        return post(key, "submitInvoiceApplication", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> switchEleOn(String key, String leaseRoomId) {
        return post(key, "switchEleOn", params("lease_room_id", leaseRoomId), Object.class);
    }
    /**
     * Same path as login with the endpoint name thirdLogin, so its biz_response is also parsed as
     * LoginResponse.
     */
    public MutableLiveData<ServerBean<UserInfo>> thirdLogin(String key, ThirdLoginRequest request) {
        return ApiClient.getInstance().login(key, "thirdLogin", request);
    }
    /**
     * The password is sent as a password field of biz_request, like any other parameter.
     */
    public MutableLiveData<ServerBean<Object>> updatePassword(String key, String password) {
        return post(key, "updatePassword", params("password", password), Object.class);
    }

    /**
     * All services share ApiClient's one OkHttpClient and tag calls with the key, so this also
     * cancels calls started directly through ApiClient with the same key, then drops the key's
     * stored LiveData.
     */
    public void cancelRequest(String key) {
        ApiClient.getInstance().cancelRequest(key);
    }

    /**
     * Drops only the registry entry; requests already in flight still post to the LiveData they
     * captured, and anyone still holding it keeps receiving them.
     */
    public void clearCache(String key) {
        ApiClient.getInstance().clearCache(key);
    }

    /**
     * Forwards to ApiClient's package-private post; every caller here passes a plain class as
     * dataType.
     */
    private static <T> MutableLiveData<ServerBean<T>> post(String key, String api, Object bizRequest, Type dataType) {
        return ApiClient.getInstance().post(key, api, bizRequest, dataType);
    }

    /**
     * Expects alternating names and values: an odd count throws ArrayIndexOutOfBoundsException and
     * a non-String name throws ClassCastException inside ApiClient.params.
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        return ApiClient.params(namesAndValues);
    }
}
