/*
 * Creates payment orders through the ApiClient singleton. Each request is keyed by its business
 * ID, payment channel and order business type, so different orders are tracked separately, and
 * every recorded key is cancelled when the ViewModel is cleared.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.OrderCreateResult;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.OrderCreateRequest;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class OrderViewModel extends ViewModel {
    private List<String> requestKeys = new ArrayList();

    public MutableLiveData<ServerBean<OrderCreateResult>> createOrder(OrderCreateRequest request) {
        // The three values are joined with no separator: business ID "7", channel "1" and type "2"
        // give the suffix "712".
        String markKey = OrderViewModel.class.getCanonicalName() + request.getBuinessId() + request.getPaymentChannel() + request.getOrderBuinessType();
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().createOrder(markKey, request);
    }

    @Override
    protected void onCleared() {
        // Each distinct order key recorded by createOrder is cancelled here.
        for (String key : this.requestKeys) {
            ApiClient.getInstance().cancelRequest(key);
        }
    }
}
