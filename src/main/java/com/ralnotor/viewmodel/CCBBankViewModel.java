/*
 * Fetches a URL response from ApiClient under one fixed tag and cancels the recorded tag through
 * ApiClient when the ViewModel is cleared.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.CCBUrlResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class CCBBankViewModel extends ViewModel {


    private List<String> requestTags = new ArrayList<>();


    @Override
    protected void onCleared() {
        super.onCleared();

        for (String requestTag : requestTags) {
            ApiClient.getInstance().cancelRequest(requestTag);
        }
    }

    //获取建行跳转地址
    public MutableLiveData<ServerBean<CCBUrlResponse>> getCcbUrl() {
        // Every call builds the same tag, and the contains check keeps the list to one entry.
        String requestTag = CCBBankViewModel.class.getCanonicalName() + "getCCBurl";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getCcbUrl(requestTag);
    }
}
