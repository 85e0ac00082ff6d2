/*
 * Requests a payment result for a given pwd through ApiClient and cancels that request by tag when
 * the ViewModel is cleared.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.StringResultResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class BankPayResultViewModel extends ViewModel {

    private List<String> requestTags = new ArrayList<>();

    /**
     * Uses one fixed tag, so repeated calls add it to the list only once.
     */
    public MutableLiveData<ServerBean<StringResultResponse>> getRcbPayResult(String pwd) {
        String requestTag = BankPayResultViewModel.class.getCanonicalName() + "getRCBPayResult";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getRcbPayResult(requestTag, pwd);
    }


    /**
     * Calls super first, then passes each recorded tag to ApiClient.cancelRequest; an empty list
     * means no calls.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        for (String requestTag : requestTags) {
            ApiClient.getInstance().cancelRequest(requestTag);
        }
    }
}
