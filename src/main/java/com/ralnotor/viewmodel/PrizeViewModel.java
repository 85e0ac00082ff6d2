/*
 * Sends prize-record and has-evaluated queries through the ActivityApiService singleton. Each
 * query is tagged with a fixed key made from the canonical class name and a method suffix. Each
 * key is added once to requestKeys. onCleared walks that list and asks the same service to cancel
 * every recorded key, so requests still pending when the ViewModel is discarded are dropped.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.HasEvaluateResponse;
import com.ralnotor.bean.response.UserPrizeRecordResponse;
import com.ralnotor.api.ActivityApiService;

import java.util.ArrayList;

public class PrizeViewModel extends ViewModel {

    /**
     * Keys of requests this ViewModel has started; the contains check keeps each key at most once,
     * so onCleared cancels each key only once.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 用户中奖记录
     * @param page
     * @param pageSize
     * @return
     */
    public LiveData<ServerBean<UserPrizeRecordResponse>> getPrizeList(int page, int pageSize) {
        // Key is the canonical name plus the method name with no separator, e.g.
        // "com.ralnotor.viewmodel.PrizeViewModelgetPrizeList". Every page shares it.
        String key = PrizeViewModel.class.getCanonicalName() + "getPrizeList";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ActivityApiService.getInstance().getPrizeList(key, page, pageSize);
    }

    /**
     * 查询是否已评价
     * @return
     */
    public LiveData<ServerBean<HasEvaluateResponse>> hasEvaluate() {
        String key = PrizeViewModel.class.getCanonicalName() + "hasEvaluate";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ActivityApiService.getInstance().hasEvaluate(key);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ActivityApiService apiService = ActivityApiService.getInstance();
        // Cancellation goes through ActivityApiService, the same service that received these keys
        // when the requests were made.
        for (String key : requestKeys) {
            apiService.cancelRequest(key);
        }
    }
}
