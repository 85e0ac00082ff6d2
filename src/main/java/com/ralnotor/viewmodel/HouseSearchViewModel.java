/*
 * Searches projects and house listings and saves favourites through ApiClient, giving each method
 * a fixed cancellation key. Each call records its key once in requestKeys and returns ApiClient's
 * LiveData. onCleared later passes every recorded key to ApiClient's cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.HouseSearchRequest;
import com.ralnotor.bean.request.UserFavorRequest;
import com.ralnotor.bean.response.HouseResponse;
import com.ralnotor.bean.response.HouseSearchResponse;

import java.util.ArrayList;
import java.util.List;

public class HouseSearchViewModel extends ViewModel {
    /**
     * Holds at most three entries, one per method, since search titles and request contents are
     * not part of the keys.
     */
    private List<String> requestKeys = new ArrayList<>();

    public HouseSearchViewModel() {
    }


    public MutableLiveData<ServerBean<HouseSearchResponse>> getProjects(String title) {
        String name = HouseSearchViewModel.class.getCanonicalName() + "getProjects";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }

        return ApiClient.getInstance().getProjects(name, title);
    }

    public MutableLiveData<ServerBean<HouseResponse>> getHouseList(HouseSearchRequest request) {
        String name = HouseSearchViewModel.class.getCanonicalName() + "getHouseList";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().getHouseList(name, request);
    }

    /**
     * 收藏
     */
    public LiveData<ServerBean<Object>> userFavor(UserFavorRequest favoriteRequest) {
        // The return type is LiveData rather than MutableLiveData, so callers cannot set values
        // into the result through this type.
        String name = HouseSearchViewModel.class.getCanonicalName() + "userFavor";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().userFavor(name, favoriteRequest);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // getInstance() is called again for each key here.
        for (String threadKey : requestKeys) {
            ApiClient.getInstance().cancelRequest(threadKey);
        }
    }
}
