/*
 * Binds a coupon via ApiClient.bindCoupon and cancels that request when the ViewModel is cleared.
 * bindCoupon records its fixed key once in requestKeys, and onCleared passes each recorded key to
 * cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.CouponBindRequest;
import com.ralnotor.bean.response.CouponBindSuccessResponse;

import java.util.ArrayList;

public class CouponBindViewModel extends ViewModel {
    /**
     * The reference is final, so the list object is never replaced. It holds at most the one
     * bindCoupon key.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public CouponBindViewModel() {
    }

    public MutableLiveData<ServerBean<CouponBindSuccessResponse>> bindCoupon(CouponBindRequest request) {
        String name = CouponBindViewModel.class.getCanonicalName() + "bindCoupon";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }

        return ApiClient.getInstance().bindCoupon(name, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (String threadKey : requestKeys) {
            ApiClient.getInstance().cancelRequest(threadKey);
        }
    }
}
