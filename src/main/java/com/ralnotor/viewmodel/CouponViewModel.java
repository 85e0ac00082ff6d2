/*
 * Loads coupon lists, the coupons usable for a contract or a rent payment, and recharge coupons
 * from ApiClient, each under a fixed per-method cancellation key. Every method adds its key to
 * requestKeys only if it is absent, then returns ApiClient's LiveData untouched. onCleared later
 * walks the list and hands each key to ApiClient's cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UseCouponResponse;
import com.ralnotor.bean.request.RentCouponRequest;
import com.ralnotor.bean.response.CouponResponse;

import java.util.ArrayList;

public class CouponViewModel extends ViewModel {
    /**
     * Holds at most four entries, one per method, because no key includes call arguments.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public CouponViewModel() {
    }

    public MutableLiveData<ServerBean<CouponResponse>> getCouponList(int pageNo, int pageMax, String status) {
        String name = CouponViewModel.class.getCanonicalName() + "getCouponList";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().getCouponList(name, pageNo, pageMax, status);
    }

    /**
     * contractId is a double and goes to ApiClient unchanged. The key ignores it, so lookups for
     * different contracts share one key.
     */
    public MutableLiveData<ServerBean<UseCouponResponse>> getContractUseList(double contractId) {
        String name = CouponViewModel.class.getCanonicalName() + "getContractUseList";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }

        return ApiClient.getInstance().getContractUseList(name, contractId);
    }

    public MutableLiveData<ServerBean<CouponResponse>> getRentCouponUseList(RentCouponRequest rentCouponRequest) {
        String name = CouponViewModel.class.getCanonicalName() + "getRentCouponUseList";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().getRentCouponUseList(name, rentCouponRequest);
    }

    /**
     * 充电券
     *
     * @param pageSize 每页数据量
     * @param pageNum  页码
     * @param type     sysType
     */
    public MutableLiveData<ServerBean<Object>> couponRecharge(Long pageSize, Long pageNum, String type) {
        // pageSize comes before pageNum here and in the forwarded call, which is the reverse of
        // the pageNo, pageMax order in getCouponList. Keep this order when calling.
        String name = CouponViewModel.class.getCanonicalName() + "couponRecharge";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().couponRecharge(name, pageSize, pageNum, type);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Every key recorded since construction is passed to cancelRequest, whether or not its
        // request is still running.
        for (String threadKey : requestKeys) {
            ApiClient.getInstance().cancelRequest(threadKey);
        }
    }
}
