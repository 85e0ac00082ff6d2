/*
 * Loads the user's favorites, brand projects and favorite types through the ApiClient singleton,
 * recording each request key so onCleared can cancel them. Each method has one fixed key, so the
 * list holds at most three entries.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.BrandProjectsResponse;
import com.ralnotor.bean.response.ClientFavorTypesResponse;
import com.ralnotor.bean.response.UserFavorResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

public class MyFavorViewModel extends ViewModel {
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public MutableLiveData<ServerBean<UserFavorResponse>> getFavorList(int pageNum, int pageSize, String subType) {
        // pageNum, pageSize and subType are not in the key, so switching pages or subtypes reuses
        // the same key.
        String markKey = MyFavorViewModel.class.getCanonicalName() + "getFavorList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getFavorList(markKey, pageNum, pageSize, subType);
    }

    public MutableLiveData<ServerBean<BrandProjectsResponse>> getBrandProject() {
        String markKey = MyFavorViewModel.class.getCanonicalName() + "getBrandProject";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getBrandProject(markKey);
    }

    public MutableLiveData<ServerBean<ClientFavorTypesResponse>> getFavorTypes() {
        // This suffix differs from the other two keys in this class, so this request is tracked
        // and cancelled separately.
        String markKey = MyFavorViewModel.class.getCanonicalName() + "getFavotYypes";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getFavorTypes(markKey);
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
