/*
 * Loads brand detail through ApiClient under a single fixed tag and cancels that tag when the
 * ViewModel is cleared.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.BrandDetailResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class BrandInfoViewModel extends ViewModel {


    final private ArrayList<String> requestTags = new ArrayList<>();

    /**
     * Declared before the request method but runs only at clearing; if getBrandInfo was never
     * called, the list is empty and nothing is cancelled.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        ApiClient dataApiService = ApiClient.getInstance();
        for (String tag : requestTags) {
            dataApiService.cancelRequest(tag);
        }
    }


    //品牌介绍
    public MutableLiveData<ServerBean<BrandDetailResponse>> getBrandInfo() {
        String requestTag = BrandInfoViewModel.class.getCanonicalName() + "getBrandInfo";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getBrandInfo(requestTag);
    }
}
