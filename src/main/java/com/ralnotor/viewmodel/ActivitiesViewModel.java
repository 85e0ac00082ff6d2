/*
 * Wraps home, activity, product and collection endpoints behind LiveData for a screen. Each public
 * method builds a request tag from this class's canonical name plus a suffix, sometimes followed
 * by an id, and records it with trackRequest. It then forwards the tag and arguments to either the
 * ActivityApiService or the ApiClient singleton and returns that call's LiveData. The recorded
 * tags are the only state, and onCleared walks them when the ViewModel is destroyed. Suffixes do
 * not always equal method names, so code that works with these tags elsewhere has to build exactly
 * the same string.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.CollectRequest;
import com.ralnotor.bean.request.GetUserAppRequest;
import com.ralnotor.bean.request.PinduoduoPostRequest;
import com.ralnotor.bean.request.SelectionRequest;
import com.ralnotor.bean.response.ActivitiesResponse;
import com.ralnotor.bean.response.ActivityDetailResponse;
import com.ralnotor.bean.response.BooleanFixedResponse;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.BreakfastProductResponse;
import com.ralnotor.bean.response.CityListResponse;
import com.ralnotor.bean.response.CollectListResponse;
import com.ralnotor.bean.response.CommodityListResponse;
import com.ralnotor.bean.response.CommunityServicesResponse;
import com.ralnotor.bean.response.FanLiDataResponse;
import com.ralnotor.bean.response.HelloInfoResponse;
import com.ralnotor.bean.response.HomeMenuResponse;
import com.ralnotor.bean.response.MenuListResponse;
import com.ralnotor.bean.response.ProductRecommendResponse;
import com.ralnotor.bean.response.ProductResponse;
import com.ralnotor.bean.response.PublicitylistResponse;
import com.ralnotor.bean.response.RebateChannelResponse;
import com.ralnotor.bean.response.RecommendSiteResponse;
import com.ralnotor.bean.response.RoomGroupsResponse;
import com.ralnotor.bean.response.SelectionResponse;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.bean.response.WelfareResponse;
import com.ralnotor.api.ActivityApiService;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class ActivitiesViewModel extends ViewModel {


    /**
     * Does no setup; requestKeys stays null until trackRequest first runs.
     */
    public ActivitiesViewModel() {

    }

    /**
     * Distinct tags issued by this instance, in first-use order; null until the first request, and
     * nothing here removes entries.
     */
    private ArrayList<String> requestKeys;


    /**
     * The tag carries no paging values, so requests for page 1 and page 2 share one tag.
     */
    public LiveData<ServerBean<PublicitylistResponse>> getPublicityList(int pageIndex, int pageSize) {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getPublicitylist";
        trackRequest(requestTag);

        LiveData<ServerBean<PublicitylistResponse>> data = ActivityApiService.getInstance().getPublicityList(requestTag,
                pageIndex, pageSize);

        return data;
    }


    public LiveData<ServerBean<ActivitiesResponse>> getActivities(String id) {
        // Appending the id gives each activity its own tag: getActivities("7") yields the class
        // name followed by "getActivities7", and a null id appends the text "null".
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getActivities" + id;
        trackRequest(requestTag);

        LiveData<ServerBean<ActivitiesResponse>> data = ActivityApiService.getInstance().getActivities(requestTag, id);

        return data;
    }


    public LiveData<ServerBean<ActivityDetailResponse>> getActivityDetail(String id) {
        // Unlike getActivities, the id is not part of the tag, so requests for different ids are
        // recorded under one shared tag.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getActivityDetail";
        trackRequest(requestTag);

        LiveData<ServerBean<ActivityDetailResponse>> data = ActivityApiService.getInstance().getActivityDetail(requestTag,
                id);

        return data;
    }


    /**
     * Returns the same ActivityDetailResponse type as getActivityDetail but uses its own tag and
     * service method.
     */
    public LiveData<ServerBean<ActivityDetailResponse>> getHomeBannerDetail(String id) {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getHomeBannerDetail";
        trackRequest(requestTag);

        LiveData<ServerBean<ActivityDetailResponse>> data = ActivityApiService.getInstance().getHomeBannerDetail
                (requestTag, id);
        return data;
    }


    public LiveData<ServerBean<ActivitiesResponse>> getHomeBanners(String id) {
        // The id is sent to the service but left out of the tag.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getHomeBanners";
        trackRequest(requestTag);

        LiveData<ServerBean<ActivitiesResponse>> data = ActivityApiService.getInstance().getHomeBanners(requestTag, id);

        return data;
    }


    public LiveData<ServerBean<CityListResponse>> getCityList() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getCityList";
        trackRequest(requestTag);

        // Goes through ApiClient rather than ActivityApiService, though the tag is still recorded
        // in requestKeys here.
        LiveData<ServerBean<CityListResponse>> data = ApiClient.getInstance().getCityList(requestTag);

        return data;
    }


    public LiveData<ServerBean<FanLiDataResponse>> getFanLiData() {
        // The tag is the only value sent; no other arguments go to the service.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getFanLiData";
        trackRequest(requestTag);

        LiveData<ServerBean<FanLiDataResponse>> data = ActivityApiService.getInstance().getFanLiData(requestTag);

        return data;
    }


    public LiveData<ServerBean<HomeMenuResponse>> getHomeMenuList() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getHomeMenuList";
        trackRequest(requestTag);

        LiveData<ServerBean<HomeMenuResponse>> data = ActivityApiService.getInstance().getHomeMenuList(requestTag);

        return data;
    }


    public LiveData<ServerBean<RoomGroupsResponse>> getHomeRecommend() {
        // The suffix is spelled as written; any matching tag built elsewhere must use the same
        // spelling.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getHomeReconnend";
        trackRequest(requestTag);

        LiveData<ServerBean<RoomGroupsResponse>> data = ActivityApiService.getInstance().getHomeRecommend(requestTag);

        return data;
    }


    public LiveData<ServerBean<ProductRecommendResponse>> getRecommendProduct() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getRecommendProduct";
        trackRequest(requestTag);

        LiveData<ServerBean<ProductRecommendResponse>> data = ApiClient.getInstance().getRecommendProduct(requestTag);

        return data;
    }


    public LiveData<ServerBean<RecommendSiteResponse>> getRecommendSite() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getRecommendSite";
        trackRequest(requestTag);

        LiveData<ServerBean<RecommendSiteResponse>> data = ApiClient.getInstance().getRecommendSite(requestTag);

        return data;
    }


    /**
     * The result arrives as a StringResultResponse, and this method does no parsing of it.
     */
    public LiveData<ServerBean<StringResultResponse>> getUserType() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getUserType";
        trackRequest(requestTag);

        LiveData<ServerBean<StringResultResponse>> data = ActivityApiService.getInstance().getUserType(requestTag);

        return data;
    }


    public LiveData<ServerBean<WelfareResponse>> getWelfareCenterEnter() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getWelfareCenterEnter";
        trackRequest(requestTag);

        LiveData<ServerBean<WelfareResponse>> data = ApiClient.getInstance().getWelfareCenterEnter(requestTag);

        return data;
    }


    public LiveData<ServerBean<FanLiDataResponse>> getUseSpecialId() {
        // The suffix "getuseSpecialId" differs in case from the method name; getSpecialId below
        // records a separate tag.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getuseSpecialId";
        trackRequest(requestTag);

        LiveData<ServerBean<FanLiDataResponse>> data = ActivityApiService.getInstance().getUseSpecialId(requestTag);

        return data;
    }


    public LiveData<ServerBean<HelloInfoResponse>> getHelloInfo() {
        // The suffix drops the "get" prefix, so the tag ends in "helloInfo".
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "helloInfo";
        trackRequest(requestTag);

        LiveData<ServerBean<HelloInfoResponse>> data = ApiClient.getInstance().getHelloInfo(requestTag);

        return data;
    }

    /**
     * Creates the list lazily, then adds the tag only if it is absent, so calling one method many
     * times leaves a single entry per distinct tag; the contains check is a linear scan over the
     * list.
     */
    private void trackRequest(String requestTag) {
        if (requestKeys == null) {
            requestKeys = new ArrayList<>();
        }

        if (!requestKeys.contains(requestTag)) {
            requestKeys.add(requestTag);
        }
    }


    public LiveData<ServerBean<CommodityListResponse>> getCommodityList(int pageIndex, int pageSize,String maintype) {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getCommodityList";
        trackRequest(requestTag);

        // The forwarding order differs from this method's signature: maintype goes before
        // pageIndex and pageSize.
        LiveData<ServerBean<CommodityListResponse>> data = ApiClient.getInstance().getCommodityList(requestTag,
                maintype,pageIndex, pageSize);

        return data;
    }
    public LiveData<ServerBean<CommunityServicesResponse>> getAppModelShow() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "appModelShow";
        trackRequest(requestTag);

        LiveData<ServerBean<CommunityServicesResponse>> data = ActivityApiService.getInstance().getAppModelShow(requestTag);

        return data;
    }



    public LiveData<ServerBean<BooleanResultResponse>> checkFace() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "checkFace";
        trackRequest(requestTag);

        LiveData<ServerBean<BooleanResultResponse>> data = ActivityApiService.getInstance().checkFace(requestTag);

        return data;
    }


    public LiveData<ServerBean<BreakfastProductResponse>> getBreakfastProduct() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getBreakfastProduct";
        trackRequest(requestTag);

        LiveData<ServerBean<BreakfastProductResponse>> data = ApiClient.getInstance().getBreakfastProduct(requestTag);

        return data;
    }


    public LiveData<ServerBean<RebateChannelResponse>> getChannelTab() {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getChannelTab";
        trackRequest(requestTag);

        LiveData<ServerBean<RebateChannelResponse>> data = ActivityApiService.getInstance().getChannelTab(requestTag);

        return data;
    }


    public LiveData<ServerBean<BooleanFixedResponse>> getIsFixed(String id) {
        // As in getActivities, the id is part of the tag, so each distinct id is recorded once.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getIsFixed" + id;
        trackRequest(requestTag);

        LiveData<ServerBean<BooleanFixedResponse>> data = ActivityApiService.getInstance().getIsFixed(requestTag, id);

        return data;
    }

    /**
     * Returns the client's LiveData directly; the request body is passed as given and does not
     * affect the tag.
     */
    public LiveData<ServerBean<Object>> commodityBrowsing(PinduoduoPostRequest body){
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "commodityBrowsing";
        trackRequest(requestTag);

        return ApiClient.getInstance().commodityBrowsing(requestTag, body);
    }

    public LiveData<ServerBean<ProductResponse>> getProductList(int pageIndex, int pageSize, String maintype) {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getProductList";
        trackRequest(requestTag);

        // Here maintype is passed after the paging values, the reverse of the order
        // getCommodityList forwards.
        LiveData<ServerBean<ProductResponse>> data = ApiClient.getInstance().getProductList(requestTag,
                pageIndex, pageSize, maintype);

        return data;
    }


    public LiveData<ServerBean<CommunityServicesResponse>> getCommunityServices(String id) {
        // The suffix omits both the "get" prefix and the id, so every community-services request
        // shares this tag.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "communityServices";
        trackRequest(requestTag);

        LiveData<ServerBean<CommunityServicesResponse>> data = ActivityApiService.getInstance().communityServices
                (requestTag, id);

        return data;
    }


    /**
     * Takes the same CollectRequest type as collectOp, but each method records its own tag.
     */
    public LiveData<ServerBean<CollectListResponse>> getCollectList(CollectRequest request){
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getCollectList";
        trackRequest(requestTag);

        return ApiClient.getInstance().getCollectList(requestTag,request);
    }

    public LiveData<ServerBean<MenuListResponse>> getMenuList(String currentId, String labelType){
        // Neither currentId nor labelType is in the tag, so all menu-list requests share one
        // entry.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "menuList";
        trackRequest(requestTag);

        return ActivityApiService.getInstance().getMenuList(requestTag,currentId,labelType);
    }


    public LiveData<ServerBean<Object>> collectOp(CollectRequest request){
        // The suffix ends in uppercase "OP", which differs from the casing of the method name.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "collectOP";
        trackRequest(requestTag);

        return ApiClient.getInstance().collectOp(requestTag,request);
    }


    public LiveData<ServerBean<StringResultResponse>> getSpecialId(String type, String source, String menuKey, String menuType ) {
        // All four strings are forwarded in the given order, and none of them affects the tag.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getSpecialId";
        trackRequest(requestTag);

        LiveData<ServerBean<StringResultResponse>> data = ActivityApiService.getInstance().getSpecialId(requestTag,type,source,menuKey,menuType);

        return data;
    }

    public LiveData<ServerBean<Object>> getUserApp(GetUserAppRequest requestBody){
        // Uses ActivityApiService, unlike the neighbouring collection methods, which use
        // ApiClient.
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getUserApp";
        trackRequest(requestTag);

        return ActivityApiService.getInstance().getUserApp(requestTag,requestBody);
    }

    public LiveData<ServerBean<SelectionResponse>> getSelectionList(SelectionRequest request) {
        String requestTag = ActivitiesViewModel.class.getCanonicalName() + "getSelectionList";
        trackRequest(requestTag);
        return ApiClient.getInstance().getSelectionList(requestTag, request);
    }

    /**
     * Runs once when the owning scope is destroyed. Every recorded tag, including those whose
     * requests went through ApiClient, is passed to ActivityApiService.cancelRequest. If no
     * request was ever made, the list is null and nothing is called.
     */
    @Override
    protected void onCleared() {
        if (requestKeys != null) {
            ActivityApiService apiService = ActivityApiService.getInstance();
            for (String requestKey : requestKeys) {
                apiService.cancelRequest(requestKey);
            }
        }
    }
}
