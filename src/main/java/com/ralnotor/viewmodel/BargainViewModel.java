/*
 * Exposes four bargain endpoints as MutableLiveData. Each method forms a tag from the class's
 * canonical name and a fixed suffix, records it once in requestTags, then forwards the tag and
 * arguments to the ApiClient singleton. onCleared passes every recorded tag to
 * ApiClient.cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.BargainCutResquest;
import com.ralnotor.bean.response.BargainStatusResponse;
import com.ralnotor.bean.response.BargainUserInfoResponse;
import com.ralnotor.bean.response.BargainWorkResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class BargainViewModel extends ViewModel {

    /**
     * Final and created with the instance, so onCleared never sees null; at most four distinct
     * tags can appear, one per request method.
     */
    final private ArrayList<String> requestTags = new ArrayList<>();



    public MutableLiveData<ServerBean<BargainUserInfoResponse>> cutBargain(BargainCutResquest request) {
        String tag = BargainViewModel.class.getCanonicalName() + "bargainCut";
        if (!requestTags.contains(tag)) {
            requestTags.add(tag);
        }
        return ApiClient.getInstance().cutBargain(tag, request);
    }


    public MutableLiveData<ServerBean<BargainWorkResponse>> getBargainWork() {
        String tag = BargainViewModel.class.getCanonicalName() + "getBargainWork";
        if (!requestTags.contains(tag)) {
            requestTags.add(tag);
        }
        return ApiClient.getInstance().getBargainWork(tag);
    }


    public MutableLiveData<ServerBean<BargainStatusResponse>> getBargainStatus(String id) {
        // The id is not part of the tag, so status requests for different ids share it; the same
        // holds for getBargainUserInfo.
        String tag = BargainViewModel.class.getCanonicalName() + "getBargainStatus";
        if (!requestTags.contains(tag)) {
            requestTags.add(tag);
        }
        return ApiClient.getInstance().getBargainStatus(tag,id);
    }


    public MutableLiveData<ServerBean<BargainUserInfoResponse>> getBargainUserInfo(String id) {
        String tag = BargainViewModel.class.getCanonicalName() + "getBargainUserInfo";
        if (!requestTags.contains(tag)) {
            requestTags.add(tag);
        }
        return ApiClient.getInstance().getBargainUserInfo(tag,id);
    }

    /**
     * Fetches the ApiClient instance once and reuses it for every tag.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        ApiClient dataApiService = ApiClient.getInstance();
        for (String tag : requestTags) {
            dataApiService.cancelRequest(tag);
        }
    }
}
