/*
 * Fetches community and room activity data through ApiClient and remembers a cancellation key for
 * every request it starts. Each public method builds a key from the canonical class name plus a
 * method tag. It records that key once in requestKeys and returns the LiveData that ApiClient
 * hands back for it. When the framework clears the ViewModel, onCleared passes every recorded key
 * to ApiClient's cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.CommunityActivitiesDetail;
import com.ralnotor.bean.response.CommunityActivitiesResponse;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivitiesViewModel extends ViewModel {
    /**
     * Keys of the requests started here. The contains check in each method keeps out duplicates,
     * and the list only grows until onCleared walks it.
     */
    private List<String> requestKeys = new ArrayList<>();

    public CommunityActivitiesViewModel() {
    }

    public MutableLiveData<ServerBean<CommunityActivitiesResponse>> getCommunityActivitiesList(Integer id, int pageNo, int pageMax, int status) {
        // The key is fixed for this method, so repeated list requests, such as page 1 and then
        // page 2, share one key and one list entry.
        String threadName = CommunityActivitiesViewModel.class.getCanonicalName() + "getCommunityActivitiesList";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getCommunityActivitiesList(threadName, id, pageNo, pageMax, status);
    }

    public MutableLiveData<ServerBean<CommunityActivitiesDetail>> getActivitiesDetail(long activityId) {
        // Unlike the other keys, this one ends with the activity id. For example, activityId 42
        // gives com.ralnotor.viewmodel.CommunityActivitiesViewModelgetActivitiesDetail42, so each
        // distinct id adds its own entry.
        String threadName = CommunityActivitiesViewModel.class.getCanonicalName() + "getActivitiesDetail" + activityId;
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getActivitiesDetail(threadName, activityId);
    }

    public MutableLiveData<ServerBean<Object>> getActivitiesCanEnroll(long activityId) {
        String threadName = CommunityActivitiesViewModel.class.getCanonicalName() + "getActivitiesCanEnroll";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getActivitiesCanEnroll(threadName, activityId);
    }

    /**
     * 获取房间活动
     */
    public MutableLiveData<ServerBean<CommunityActivitiesResponse>> getRoomActivitiesList(int pageNo, int pageMax) {
        String threadName = CommunityActivitiesViewModel.class.getCanonicalName() + "getRoomActivitiesList";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }
        return ApiClient.getInstance().getRoomActivitiesList(threadName, pageNo, pageMax);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Every key recorded since construction is passed on, whether or not its request has
        // already finished.
        for (String threadKey : requestKeys) {
            ApiClient.getInstance().cancelRequest(threadKey);
        }
    }
}
