/*
 * Turns endpoint calls into asynchronous POST requests whose results arrive as LiveData. Endpoint
 * methods here and in ActivityApiService call post, which takes the LiveData registered for the
 * key and endpoint name, then send, which serializes a PostBody, builds the request through
 * newRequest from baseUrl, path and the stored token, tags it with the key and enqueues it with
 * callback. callback runs on OkHttp's threads, turns each non-cancelled outcome into a non-null
 * ServerBean and delivers it with postValue. getAddress and login use a LiveData of their own
 * outside the registry, download issues a plain GET, and cancelRequest, clearCache and
 * clearAllCaches prune the registry and in-flight calls.
 */
package com.ralnotor.api;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ralnotor.bean.BillDetail;
import com.ralnotor.bean.CompanyRoomTopMsg;
import com.ralnotor.bean.ComplaintDetail;
import com.ralnotor.bean.FixAndCleanInfo;
import com.ralnotor.bean.MyWaterPowerBill;
import com.ralnotor.bean.OrderCreateResult;
import com.ralnotor.bean.RedPointResponse;
import com.ralnotor.bean.RentBill;
import com.ralnotor.bean.RoomFeeDetail;
import com.ralnotor.bean.RoomInfo;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.UseCouponResponse;
import com.ralnotor.bean.request.BankTransferRequest;
import com.ralnotor.bean.request.BargainCutResquest;
import com.ralnotor.bean.request.BusinessTypesRequest;
import com.ralnotor.bean.request.CCBOpenAccountRequest;
import com.ralnotor.bean.request.CheckAccountRequest;
import com.ralnotor.bean.request.CollectRequest;
import com.ralnotor.bean.request.ComplaintCommentRequest;
import com.ralnotor.bean.request.ConfirmRenterRequest;
import com.ralnotor.bean.request.ConfirmcheckoutRecordRequest;
import com.ralnotor.bean.request.CouponBindRequest;
import com.ralnotor.bean.request.CreateComplaintRequest;
import com.ralnotor.bean.request.DoorPwdRequest;
import com.ralnotor.bean.request.EnergyGoldRecordRequest;
import com.ralnotor.bean.request.FixAndCleanAppointRequest;
import com.ralnotor.bean.request.FixAndCleanListRequest;
import com.ralnotor.bean.request.HouseSearchRequest;
import com.ralnotor.bean.request.JGSaveRegistraIDRequest;
import com.ralnotor.bean.request.NullRequest;
import com.ralnotor.bean.request.OrderCreateRequest;
import com.ralnotor.bean.request.PinduoduoPostRequest;
import com.ralnotor.bean.request.PostBody;
import com.ralnotor.bean.request.PostStringBodyRequest;
import com.ralnotor.bean.request.PushMsgReadRequest;
import com.ralnotor.bean.request.ReadNoticesRequest;
import com.ralnotor.bean.request.RentCouponRequest;
import com.ralnotor.bean.request.RepairCommentRequest;
import com.ralnotor.bean.request.SelectionRequest;
import com.ralnotor.bean.request.UserFavorRequest;
import com.ralnotor.bean.request.WalletCodeRequest;
import com.ralnotor.bean.response.AddressResponse;
import com.ralnotor.bean.response.BankListResponse;
import com.ralnotor.bean.response.BargainStatusResponse;
import com.ralnotor.bean.response.BargainUserInfoResponse;
import com.ralnotor.bean.response.BargainWorkResponse;
import com.ralnotor.bean.response.BasePriceList;
import com.ralnotor.bean.response.BillDateResponse;
import com.ralnotor.bean.response.BillListResponse;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.BrandDetailResponse;
import com.ralnotor.bean.response.BrandProjectsResponse;
import com.ralnotor.bean.response.BreakfastProductResponse;
import com.ralnotor.bean.response.ButlerResponse;
import com.ralnotor.bean.response.CCBOpenAccountResponse;
import com.ralnotor.bean.response.CCBUrlResponse;
import com.ralnotor.bean.response.CCBWalletDetailResponse;
import com.ralnotor.bean.response.CheckRepairCreatResponse;
import com.ralnotor.bean.response.CheckoutConfirmResponse;
import com.ralnotor.bean.response.CheckoutRecordResponse;
import com.ralnotor.bean.response.CityListResponse;
import com.ralnotor.bean.response.ClearFixProgressResponse;
import com.ralnotor.bean.response.ClientConsumeRecordListResponse;
import com.ralnotor.bean.response.ClientFavorTypesResponse;
import com.ralnotor.bean.response.CollectListResponse;
import com.ralnotor.bean.response.ComeHomeWarningResponse;
import com.ralnotor.bean.response.CommodityListResponse;
import com.ralnotor.bean.response.CommunityActivitiesDetail;
import com.ralnotor.bean.response.CommunityActivitiesResponse;
import com.ralnotor.bean.response.CompanyRecargeresponse;
import com.ralnotor.bean.response.ComplaintCreateResponse;
import com.ralnotor.bean.response.ComplaintHandleLogResponse;
import com.ralnotor.bean.response.ComplaintResponse;
import com.ralnotor.bean.response.ComplaintsResponse;
import com.ralnotor.bean.response.ComplaintsResultResponse;
import com.ralnotor.bean.response.ComplaintsScopeResponse;
import com.ralnotor.bean.response.ContractResponse;
import com.ralnotor.bean.response.ConventionResultResponse;
import com.ralnotor.bean.response.CouponBindSuccessResponse;
import com.ralnotor.bean.response.CouponResponse;
import com.ralnotor.bean.response.DoorPwdResponse;
import com.ralnotor.bean.response.DrankAmountResponse;
import com.ralnotor.bean.response.DrankBalanceResponse;
import com.ralnotor.bean.response.DrankUseWaterResponse;
import com.ralnotor.bean.response.DrankWalletResponse;
import com.ralnotor.bean.response.DrawRedWrapRespoonse;
import com.ralnotor.bean.response.DrinkPayTypeResponse;
import com.ralnotor.bean.response.DrinkRechargeListResponse;
import com.ralnotor.bean.response.EaseExpiredResponse;
import com.ralnotor.bean.response.EnergyDetailResponse;
import com.ralnotor.bean.response.EnergyGoldRecordResponse;
import com.ralnotor.bean.response.EnterAndOutResponse;
import com.ralnotor.bean.response.EsignUrlResponse;
import com.ralnotor.bean.response.FeeHistoryRecordResponse;
import com.ralnotor.bean.response.FireSafetyResponse;
import com.ralnotor.bean.response.FlowRecordsResponse;
import com.ralnotor.bean.response.HelloInfoResponse;
import com.ralnotor.bean.response.HistoryRecord;
import com.ralnotor.bean.response.HouseResponse;
import com.ralnotor.bean.response.HouseSearchResponse;
import com.ralnotor.bean.response.IntelligDeviceResponse;
import com.ralnotor.bean.response.InvoiceAddressListResponse;
import com.ralnotor.bean.response.InvoiceAddressManagerResponse;
import com.ralnotor.bean.response.InvoiceApplyDetailRespones;
import com.ralnotor.bean.response.InvoiceDetailRespones;
import com.ralnotor.bean.response.InvoiceHeadListResponse;
import com.ralnotor.bean.response.InvoiceHistoryListRespones;
import com.ralnotor.bean.response.InvoiceHistoryRespones;
import com.ralnotor.bean.response.InvoiceListResponse;
import com.ralnotor.bean.response.KFResponse;
import com.ralnotor.bean.response.LeaseCheckOutInfoResponse;
import com.ralnotor.bean.response.LeaseExpiredInfoResponse;
import com.ralnotor.bean.response.LeaseExpiredListResponse;
import com.ralnotor.bean.response.LeaseResponse;
import com.ralnotor.bean.response.LoginResponse;
import com.ralnotor.bean.response.MessageTypesResponse;
import com.ralnotor.bean.response.MyBillListResponse;
import com.ralnotor.bean.response.MyCheckAccountResponse;
import com.ralnotor.bean.response.MyConsumeRecordListResponse;
import com.ralnotor.bean.response.MywalletInfoResponse;
import com.ralnotor.bean.response.NoSmartDeviceRecordResponse;
import com.ralnotor.bean.response.NoticeIfonResponse;
import com.ralnotor.bean.response.NoticeListResponse;
import com.ralnotor.bean.response.PDFUrlResponse;
import com.ralnotor.bean.response.PaymentMethodResponse;
import com.ralnotor.bean.response.ProductRecommendResponse;
import com.ralnotor.bean.response.ProductResponse;
import com.ralnotor.bean.response.PushMessageResponse;
import com.ralnotor.bean.response.PushMsgDetailResponse;
import com.ralnotor.bean.response.RechargeRecordResponse;
import com.ralnotor.bean.response.RecommendSiteResponse;
import com.ralnotor.bean.response.RefundConfirmResponse;
import com.ralnotor.bean.response.RepairIdResponse;
import com.ralnotor.bean.response.RepairSpeciesResponse;
import com.ralnotor.bean.response.RoomListRespones;
import com.ralnotor.bean.response.RoomOfbillResponse;
import com.ralnotor.bean.response.RoomRenterResponse;
import com.ralnotor.bean.response.SafetyNoticesResponse;
import com.ralnotor.bean.response.SafetyTypeResponse;
import com.ralnotor.bean.response.SelectionResponse;
import com.ralnotor.bean.response.ServicesWorkHoursResponse;
import com.ralnotor.bean.response.ShowNoticeDialogResponse;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.bean.response.TuiSuJiSuanResponse;
import com.ralnotor.bean.response.UpdateVersionResponse;
import com.ralnotor.bean.response.UserFavorResponse;
import com.ralnotor.bean.response.UserProjectBillTypeResponse;
import com.ralnotor.bean.response.UserProjectResponse;
import com.ralnotor.bean.response.WaitPayBillResponse;
import com.ralnotor.bean.response.WalletCheckCodeResponse;
import com.ralnotor.bean.response.WalletGuideStatusResponse;
import com.ralnotor.bean.response.WalletPreOpenResultResponse;
import com.ralnotor.bean.response.WelfareResponse;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 服务器接口。每个方法把请求对象包进 PostBody（biz_request），以 JSON POST 到服务器地址 + 接口路径，
 * 把返回解析成 ServerBean 后 postValue 到按 key（和接口）保存的 LiveData：同一个 key 再次请求时，
 * 新结果推给同一个 LiveData，只观察一次的界面也能收到。连不上、HTTP 错误、JSON 解析失败时推一个
 * 不成功的 ServerBean。ActivityApiService 和 FileUploader 也经过这里，共用 cancelRequest / clearCache。
 */
public class ApiClient {

    /**
     * 系统属性：设置后（如 http://127.0.0.1:8080/）所有请求都发到这个地址，不再发往 ApiConfig.baseUrl
     */
    public static final String BACKEND_PROPERTY = "ralnotor.backend";

    /**
     * Content type of every PostBody that send serializes; the charset parameter marks the JSON
     * text as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Eagerly created singleton; the registry only links a page's calls and its observers when
     * every caller goes through this one instance.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Handler on the main looper; login posts to it so its two setValue calls run on the main
     * thread, where LiveData requires setValue.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * One client for all calls: its dispatcher holds the queued and running calls that
     * cancelRequest scans by tag, so a call made on another client could not be cancelled by key.
     * Package-private so other classes in this package can issue calls with it.
     */
    final OkHttpClient client = new OkHttpClient();
    /**
     * Default Gson, used both to serialize PostBody requests and to parse ServerBean responses
     * with the reflective type built in callback.
     */
    private final Gson gson = new Gson();
    /**
     * key -> 接口名 -> 该请求结果的 LiveData
     */
    private final Map<String, Map<String, MutableLiveData<?>>> liveDataByKey = new HashMap<>();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Endpoint methods pass their own name as the api argument, which both selects the path
     * (app/addComplaintComment here) and names the LiveData slot under the key; the key becomes
     * the OkHttp tag that cancelRequest matches.
     */
    public MutableLiveData<ServerBean<Object>> addComplaintComment(String key, ComplaintCommentRequest request) {
        return post(key, "addComplaintComment", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> addRepairComment(String key, RepairCommentRequest request) {
        return post(key, "addRepairComment", request, Object.class);
    }
    /**
     * applyTuiSu and confirmRenter take the same request type but hit different endpoints, each
     * with its own LiveData under the key.
     */
    public MutableLiveData<ServerBean<Object>> applyTuiSu(String key, ConfirmRenterRequest request) {
        return post(key, "applyTuiSu", request, Object.class);
    }
    public MutableLiveData<ServerBean<CouponBindSuccessResponse>> bindCoupon(String key, CouponBindRequest request) {
        return post(key, "bindCoupon", request, CouponBindSuccessResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> cancelTuiSu(String key) {
        return post(key, "cancelTuiSu", new NullRequest(), Object.class);
    }
    public MutableLiveData<ServerBean<WalletCheckCodeResponse>> checkCcbWalletCode(String key, WalletCodeRequest request) {
        return post(key, "checkCcbWalletCode", request, WalletCheckCodeResponse.class);
    }
    public MutableLiveData<ServerBean<CheckRepairCreatResponse>> checkRepairCreate(String key, FixAndCleanAppointRequest request) {
        return post(key, "checkRepairCreate", request, CheckRepairCreatResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> collectOp(String key, CollectRequest request) {
        return post(key, "collectOp", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> commodityBrowsing(String key, PinduoduoPostRequest body) {
        return post(key, "commodityBrowsing", body, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> companyBankTransfer(String key, BankTransferRequest request) {
        return post(key, "companyBankTransfer", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> confirmCheckoutRecord(String key, ConfirmcheckoutRecordRequest request) {
        return post(key, "confirmCheckoutRecord", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> confirmRenter(String key, ConfirmRenterRequest request) {
        return post(key, "confirmRenter", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> confirmRepair(String key, PostStringBodyRequest request) {
        return post(key, "confirmRepair", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> consentConvention(String key, NullRequest request) {
        return post(key, "consentConvention", request, Object.class);
    }
    /**
     * The ids are boxed Longs, so null is accepted; the default Gson skips null map values, so a
     * null id is left out of the JSON rather than sent as 0.
     */
    public MutableLiveData<ServerBean<Object>> couponRecharge(String key, Long leaseId, Long roomId, String couponNumber) {
        return post(key, "couponRecharge", params("lease_id", leaseId, "room_id", roomId, "coupon_number", couponNumber), Object.class);
    }
    public MutableLiveData<ServerBean<ComplaintCreateResponse>> createComplaint(String key, CreateComplaintRequest request) {
        return post(key, "createComplaint", request, ComplaintCreateResponse.class);
    }
    public MutableLiveData<ServerBean<OrderCreateResult>> createOrder(String key, OrderCreateRequest request) {
        return post(key, "createOrder", request, OrderCreateResult.class);
    }
    public MutableLiveData<ServerBean<BargainUserInfoResponse>> cutBargain(String key, BargainCutResquest request) {
        return post(key, "cutBargain", request, BargainUserInfoResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> energySign(String key, String energyMoney) {
        return post(key, "energySign", params("energy_money", energyMoney), Object.class);
    }
    /**
     * The primitive long is autoboxed into the map and written as a JSON number.
     */
    public MutableLiveData<ServerBean<Object>> getActivitiesCanEnroll(String key, long activityId) {
        return post(key, "getActivitiesCanEnroll", params("activity_id", activityId), Object.class);
    }
    public MutableLiveData<ServerBean<CommunityActivitiesDetail>> getActivitiesDetail(String key, long activityId) {
        return post(key, "getActivitiesDetail", params("activity_id", activityId), CommunityActivitiesDetail.class);
    }
    /**
     * 省、市、区共用一个接口，调用方每次按层级另挂观察者，所以每次请求一个新的 LiveData，观察者只收到自己这一次的结果
     */
    public MutableLiveData<ServerBean<AddressResponse>> getAddress(int parentId, String type) {
        // Passes the literal "getAddress" as the key, so the call is tagged with it and only
        // cancelRequest("getAddress") cancels it, not a page's own key. The LiveData never enters
        // the registry, so clearCache has nothing of it to remove, and a cancelled call leaves it
        // without a value.
        MutableLiveData<ServerBean<AddressResponse>> liveData = new MutableLiveData<>();
        send("getAddress", "getAddress", params("parent_id", parentId, "type", type), liveData, AddressResponse.class);
        return liveData;
    }
    public MutableLiveData<ServerBean<BargainStatusResponse>> getBargainStatus(String key, String id) {
        return post(key, "getBargainStatus", params("id", id), BargainStatusResponse.class);
    }
    public MutableLiveData<ServerBean<BargainUserInfoResponse>> getBargainUserInfo(String key, String id) {
        return post(key, "getBargainUserInfo", params("id", id), BargainUserInfoResponse.class);
    }
    public MutableLiveData<ServerBean<BargainWorkResponse>> getBargainWork(String key) {
        return post(key, "getBargainWork", new NullRequest(), BargainWorkResponse.class);
    }
    /**
     * now_time is a boxed Long, so a null time is omitted from the JSON.
     */
    public MutableLiveData<ServerBean<ServicesWorkHoursResponse>> getBaseWorkHours(String key, String roomId, Long nowTime) {
        return post(key, "getBaseWorkHours", params("room_id", roomId, "now_time", nowTime), ServicesWorkHoursResponse.class);
    }
    public MutableLiveData<ServerBean<BillDateResponse>> getBillDate(String key) {
        return post(key, "getBillDate", new NullRequest(), BillDateResponse.class);
    }
    public MutableLiveData<ServerBean<BillDetail>> getBillDetail(String key, String billId, String renterWentDutchBillId) {
        return post(key, "getBillDetail", params("bill_id", billId, "renter_went_dutch_bill_id", renterWentDutchBillId), BillDetail.class);
    }
    public MutableLiveData<ServerBean<BillListResponse>> getBillList(String key, String authId) {
        return post(key, "getBillList", params("auth_id", authId), BillListResponse.class);
    }
    public MutableLiveData<ServerBean<StringResultResponse>> getBillReceipt(String key, String authId, String billId) {
        return post(key, "getBillReceipt", params("auth_id", authId, "bill_id", billId), StringResultResponse.class);
    }
    public MutableLiveData<ServerBean<UserProjectBillTypeResponse>> getBillTypeList(String key) {
        return post(key, "getBillTypeList", new NullRequest(), UserProjectBillTypeResponse.class);
    }
    public MutableLiveData<ServerBean<BrandDetailResponse>> getBrandInfo(String key) {
        return post(key, "getBrandInfo", new NullRequest(), BrandDetailResponse.class);
    }
    public MutableLiveData<ServerBean<BrandProjectsResponse>> getBrandProject(String key) {
        return post(key, "getBrandProject", new NullRequest(), BrandProjectsResponse.class);
    }
    public MutableLiveData<ServerBean<BreakfastProductResponse>> getBreakfastProduct(String key) {
        return post(key, "getBreakfastProduct", new NullRequest(), BreakfastProductResponse.class);
    }
    public MutableLiveData<ServerBean<CCBUrlResponse>> getCcbUrl(String key) {
        return post(key, "getCcbUrl", new NullRequest(), CCBUrlResponse.class);
    }
    public MutableLiveData<ServerBean<CCBWalletDetailResponse>> getCcbWalletDetail(String key) {
        return post(key, "getCcbWalletDetail", new NullRequest(), CCBWalletDetailResponse.class);
    }
    public MutableLiveData<ServerBean<MyCheckAccountResponse>> getCheckAccountList(String key, int pageNum, int pageSize) {
        return post(key, "getCheckAccountList", params("page_num", pageNum, "page_size", pageSize), MyCheckAccountResponse.class);
    }
    public MutableLiveData<ServerBean<UserProjectResponse>> getCheckAccountProjectList(String key) {
        return post(key, "getCheckAccountProjectList", new NullRequest(), UserProjectResponse.class);
    }
    public MutableLiveData<ServerBean<RoomOfbillResponse>> getCheckAccountRoomList(String key) {
        return post(key, "getCheckAccountRoomList", new NullRequest(), RoomOfbillResponse.class);
    }
    public MutableLiveData<ServerBean<BillDetail>> getCheckBillDetail(String key, String authId, String billId) {
        return post(key, "getCheckBillDetail", params("auth_id", authId, "bill_id", billId), BillDetail.class);
    }
    public MutableLiveData<ServerBean<HistoryRecord>> getCheckInHistory(String key, int pageNum, int pageSize) {
        return post(key, "getCheckInHistory", params("page_num", pageNum, "page_size", pageSize), HistoryRecord.class);
    }
    public MutableLiveData<ServerBean<LeaseExpiredInfoResponse>> getCheckoutAndChangeList(String key, String type, String keyword) {
        return post(key, "getCheckoutAndChangeList", params("type", type, "keyword", keyword), LeaseExpiredInfoResponse.class);
    }
    public MutableLiveData<ServerBean<LeaseCheckOutInfoResponse>> getCheckoutDetail(String key, String leaseId, String roomId) {
        return post(key, "getCheckoutDetail", params("lease_id", leaseId, "room_id", roomId), LeaseCheckOutInfoResponse.class);
    }
    public MutableLiveData<ServerBean<CheckoutRecordResponse>> getCheckoutRecord(String key, String orderId) {
        return post(key, "getCheckoutRecord", params("order_id", orderId), CheckoutRecordResponse.class);
    }
    public MutableLiveData<ServerBean<CheckoutConfirmResponse>> getCheckoutWaitConfirm(String key) {
        return post(key, "getCheckoutWaitConfirm", new NullRequest(), CheckoutConfirmResponse.class);
    }
    public MutableLiveData<ServerBean<CityListResponse>> getCityList(String key) {
        return post(key, "getCityList", new NullRequest(), CityListResponse.class);
    }
    /**
     * listOf makes the data type List<FixAndCleanInfo>, so callback parses into
     * ServerBean<List<FixAndCleanInfo>> and biz_response must be a JSON array; an object there
     * makes Gson throw, which arrives as a PARSE_ERROR bean.
     */
    public MutableLiveData<ServerBean<List<FixAndCleanInfo>>> getClearAndFixList(String key, String businessId, int pageNum, int pageSize) {
        return post(key, "getClearAndFixList", params("business_id", businessId, "page_num", pageNum, "page_size", pageSize), listOf(FixAndCleanInfo.class));
    }
    public MutableLiveData<ServerBean<BasePriceList>> getClearPro(String key) {
        return post(key, "getClearPro", new NullRequest(), BasePriceList.class);
    }
    public MutableLiveData<ServerBean<CollectListResponse>> getCollectList(String key, CollectRequest request) {
        return post(key, "getCollectList", request, CollectListResponse.class);
    }
    public MutableLiveData<ServerBean<ComeHomeWarningResponse>> getComeHomeList(String key, String code, int pageNum, int pageSize) {
        return post(key, "getComeHomeList", params("code", code, "page_num", pageNum, "page_size", pageSize), ComeHomeWarningResponse.class);
    }
    public MutableLiveData<ServerBean<SafetyNoticesResponse>> getComeHomeNotice(String key) {
        return post(key, "getComeHomeNotice", new NullRequest(), SafetyNoticesResponse.class);
    }
    public MutableLiveData<ServerBean<CommodityListResponse>> getCommodityList(String key, String maintype, int pageNum, int pageSize) {
        return post(key, "getCommodityList", params("maintype", maintype, "page_num", pageNum, "page_size", pageSize), CommodityListResponse.class);
    }
    /**
     * id is a boxed Integer and may be null, which drops it from the JSON, while status, pageNum
     * and pageSize are primitives and always sent.
     */
    public MutableLiveData<ServerBean<CommunityActivitiesResponse>> getCommunityActivitiesList(String key, Integer id, int status, int pageNum, int pageSize) {
        return post(key, "getCommunityActivitiesList", params("id", id, "status", status, "page_num", pageNum, "page_size", pageSize), CommunityActivitiesResponse.class);
    }
    public MutableLiveData<ServerBean<CompanyRecargeresponse>> getCompanyRechargeList(String key, String leaseId, String sort, int pageNum, int pageSize) {
        return post(key, "getCompanyRechargeList", params("lease_id", leaseId, "sort", sort, "page_num", pageNum, "page_size", pageSize), CompanyRecargeresponse.class);
    }
    /**
     * Unlike the other paged endpoints, page_num and page_size are strings here, so Gson writes
     * them quoted, such as "1" instead of 1.
     */
    public MutableLiveData<ServerBean<RoomListRespones>> getCompanyRoomList(String key, String pageNum, String pageSize) {
        return post(key, "getCompanyRoomList", params("page_num", pageNum, "page_size", pageSize), RoomListRespones.class);
    }
    public MutableLiveData<ServerBean<CompanyRoomTopMsg>> getCompanyRoomTopMsg(String key) {
        return post(key, "getCompanyRoomTopMsg", new NullRequest(), CompanyRoomTopMsg.class);
    }
    public MutableLiveData<ServerBean<ComplaintsResultResponse>> getComplainResult(String key) {
        return post(key, "getComplainResult", new NullRequest(), ComplaintsResultResponse.class);
    }
    public MutableLiveData<ServerBean<ComplaintDetail>> getComplaintDetail(String key, String complaintId) {
        return post(key, "getComplaintDetail", params("complaint_id", complaintId), ComplaintDetail.class);
    }
    public MutableLiveData<ServerBean<ComplaintHandleLogResponse>> getComplaintHandleLog(String key, String complaintId) {
        return post(key, "getComplaintHandleLog", params("complaint_id", complaintId), ComplaintHandleLogResponse.class);
    }
    public MutableLiveData<ServerBean<ComplaintResponse>> getComplaintList(String key, int pageNum, int pageSize) {
        return post(key, "getComplaintList", params("page_num", pageNum, "page_size", pageSize), ComplaintResponse.class);
    }
    public MutableLiveData<ServerBean<ComplaintsResponse>> getComplaintsList(String key) {
        return post(key, "getComplaintsList", new NullRequest(), ComplaintsResponse.class);
    }
    public MutableLiveData<ServerBean<ComplaintsScopeResponse>> getComplaintsScope(String key) {
        return post(key, "getComplaintsScope", new NullRequest(), ComplaintsScopeResponse.class);
    }
    public MutableLiveData<ServerBean<ContractResponse>> getContractList(String key) {
        return post(key, "getContractList", new NullRequest(), ContractResponse.class);
    }
    /**
     * amount is a double, written as a JSON number such as 99.5.
     */
    public MutableLiveData<ServerBean<UseCouponResponse>> getContractUseList(String key, double amount) {
        return post(key, "getContractUseList", params("amount", amount), UseCouponResponse.class);
    }
    public MutableLiveData<ServerBean<ConventionResultResponse>> getConvention(String key) {
        return post(key, "getConvention", new NullRequest(), ConventionResultResponse.class);
    }
    public MutableLiveData<ServerBean<CouponResponse>> getCouponList(String key, int pageNum, int pageSize, String status) {
        return post(key, "getCouponList", params("page_num", pageNum, "page_size", pageSize, "status", status), CouponResponse.class);
    }
    /**
     * getDoorStatus and getDoorTemPwd take the same request and response types but are separate
     * endpoints with separate LiveData slots under one key.
     */
    public MutableLiveData<ServerBean<DoorPwdResponse>> getDoorStatus(String key, DoorPwdRequest request) {
        return post(key, "getDoorStatus", request, DoorPwdResponse.class);
    }
    public MutableLiveData<ServerBean<DoorPwdResponse>> getDoorTemPwd(String key, DoorPwdRequest request) {
        return post(key, "getDoorTemPwd", request, DoorPwdResponse.class);
    }
    public MutableLiveData<ServerBean<DrankAmountResponse>> getDrankAmountList(String key) {
        return post(key, "getDrankAmountList", new NullRequest(), DrankAmountResponse.class);
    }
    public MutableLiveData<ServerBean<DrankBalanceResponse>> getDrankBalance(String key) {
        return post(key, "getDrankBalance", new NullRequest(), DrankBalanceResponse.class);
    }
    public MutableLiveData<ServerBean<DrawRedWrapRespoonse>> getDrankDrawRedWrap(String key, String amount, int redEnvelopeId) {
        return post(key, "getDrankDrawRedWrap", params("amount", amount, "red_envelope_id", redEnvelopeId), DrawRedWrapRespoonse.class);
    }
    public MutableLiveData<ServerBean<DrinkPayTypeResponse>> getDrankPayType(String key) {
        return post(key, "getDrankPayType", new NullRequest(), DrinkPayTypeResponse.class);
    }
    public MutableLiveData<ServerBean<DrinkRechargeListResponse>> getDrankRechargeList(String key, int pageNum, int pageSize) {
        return post(key, "getDrankRechargeList", params("page_num", pageNum, "page_size", pageSize), DrinkRechargeListResponse.class);
    }
    public MutableLiveData<ServerBean<DrankUseWaterResponse>> getDrankUseWaterList(String key, int pageNum, int pageSize) {
        return post(key, "getDrankUseWaterList", params("page_num", pageNum, "page_size", pageSize), DrankUseWaterResponse.class);
    }
    public MutableLiveData<ServerBean<DrankWalletResponse>> getDrankWallet(String key) {
        return post(key, "getDrankWallet", new NullRequest(), DrankWalletResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> getDrinkWithDraw(String key) {
        return post(key, "getDrinkWithDraw", new NullRequest(), Object.class);
    }
    public MutableLiveData<ServerBean<EnergyDetailResponse>> getEnergyDetail(String key) {
        return post(key, "getEnergyDetail", new NullRequest(), EnergyDetailResponse.class);
    }
    public MutableLiveData<ServerBean<EnergyGoldRecordResponse>> getEnergyGoldRecord(String key, EnergyGoldRecordRequest request) {
        return post(key, "getEnergyGoldRecord", request, EnergyGoldRecordResponse.class);
    }
    public MutableLiveData<ServerBean<EnterAndOutResponse>> getEnterInfo(String key, String communityId) {
        return post(key, "getEnterInfo", params("community_id", communityId), EnterAndOutResponse.class);
    }
    public MutableLiveData<ServerBean<EsignUrlResponse>> getEsignUrl(String key, String eContractId) {
        return post(key, "getEsignUrl", params("e_contract_id", eContractId), EsignUrlResponse.class);
    }
    public MutableLiveData<ServerBean<LeaseExpiredListResponse>> getExpireLease(String key, int pageNum, int pageSize) {
        return post(key, "getExpireLease", params("page_num", pageNum, "page_size", pageSize), LeaseExpiredListResponse.class);
    }
    public MutableLiveData<ServerBean<UserFavorResponse>> getFavorList(String key, int pageNum, int pageSize, String subType) {
        return post(key, "getFavorList", params("page_num", pageNum, "page_size", pageSize, "sub_type", subType), UserFavorResponse.class);
    }
    public MutableLiveData<ServerBean<ClientFavorTypesResponse>> getFavorTypes(String key) {
        return post(key, "getFavorTypes", new NullRequest(), ClientFavorTypesResponse.class);
    }
    /**
     * Parses a list like getClearAndFixList, but the filters come from a request object instead of
     * params; the two endpoints keep separate LiveData even under one key.
     */
    public MutableLiveData<ServerBean<List<FixAndCleanInfo>>> getFixAndCleanList(String key, FixAndCleanListRequest request) {
        return post(key, "getFixAndCleanList", request, listOf(FixAndCleanInfo.class));
    }
    public MutableLiveData<ServerBean<FlowRecordsResponse>> getFlowList(String key, int pageNum, int pageSize) {
        return post(key, "getFlowList", params("page_num", pageNum, "page_size", pageSize), FlowRecordsResponse.class);
    }
    public MutableLiveData<ServerBean<HelloInfoResponse>> getHelloInfo(String key) {
        return post(key, "getHelloInfo", new NullRequest(), HelloInfoResponse.class);
    }
    public MutableLiveData<ServerBean<HouseResponse>> getHouseList(String key, HouseSearchRequest request) {
        return post(key, "getHouseList", request, HouseResponse.class);
    }
    public MutableLiveData<ServerBean<IntelligDeviceResponse>> getIntelligDevice(String key, String roomNum) {
        return post(key, "getIntelligDevice", params("room_num", roomNum), IntelligDeviceResponse.class);
    }
    public MutableLiveData<ServerBean<InvoiceAddressListResponse>> getInvoiceAddressList(String key) {
        return post(key, "getInvoiceAddressList", new NullRequest(), InvoiceAddressListResponse.class);
    }
    public MutableLiveData<ServerBean<InvoiceAddressManagerResponse>> getInvoiceAddressManagerList(String key, int pageNum, int pageSize) {
        return post(key, "getInvoiceAddressManagerList", params("page_num", pageNum, "page_size", pageSize), InvoiceAddressManagerResponse.class);
    }
    public MutableLiveData<ServerBean<InvoiceApplyDetailRespones>> getInvoiceApplyDetail(String key, String invoiceId) {
        return post(key, "getInvoiceApplyDetail", params("invoice_id", invoiceId), InvoiceApplyDetailRespones.class);
    }
    public MutableLiveData<ServerBean<InvoiceDetailRespones>> getInvoiceDetail(String key, String invoiceId) {
        return post(key, "getInvoiceDetail", params("invoice_id", invoiceId), InvoiceDetailRespones.class);
    }
    public MutableLiveData<ServerBean<InvoiceHeadListResponse>> getInvoiceHeadList(String key, int pageNum, int pageSize) {
        return post(key, "getInvoiceHeadList", params("page_num", pageNum, "page_size", pageSize), InvoiceHeadListResponse.class);
    }
    public MutableLiveData<ServerBean<InvoiceHistoryRespones>> getInvoiceHistory(String key, int pageNum, int pageSize) {
        return post(key, "getInvoiceHistory", params("page_num", pageNum, "page_size", pageSize), InvoiceHistoryRespones.class);
    }
    public MutableLiveData<ServerBean<InvoiceHistoryListRespones>> getInvoiceHistoryList(String key, int pageNum, int pageSize) {
        return post(key, "getInvoiceHistoryList", params("page_num", pageNum, "page_size", pageSize), InvoiceHistoryListRespones.class);
    }
    public MutableLiveData<ServerBean<InvoiceListResponse>> getInvoiceList(String key, int pageNum, int pageSize) {
        return post(key, "getInvoiceList", params("page_num", pageNum, "page_size", pageSize), InvoiceListResponse.class);
    }
    /**
     * Shares InvoiceListResponse with getInvoiceList but, as a different endpoint name, has its
     * own LiveData, so the total and a page do not overwrite each other.
     */
    public MutableLiveData<ServerBean<InvoiceListResponse>> getInvoiceListTotal(String key) {
        return post(key, "getInvoiceListTotal", new NullRequest(), InvoiceListResponse.class);
    }
    public MutableLiveData<ServerBean<KFResponse>> getKFMessage(String key) {
        return post(key, "getKFMessage", new NullRequest(), KFResponse.class);
    }
    public MutableLiveData<ServerBean<LeaseResponse>> getLease(String key) {
        return post(key, "getLease", new NullRequest(), LeaseResponse.class);
    }
    /**
     * client_no is a boxed Long; this and the next history endpoint, as well as
     * getNoSmartRecordHistory, send the same four fields and differ only in endpoint and response
     * type.
     */
    public MutableLiveData<ServerBean<MyConsumeRecordListResponse>> getLifeChargeRecordHistory(String key, Long clientNo, String nodeNo, int pageNum, int pageSize) {
        return post(key, "getLifeChargeRecordHistory", params("client_no", clientNo, "node_no", nodeNo, "page_num", pageNum, "page_size", pageSize), MyConsumeRecordListResponse.class);
    }
    public MutableLiveData<ServerBean<ClientConsumeRecordListResponse>> getLifeFeeHistory(String key, Long clientNo, String nodeNo, int pageNum, int pageSize) {
        return post(key, "getLifeFeeHistory", params("client_no", clientNo, "node_no", nodeNo, "page_num", pageNum, "page_size", pageSize), ClientConsumeRecordListResponse.class);
    }
    public MutableLiveData<ServerBean<MessageTypesResponse>> getMessageType(String key) {
        return post(key, "getMessageType", new NullRequest(), MessageTypesResponse.class);
    }
    public MutableLiveData<ServerBean<PushMsgDetailResponse>> getMsgDetail(String key, String id) {
        return post(key, "getMsgDetail", params("id", id), PushMsgDetailResponse.class);
    }
    public MutableLiveData<ServerBean<MyBillListResponse>> getMyBillList(String key, int pageNum, int pageSize, String billType, String status) {
        return post(key, "getMyBillList", params("page_num", pageNum, "page_size", pageSize, "bill_type", billType, "status", status), MyBillListResponse.class);
    }
    public MutableLiveData<ServerBean<ButlerResponse>> getMyButler(String key) {
        return post(key, "getMyButler", new NullRequest(), ButlerResponse.class);
    }
    public MutableLiveData<ServerBean<MyCheckAccountResponse>> getMyCheckAccountList(String key, CheckAccountRequest request) {
        return post(key, "getMyCheckAccountList", request, MyCheckAccountResponse.class);
    }
    public MutableLiveData<ServerBean<MyWaterPowerBill>> getMyWaterPower(String key) {
        return post(key, "getMyWaterPower", new NullRequest(), MyWaterPowerBill.class);
    }
    public MutableLiveData<ServerBean<MywalletInfoResponse>> getMywalletInfo(String key) {
        return post(key, "getMywalletInfo", new NullRequest(), MywalletInfoResponse.class);
    }
    public MutableLiveData<ServerBean<NoSmartDeviceRecordResponse>> getNoSmartRecordHistory(String key, Long clientNo, String nodeNo, int pageNum, int pageSize) {
        return post(key, "getNoSmartRecordHistory", params("client_no", clientNo, "node_no", nodeNo, "page_num", pageNum, "page_size", pageSize), NoSmartDeviceRecordResponse.class);
    }
    public MutableLiveData<ServerBean<NoticeIfonResponse>> getNoticeDetail(String key, String noticeId) {
        return post(key, "getNoticeDetail", params("notice_id", noticeId), NoticeIfonResponse.class);
    }
    public MutableLiveData<ServerBean<NoticeListResponse>> getNoticeList(String key, int pageNum, int pageSize) {
        return post(key, "getNoticeList", params("page_num", pageNum, "page_size", pageSize), NoticeListResponse.class);
    }
    public MutableLiveData<ServerBean<PaymentMethodResponse>> getPaymentMethod(String key, Long projectId) {
        return post(key, "getPaymentMethod", params("project_id", projectId), PaymentMethodResponse.class);
    }
    public MutableLiveData<ServerBean<PDFUrlResponse>> getPdf(String key, String leaseId, String pdfType, String roomId) {
        return post(key, "getPdf", params("lease_id", leaseId, "pdf_type", pdfType, "room_id", roomId), PDFUrlResponse.class);
    }
    /**
     * Adds lease_type after getPdf's three fields, giving lease_id, pdf_type, room_id, lease_type
     * in the JSON.
     */
    public MutableLiveData<ServerBean<PDFUrlResponse>> getPdfNew(String key, String leaseId, String pdfType, String roomId, String leaseType) {
        return post(key, "getPdfNew", params("lease_id", leaseId, "pdf_type", pdfType, "room_id", roomId, "lease_type", leaseType), PDFUrlResponse.class);
    }
    public MutableLiveData<ServerBean<FlowRecordsResponse>> getPersonFlowList(String key) {
        return post(key, "getPersonFlowList", new NullRequest(), FlowRecordsResponse.class);
    }
    public MutableLiveData<ServerBean<ProductResponse>> getProductList(String key, int pageNum, int pageSize, String maintype) {
        return post(key, "getProductList", params("page_num", pageNum, "page_size", pageSize, "maintype", maintype), ProductResponse.class);
    }
    public MutableLiveData<ServerBean<ClearFixProgressResponse>> getProgress(String key, String repairId) {
        return post(key, "getProgress", params("repair_id", repairId), ClearFixProgressResponse.class);
    }
    public MutableLiveData<ServerBean<HouseSearchResponse>> getProjects(String key, String title) {
        return post(key, "getProjects", params("title", title), HouseSearchResponse.class);
    }
    public MutableLiveData<ServerBean<PushMessageResponse>> getPushMessageList(String key, String messageType, int pageNum, int pageSize) {
        return post(key, "getPushMessageList", params("message_type", messageType, "page_num", pageNum, "page_size", pageSize), PushMessageResponse.class);
    }
    public MutableLiveData<ServerBean<StringResultResponse>> getRcbPayResult(String key, String orderId) {
        return post(key, "getRcbPayResult", params("order_id", orderId), StringResultResponse.class);
    }
    public MutableLiveData<ServerBean<RechargeRecordResponse>> getRechargeRecord(String key, int pageNum, int pageSize) {
        return post(key, "getRechargeRecord", params("page_num", pageNum, "page_size", pageSize), RechargeRecordResponse.class);
    }
    public MutableLiveData<ServerBean<ProductRecommendResponse>> getRecommendProduct(String key) {
        return post(key, "getRecommendProduct", new NullRequest(), ProductRecommendResponse.class);
    }
    public MutableLiveData<ServerBean<RecommendSiteResponse>> getRecommendSite(String key) {
        return post(key, "getRecommendSite", new NullRequest(), RecommendSiteResponse.class);
    }
    public MutableLiveData<ServerBean<RedPointResponse>> getRedPointList(String key, BusinessTypesRequest request) {
        return post(key, "getRedPointList", request, RedPointResponse.class);
    }
    public MutableLiveData<ServerBean<RefundConfirmResponse>> getRefundConfirmList(String key) {
        return post(key, "getRefundConfirmList", new NullRequest(), RefundConfirmResponse.class);
    }
    public MutableLiveData<ServerBean<CouponResponse>> getRentCouponUseList(String key, RentCouponRequest rentCouponRequest) {
        return post(key, "getRentCouponUseList", rentCouponRequest, CouponResponse.class);
    }
    /**
     * query_date is a primitive long, so it is always present; the fields follow the argument
     * order.
     */
    public MutableLiveData<ServerBean<RentBill>> getRentList(String key, String billType, int pageNum, int pageSize, long queryDate) {
        return post(key, "getRentList", params("bill_type", billType, "page_num", pageNum, "page_size", pageSize, "query_date", queryDate), RentBill.class);
    }
    public MutableLiveData<ServerBean<TuiSuJiSuanResponse>> getRenterCheckout(String key, String id) {
        return post(key, "getRenterCheckout", params("id", id), TuiSuJiSuanResponse.class);
    }
    /**
     * Parses a single FixAndCleanInfo object, whereas the two list endpoints expect a JSON array
     * of them.
     */
    public MutableLiveData<ServerBean<FixAndCleanInfo>> getRepairInfo(String key, String businessId) {
        return post(key, "getRepairInfo", params("business_id", businessId), FixAndCleanInfo.class);
    }
    public MutableLiveData<ServerBean<RepairSpeciesResponse>> getRepairSpecies(String key) {
        return post(key, "getRepairSpecies", new NullRequest(), RepairSpeciesResponse.class);
    }
    public MutableLiveData<ServerBean<BooleanResultResponse>> getRoomAccess(String key) {
        return post(key, "getRoomAccess", new NullRequest(), BooleanResultResponse.class);
    }
    public MutableLiveData<ServerBean<CommunityActivitiesResponse>> getRoomActivitiesList(String key, int pageNum, int pageSize) {
        return post(key, "getRoomActivitiesList", params("page_num", pageNum, "page_size", pageSize), CommunityActivitiesResponse.class);
    }
    public MutableLiveData<ServerBean<ContractResponse>> getRoomContractList(String key, Integer id, int pageNum, int pageSize) {
        return post(key, "getRoomContractList", params("id", id, "page_num", pageNum, "page_size", pageSize), ContractResponse.class);
    }
    public MutableLiveData<ServerBean<RoomFeeDetail>> getRoomFeeDetail(String key) {
        return post(key, "getRoomFeeDetail", new NullRequest(), RoomFeeDetail.class);
    }
    /**
     * The flag is sent as JSON true or false; with one key, calls with true and with false share
     * one LiveData, so the later result replaces the earlier.
     */
    public MutableLiveData<ServerBean<RoomInfo>> getRoomInfo(String key, boolean forConstruct) {
        return post(key, "getRoomInfo", params("for_construct", forConstruct), RoomInfo.class);
    }
    public MutableLiveData<ServerBean<RoomRenterResponse>> getRoomRenterList(String key) {
        return post(key, "getRoomRenterList", new NullRequest(), RoomRenterResponse.class);
    }
    public MutableLiveData<ServerBean<FireSafetyResponse>> getSafetyList(String key, int pageNum, int pageSize) {
        return post(key, "getSafetyList", params("page_num", pageNum, "page_size", pageSize), FireSafetyResponse.class);
    }
    public MutableLiveData<ServerBean<SafetyNoticesResponse>> getSafetyNotice(String key) {
        return post(key, "getSafetyNotice", new NullRequest(), SafetyNoticesResponse.class);
    }
    public MutableLiveData<ServerBean<SafetyTypeResponse>> getSafetyNoticeTypeList(String key) {
        return post(key, "getSafetyNoticeTypeList", new NullRequest(), SafetyTypeResponse.class);
    }
    public MutableLiveData<ServerBean<SelectionResponse>> getSelectionList(String key, SelectionRequest request) {
        return post(key, "getSelectionList", request, SelectionResponse.class);
    }
    /**
     * Same response type as getRoomFeeDetail but a distinct endpoint, hence a distinct LiveData
     * under the key.
     */
    public MutableLiveData<ServerBean<RoomFeeDetail>> getSmartLive(String key) {
        return post(key, "getSmartLive", new NullRequest(), RoomFeeDetail.class);
    }
    public MutableLiveData<ServerBean<WaitPayBillResponse>> getWaitPayBill(String key) {
        return post(key, "getWaitPayBill", new NullRequest(), WaitPayBillResponse.class);
    }
    public MutableLiveData<ServerBean<EaseExpiredResponse>> getWaitSignContractList(String key) {
        return post(key, "getWaitSignContractList", new NullRequest(), EaseExpiredResponse.class);
    }
    public MutableLiveData<ServerBean<BankListResponse>> getWalletBankList(String key) {
        return post(key, "getWalletBankList", new NullRequest(), BankListResponse.class);
    }
    public MutableLiveData<ServerBean<WalletGuideStatusResponse>> getWalletGuideStatus(String key) {
        return post(key, "getWalletGuideStatus", new NullRequest(), WalletGuideStatusResponse.class);
    }
    public MutableLiveData<ServerBean<BooleanResultResponse>> getWalletOpenResult(String key) {
        return post(key, "getWalletOpenResult", new NullRequest(), BooleanResultResponse.class);
    }
    public MutableLiveData<ServerBean<WalletPreOpenResultResponse>> getWalletPreOpenResult(String key) {
        return post(key, "getWalletPreOpenResult", new NullRequest(), WalletPreOpenResultResponse.class);
    }
    public MutableLiveData<ServerBean<FeeHistoryRecordResponse>> getWaterPowerHistory(String key, int pageNum, int pageSize) {
        return post(key, "getWaterPowerHistory", params("page_num", pageNum, "page_size", pageSize), FeeHistoryRecordResponse.class);
    }
    public MutableLiveData<ServerBean<WelfareResponse>> getWelfareCenterEnter(String key) {
        return post(key, "getWelfareCenterEnter", new NullRequest(), WelfareResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> hideRedPoint(String key, BusinessTypesRequest request) {
        return post(key, "hideRedPoint", request, Object.class);
    }
    /**
     * invalidateRegistraId and saveRegistraId send the same request type to different endpoints.
     */
    public MutableLiveData<ServerBean<Object>> invalidateRegistraId(String key, JGSaveRegistraIDRequest request) {
        return post(key, "invalidateRegistraId", request, Object.class);
    }
    public MutableLiveData<ServerBean<ShowNoticeDialogResponse>> isNoticeDialogShown(String key) {
        return post(key, "isNoticeDialogShown", new NullRequest(), ShowNoticeDialogResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> markMsgRead(String key, PushMsgReadRequest request) {
        return post(key, "markMsgRead", request, Object.class);
    }
    public MutableLiveData<ServerBean<CCBOpenAccountResponse>> openCcbWalletAccount(String key, CCBOpenAccountRequest request) {
        return post(key, "openCcbWalletAccount", request, CCBOpenAccountResponse.class);
    }
    public MutableLiveData<ServerBean<BooleanResultResponse>> readNotice(String key, ReadNoticesRequest request) {
        return post(key, "readNotice", request, BooleanResultResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> saveRegistraId(String key, JGSaveRegistraIDRequest request) {
        return post(key, "saveRegistraId", request, Object.class);
    }
    public MutableLiveData<ServerBean<Object>> sendCcbWalletCode(String key, WalletCodeRequest request) {
        return post(key, "sendCcbWalletCode", request, Object.class);
    }
    public MutableLiveData<ServerBean<RepairIdResponse>> submitFixAndCleanAppointment(String key, FixAndCleanAppointRequest request) {
        return post(key, "submitFixAndCleanAppointment", request, RepairIdResponse.class);
    }
    /**
     * versionCode is a string here, so it is written quoted in the JSON.
     */
    public MutableLiveData<ServerBean<UpdateVersionResponse>> updateVersion(String key, String appType, String channel, String versionCode) {
        return post(key, "updateVersion", params("app_type", appType, "channel", channel, "version_code", versionCode), UpdateVersionResponse.class);
    }
    public MutableLiveData<ServerBean<Object>> userFavor(String key, UserFavorRequest favoriteRequest) {
        return post(key, "userFavor", favoriteRequest, Object.class);
    }

    /**
     * 下载文件：GET 这个地址，把整个文件内容推给 LiveData；失败时推 null
     */
    public MutableLiveData<ResponseBody> download(String key, String url) {
        // Stored under the name "download", so one key has a single download LiveData and a second
        // download with that key pushes into it. The url is absolute, so only backendUrl's host
        // swap applies, and no token header or PostBody is added.
        final MutableLiveData<ResponseBody> liveData = liveData(key, "download");
        // Tagging with the key lets cancelRequest cancel the download like any POST.
        client.newCall(new Request.Builder().url(backendUrl(url)).tag(key).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call posts nothing, so a page that cancelled its key sees no null.
                if (!call.isCanceled()) {
                    liveData.postValue(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // bytes() reads the whole body into memory and the copy is wrapped in a new
                // ResponseBody, because try-with-resources closes the network body before
                // observers read it; a non-2xx status posts null.
                try (ResponseBody body = response.body()) {
                    liveData.postValue(response.isSuccessful() ? ResponseBody.create(body.contentType(), body.bytes()) : null);
                } catch (IOException e) {
                    // A read error while buffering posts null, the same signal as a failed
                    // connection.
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * 取消这个 key 下还没完成的请求，并丢掉它的 LiveData
     */
    public void cancelRequest(String key) {
        // Queued calls are cancelled before running ones; either way OkHttp then calls onFailure
        // with isCanceled true, which both callbacks here skip, so no error result is posted. key
        // must be non-null, since equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (key.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (key.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Dropping the registry entry after cancelling means the next request with this key gets a
        // fresh LiveData, so observers of the old one receive nothing further from later requests.
        clearCache(key);
    }

    /**
     * 丢掉这个 key 保存的 LiveData（和上次的结果），下次请求用新的 LiveData
     */
    public synchronized void clearCache(String key) {
        // The plain HashMap is only touched here, in clearAllCaches and in liveData, all
        // synchronized on this instance. Removed LiveData objects stay alive for whoever holds
        // them, and calls already in flight keep posting to the instance they captured in send.
        liveDataByKey.remove(key);
    }

    /**
     * 丢掉所有保存的 LiveData：退出登录后，新页面不再收到上一个用户的结果
     */
    public synchronized void clearAllCaches() {
        // Clears every key at once; in-flight calls still post to the LiveData they captured, but
        // later lookups build new ones.
        liveDataByKey.clear();
    }

    /**
     * 接口路径：每个接口一个，由接口名（方法名）得出，如 getBillDetail -> app/getBillDetail
     */
    static String path(String api) {
        // Example: path("getBillDetail") gives "app/getBillDetail", which newRequest appends
        // straight to baseUrl.
        return "app/" + api;
    }

    /**
     * 服务器地址：设置了 BACKEND_PROPERTY 时用它，否则用 ApiConfig.baseUrl
     */
    static String baseUrl() {
        // Read on every request, so setting or clearing the property affects the next call. The
        // base must end with "/": followed by "app/login" it forms a proper path, while without
        // the slash the port or last path segment runs into "app".
        String backend = System.getProperty(BACKEND_PROPERTY);
        return backend != null ? backend : ApiConfig.baseUrl;
    }

    /**
     * 设置了 BACKEND_PROPERTY 时，把完整地址的主机换成它
     */
    static String backendUrl(String url) {
        // Used only by download, whose urls are absolute rather than endpoint names; without the
        // property the url is returned untouched.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null) {
            return url;
        }
        // Both strings must parse as http or https URLs: HttpUrl.parse returns null otherwise and
        // the chained calls throw NullPointerException.
        HttpUrl target = HttpUrl.parse(backend);
        return HttpUrl.parse(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /**
     * 发往某接口的请求，带上登录 token
     */
    Request.Builder newRequest(String api) {
        // The token is read from storage on every request, so a token saved by login goes out with
        // the next call; a null or empty stored token means no header at all.
        Request.Builder builder = new Request.Builder().url(baseUrl() + path(api));
        String token = SpUtils.getString("Token", null);
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return builder;
    }

    /**
     * 把 bizRequest 包进 PostBody 发给接口 api，结果（biz_response 为 dataType）推给 key 和 api 对应的 LiveData
     */
    <T> MutableLiveData<ServerBean<T>> post(String key, String api, Object bizRequest, Type dataType) {
        // The LiveData is looked up before the call is enqueued so the callback has its target;
        // repeating the call with the same key and api returns that same instance, which may
        // already hold the previous result and deliver it at once to a new observer.
        MutableLiveData<ServerBean<T>> liveData = liveData(key, api);
        send(key, api, bizRequest, liveData, dataType);
        return liveData;
    }

    private <T> void send(String key, String api, Object bizRequest, MutableLiveData<ServerBean<T>> liveData, Type dataType) {
        // PostBody wraps bizRequest so it becomes the body's biz_request; the JSON is built on the
        // calling thread before enqueueing.
        RequestBody body = RequestBody.create(JSON, gson.toJson(new PostBody<>(bizRequest)));
        // enqueue runs the call on OkHttp's dispatcher threads, which is why callback delivers
        // with postValue rather than setValue.
        client.newCall(newRequest(api).tag(key).post(body).build()).enqueue(callback(liveData, dataType));
    }

    /**
     * 登录（login、thirdLogin）：返回的是 LoginResponse。成功时先保存 token、用户和是否要选账号，再把其中的用户
     * 推给这次登录的 LiveData 和这个 key 的 getUserInfo 的 LiveData（登录页据此关闭，或打开选账号页）。
     * 每次登录一个新的 LiveData，观察者不会先收到上一次登录的结果
     */
    MutableLiveData<ServerBean<UserInfo>> login(String key, String api, Object request) {
        // liveData is new for each call and never registered, while userInfo is the key's
        // registered getUserInfo slot, shared with ActivityApiService.getUserInfo for the same
        // key.
        final MutableLiveData<ServerBean<UserInfo>> liveData = new MutableLiveData<>();
        final MutableLiveData<ServerBean<UserInfo>> userInfo = liveData(key, "getUserInfo");
        // answer never stores a value: callback hands it each outcome through postValue, which
        // this override intercepts on OkHttp's thread to turn the LoginResponse into a
        // ServerBean<UserInfo>.
        MutableLiveData<ServerBean<LoginResponse>> answer = new MutableLiveData<ServerBean<LoginResponse>>() {
            @Override
            public void postValue(ServerBean<LoginResponse> bean) {
                // callback never posts a null bean, but its failure beans carry no biz_response,
                // so response is null for network, HTTP and parse errors and the user bean then
                // has null data with the failure message and status.
                LoginResponse response = bean.getBizResponse();
                ServerBean<UserInfo> user = new ServerBean<>(response == null ? null : response.getUserInfo(),
                        bean.getMessage(), bean.getStatusCode());
                // Requires both a successful status and a biz_response; a success status without a
                // body counts as not logged in, so only liveData hears about it.
                boolean loggedIn = ServerBean.isSuccessful(bean) && response != null;
                if (loggedIn) {
                    // Saved under "Token", the key newRequest reads, so every later request
                    // carries the new token; these writes happen on the background thread before
                    // the main-thread delivery.
                    SpUtils.putString("Token", response.getToken());
                    UserManager.getInstance().setUserInfo(response.getUserInfo());
                    UserManager.getInstance().setNeedChooseAccount(response.isTwo_accounts());
                }
                // 两个 LiveData 在主线程上依次 setValue：postValue 会被随后到来的 getUserInfo 结果覆盖
                MAIN.post(() -> {
                    liveData.setValue(user);
                    if (loggedIn) {
                        userInfo.setValue(user);
                    }
                });
            }
        };
        // Tagged with the key, so cancelRequest(key) cancels the login too; the cancelled call
        // posts nothing and liveData stays without a value.
        send(key, api, request, answer, LoginResponse.class);
        // Callers must observe this returned instance, since it is not in the registry and cannot
        // be looked up by key.
        return liveData;
    }

    /**
     * 解析返回的 ServerBean 并推给 liveData；失败时推一个状态不是 SUCCESS 的 ServerBean
     */
    <T> Callback callback(final MutableLiveData<ServerBean<T>> liveData, Type dataType) {
        // Builds the full reflective type once per request, such as ServerBean<RoomInfo> or, with
        // listOf, ServerBean<List<FixAndCleanInfo>>, so Gson can fill the generic biz_response.
        final Type beanType = TypeToken.getParameterized(ServerBean.class, dataType).getType();
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls post nothing; other connection failures become a NETWORK_ERROR
                // bean carrying the exception message.
                if (!call.isCanceled()) {
                    liveData.postValue(new ServerBean<T>(null, "网络连接失败：" + e.getMessage(), "NETWORK_ERROR"));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return for
                // HTTP errors.
                try (ResponseBody body = response.body()) {
                    // Non-2xx responses are reported before the body is read; status 502, for
                    // example, yields the status code HTTP_502.
                    if (!response.isSuccessful()) {
                        liveData.postValue(new ServerBean<T>(null, "服务器错误：HTTP " + response.code(), "HTTP_" + response.code()));
                        return;
                    }
                    // Gson returns null for an empty body or the literal null, which the next line
                    // turns into a PARSE_ERROR bean, so observers never receive null from this
                    // callback.
                    ServerBean<T> bean = gson.fromJson(body.string(), beanType);
                    liveData.postValue(bean != null ? bean : new ServerBean<T>(null, "数据解析失败：空响应", "PARSE_ERROR"));
                } catch (JsonParseException e) {
                    liveData.postValue(new ServerBean<T>(null, "数据解析失败：" + e.getMessage(), "PARSE_ERROR"));
                } catch (IOException e) {
                    liveData.postValue(new ServerBean<T>(null, "网络连接失败：" + e.getMessage(), "NETWORK_ERROR"));
                }
            }
        };
    }

    /**
     * key 和接口对应的 LiveData，没有时新建并保存
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> MutableLiveData<T> liveData(String key, String api) {
        // Synchronized because the HashMap is shared by whatever threads callers use; a missing
        // key or api gets a new empty map or LiveData, which later calls with the same pair reuse.
        Map<String, MutableLiveData<?>> byApi = liveDataByKey.get(key);
        if (byApi == null) {
            byApi = new HashMap<>();
            liveDataByKey.put(key, byApi);
        }
        // The cast is unchecked and relies on each key and api pair being used with one value
        // type, as it is for getUserInfo, where ActivityApiService.getUserInfo and login both use
        // ServerBean<UserInfo>.
        MutableLiveData<T> liveData = (MutableLiveData<T>) byApi.get(api);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            byApi.put(api, liveData);
        }
        return liveData;
    }

    /**
     * 没有请求对象的接口：参数按名字组成 biz_request
     */
    static Map<String, Object> params(Object... namesAndValues) {
        // LinkedHashMap keeps insertion order, so the JSON fields follow the argument order:
        // params("page_num", 2, "page_size", 20) gives {page_num: 2, page_size: 20}. A repeated
        // name keeps its first position but takes the later value.
        Map<String, Object> map = new LinkedHashMap<>();
        // Steps two at a time: an odd number of arguments makes namesAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException; no arguments give an empty map, serialized as {}.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Wraps an element class as a List type so callback can parse a JSON array into typed items:
     * listOf(FixAndCleanInfo.class) gives List<FixAndCleanInfo>.
     */
    static Type listOf(Class<?> itemClass) {
        return TypeToken.getParameterized(List.class, itemClass).getType();
    }
}
