/*
 * Asks ActivityApiService for a host URL response and tracks the request key, so onCleared can
 * pass it to the same service's cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.api.ActivityApiService;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.HostUrlResponse;

import java.util.ArrayList;

public class GetHostUrlViewModel extends ViewModel {
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public LiveData<ServerBean<HostUrlResponse>> getHostUrl(String request) {
        // The key is fixed, so the list holds at most this one entry however many different
        // request strings are sent.
        String threadName = GetHostUrlViewModel.class.getCanonicalName() + "getHostUrl";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ActivityApiService.getInstance().getHostUrl(threadName, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ActivityApiService activityApiService = ActivityApiService.getInstance();
        for (String threadKey : requestKeys) {
            activityApiService.cancelRequest(threadKey);
        }
    }
}
