/*
 * A singleton holding the signed-in user and many session values shared across screens. Only the
 * user info, the API host and the H5 host are written to the private user_manager
 * SharedPreferences and reloaded by the constructor. Every other field lives in memory and resets
 * when the process restarts. The instance subscribes to EventBus when created and, on a LOGOUT
 * RefeshEvent, clears the user, the in-memory login fields, the stored Token and the ApiClient
 * caches.
 */
package com.ralnotor.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.google.gson.Gson;
import com.ralnotor.bean.BrandProjectsBean;
import com.ralnotor.bean.CityBean;
import com.ralnotor.bean.CouponInfoDtos;
import com.ralnotor.bean.MessageTypesBean;
import com.ralnotor.bean.SafetyTypeDtos;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.BrandDetailBean;
import com.ralnotor.api.ApiClient;
import com.ralnotor.global.App;
import com.ralnotor.storage.SpUtils;
import com.tendcloud.tenddata.Order;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 当前用户与会话状态（单例）。用户信息和服务器地址保存在 SharedPreferences 中，重启后仍在
 */
public class UserManager {

    /**
     * The preference file name and keys locate values already saved on the device, so changing
     * them loses those values.
     */
    private static final String SP_NAME = "user_manager";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_HOST_URL = "host_url";
    private static final String KEY_H5_HOST = "h5_host";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile UserManager instance;

    private final SharedPreferences sp;
    /**
     * Turns UserInfo into JSON for storage in setUserInfo and back again in refreshUserState.
     */
    private final Gson gson = new Gson();

    // 用户
    private UserInfo userInfo;
    /**
     * This field and those below, except userInfo, hostUrl and h5Host, live in memory only.
     */
    private String userPhone;
    private boolean tempUser;
    private boolean guestUser;

    // 服务器地址
    private String hostUrl;
    private String h5Host;

    // 登录
    private String mobile;
    /**
     * Holds the password or SMS code in memory only; logout sets it to null.
     */
    private String loginCert;
    private String loginType;
    private boolean needChooseAccount;
    private boolean agreementAccepted;
    private boolean resetPassword;

    // React Native
    private ReactInstanceManager reactInstanceManager;
    private boolean rnShowing;
    private String pendingPage;
    private Order order;

    // 设备
    private String deviceImei;

    // 认证 / 入住
    private boolean faceVerified;
    private boolean haveFaced;
    private String feeStatus;
    private String roomStatus;

    // 品牌与页面开关
    private BrandDetailBean brandDetail;
    private boolean recommendEnabled;
    private MessageTypesBean messageType;
    private SafetyTypeDtos safetyType;
    private BrandProjectsBean selectedProject;

    // 支付
    private String payAmount;
    private CouponInfoDtos selectedCoupon;

    // 找房筛选
    private CityBean city;
    /**
     * Default filters for finding a room: the no-preference orientation and a price range of 0 to
     * 10000. Logout does not reset them.
     */
    private String orientation = "不限";
    private String startPrice = "0";
    private String endPrice = "10000";
    /**
     * These are boxed, so they start as null until a value is chosen.
     */
    private Integer projectId;
    private Integer roomNum;
    private String projectName;
    private String roomTypeName;

    private UserManager() {
        // App.getContext must be ready before the first getInstance call, because the constructor
        // reads preferences at once.
        sp = App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The persisted user is loaded first, so isLoggedIn reflects the last session right after
        // creation.
        refreshUserState();
        hostUrl = sp.getString(KEY_HOST_URL, null);
        h5Host = sp.getString(KEY_H5_HOST, null);
        // Registration lasts for the life of the process, since this class has no unregister call.
        EventBus.getDefault().register(this);
    }

    /**
     * 退出登录（设置页发出 LOGOUT）：清除当前用户、登录凭证和上一个用户的接口结果
     */
    @Subscribe
    public void onMessageEvent(RefeshEvent event) {
        // Other event types are ignored.
        if (RefeshEvent.LOGOUT.equals(event.getType())) {
            // setUserInfo(null) also removes the stored JSON, so a later refreshUserState yields
            // null.
            setUserInfo(null);
            mobile = null;
            loginCert = null;
            loginType = null;
            // Token is overwritten with an empty string rather than removed.
            SpUtils.putString("Token", "");
            ApiClient.getInstance().clearAllCaches();
        }
    }

    public static UserManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads from both constructing it.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    // ---------------- 用户 ----------------

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 保存用户信息（同时写入本地）
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // apply writes asynchronously, but the field changes at once, so in-process reads see the
        // new user before the disk does.
        sp.edit().putString(KEY_USER_INFO, userInfo == null ? null : gson.toJson(userInfo)).apply();
    }

    /**
     * 从本地重新读取用户信息
     */
    public void refreshUserState() {
        String json = sp.getString(KEY_USER_INFO, null);
        // A missing or empty stored string gives null; malformed JSON makes Gson throw
        // JsonSyntaxException.
        userInfo = TextUtils.isEmpty(json) ? null : gson.fromJson(json, UserInfo.class);
    }

    /**
     * 有用户信息且 userId 不为空即为已登录
     */
    public boolean isLoggedIn() {
        // Example: a UserInfo whose userId is "" counts as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUserId());
    }

    public String getPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public boolean isTempUser() {
        return tempUser;
    }

    public void setTempUser(boolean tempUser) {
        this.tempUser = tempUser;
    }

    public boolean isGuestUser() {
        return guestUser;
    }

    public void setGuestUser(boolean guestUser) {
        this.guestUser = guestUser;
    }

    // ---------------- 服务器地址 ----------------

    /**
     * 接口地址（"pms"）
     */
    public String getHostUrl() {
        return hostUrl;
    }

    public void saveHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
        // The value is stored with apply, so it survives restarts and the constructor reloads it.
        sp.edit().putString(KEY_HOST_URL, hostUrl).apply();
    }

    /**
     * H5 地址（"loginH5"）
     */
    public String getH5Host() {
        return h5Host;
    }

    public void saveH5Url(String h5Host) {
        this.h5Host = h5Host;
        sp.edit().putString(KEY_H5_HOST, h5Host).apply();
    }

    // ---------------- 登录 ----------------

    public String getMobile() {
        return mobile;
    }

    public void saveMobile(String mobile) {
        // Unlike the host setters, saveMobile, savePassword and saveLoginType write nothing to
        // preferences.
        this.mobile = mobile;
    }

    /**
     * 登录凭证：密码或短信验证码
     */
    public String getLoginCert() {
        return loginCert;
    }

    public void savePassword(String loginCert) {
        this.loginCert = loginCert;
    }

    /**
     * "PASSWORD" 或 "VER_CODE"
     */
    public String getLoginType() {
        return loginType;
    }

    public void saveLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * 同一手机号有个人和企业两个账号，登录后需选择账号
     */
    public boolean isNeedChooseAccount() {
        return needChooseAccount;
    }

    public void setNeedChooseAccount(boolean needChooseAccount) {
        this.needChooseAccount = needChooseAccount;
    }

    public void setAgreementAccepted(boolean agreementAccepted) {
        this.agreementAccepted = agreementAccepted;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    // ---------------- React Native ----------------

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        // The manager is stored as given; nothing in this class creates or destroys it.
        this.reactInstanceManager = reactInstanceManager;
    }

    /**
     * RN 页面（注销账号）仍在显示，登录页打开时需先关闭它
     */
    public boolean isRnShowing() {
        return rnShowing;
    }

    public void setRnShowing(boolean rnShowing) {
        this.rnShowing = rnShowing;
    }

    /**
     * 发起支付的 RN 页面，支付结果回传给它
     */
    public String getPendingPage() {
        return pendingPage;
    }

    /**
     * pay only records the page name and starts no payment.
     */
    public void pay(String pendingPage) {
        this.pendingPage = pendingPage;
    }

    /**
     * RN 页面下单时记下的订单（统计用），支付成功后上报
     */
    public Order getChannel() {
        // getChannel returns the Order stored by setOrder.
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    // ---------------- 设备 ----------------

    public String getDeviceImei() {
        return deviceImei;
    }

    /**
     * setDeviceId sets the value that getDeviceImei returns.
     */
    public void setDeviceId(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    // ---------------- 认证 / 入住 ----------------

    /**
     * 人脸认证结果
     */
    public boolean isFaceVerified() {
        return faceVerified;
    }

    public void setFaceVerified(boolean faceVerified) {
        this.faceVerified = faceVerified;
    }

    /**
     * 是否做过人脸认证
     */
    public boolean hasFaced() {
        return haveFaced;
    }

    public void setHaveFaced(boolean haveFaced) {
        this.haveFaced = haveFaced;
    }

    /**
     * 缴费状态，"1" 为已入住可用出入证
     */
    public String getIsInner() {
        // getIsInner returns feeStatus as stored by setFeeStatus.
        return feeStatus;
    }

    public void setFeeStatus(String feeStatus) {
        this.feeStatus = feeStatus;
    }

    /**
     * 房间状态，"2" 为未办理入住
     */
    public String getCheckInStatus() {
        // getCheckInStatus returns roomStatus as stored by setRoomStatus.
        return roomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    // ---------------- 品牌与页面开关 ----------------

    public BrandDetailBean getBrandDetail() {
        return brandDetail;
    }

    public void setBrandDetail(BrandDetailBean brandDetail) {
        this.brandDetail = brandDetail;
    }

    /**
     * 菜单"发现好物"（FIND_GOOD_THINGS）未隐藏时显示推荐商品
     */
    public boolean isRecommendEnabled() {
        return recommendEnabled;
    }

    /**
     * setHotStyleEnabled sets the flag that isRecommendEnabled returns.
     */
    public void setHotStyleEnabled(boolean recommendEnabled) {
        this.recommendEnabled = recommendEnabled;
    }

    public MessageTypesBean getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageTypesBean messageType) {
        this.messageType = messageType;
    }

    public SafetyTypeDtos getSafetyType() {
        return safetyType;
    }

    public void setSafetyType(SafetyTypeDtos safetyType) {
        this.safetyType = safetyType;
    }

    public BrandProjectsBean getSelectedProject() {
        return selectedProject;
    }

    public void setSelectedProject(BrandProjectsBean selectedProject) {
        this.selectedProject = selectedProject;
    }

    // ---------------- 支付 ----------------

    /**
     * 本次支付金额，支付结果页显示；结果页关闭时清空
     */
    public String getPayAmount() {
        return payAmount;
    }

    /**
     * setRechargeAmount fills payAmount, which getPayAmount returns.
     */
    public void setRechargeAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public CouponInfoDtos getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(CouponInfoDtos selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    // ---------------- 找房筛选 ----------------

    public CityBean getCity() {
        return city;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(String endPrice) {
        this.endPrice = endPrice;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(Integer roomNum) {
        this.roomNum = roomNum;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }
}
