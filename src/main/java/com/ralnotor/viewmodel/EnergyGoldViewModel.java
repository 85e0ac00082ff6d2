/*
 * Fetches energy-gold records and details and posts a sign-in request, all through ApiClient under
 * fixed per-method keys. Each method stores its key once in requestKeys before delegating and
 * returns the LiveData from ApiClient. When the ViewModel is cleared, onCleared takes the instance
 * from ActivityApiService.getInstance() and passes it every stored key.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ActivityApiService;
import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.EnergyGoldRecordRequest;
import com.ralnotor.bean.response.EnergyDetailResponse;
import com.ralnotor.bean.response.EnergyGoldRecordResponse;

import java.util.ArrayList;

public class EnergyGoldViewModel extends ViewModel {
    /**
     * Never holds more than three keys, one for each request method.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public MutableLiveData<ServerBean<EnergyGoldRecordResponse>> getEnergyGoldRecord(EnergyGoldRecordRequest request) {
        String threadName = EnergyGoldViewModel.class.getCanonicalName() + "getEnergyGoldRecord";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getEnergyGoldRecord(threadName, request);
    }

    public MutableLiveData<ServerBean<EnergyDetailResponse>> getEnergyDetail() {
        String threadName = EnergyGoldViewModel.class.getCanonicalName() + "getEnergyDetail";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getEnergyDetail(threadName);
    }

    /**
     * The request argument is a plain String forwarded as is to ApiClient.energySign.
     */
    public MutableLiveData<ServerBean<Object>> energySign(String request) {
        String threadName = EnergyGoldViewModel.class.getCanonicalName() + "energySign";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().energySign(threadName, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Fetched once outside the loop, so one instance handles every key.
        ActivityApiService activityApiService = ActivityApiService.getInstance();
        for (String threadKey : requestKeys) {
            activityApiService.cancelRequest(threadKey);
        }
    }
}
