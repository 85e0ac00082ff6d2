/*
 * Loads the payment methods available for an order through the ApiClient singleton and cancels
 * that request when the ViewModel is cleared. The key is fixed, so requests for different order
 * IDs share one key and the list holds at most one entry.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.PaymentMethodResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymentMethodViewModel extends ViewModel {
    private List<String> requestKeys = new ArrayList();

    public MutableLiveData<ServerBean<PaymentMethodResponse>> getPaymentMethod(Long orderId) {
        String markKey = PaymentMethodViewModel.class.getCanonicalName() + "getPaymentMethod";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getPaymentMethod(markKey, orderId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Fetches the singleton once and cancels each recorded key through it.
        ApiClient apiClientServer = ApiClient.getInstance();
        Iterator it = this.requestKeys.iterator();
        while (it.hasNext()) {
            apiClientServer.cancelRequest((String) it.next());
        }
    }
}
