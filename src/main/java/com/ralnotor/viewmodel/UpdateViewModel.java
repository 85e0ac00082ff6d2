/*
 * Checks for an app update through the ApiClient singleton, sending version code, app type and
 * product mode under one fixed key. The key is recorded once, and onCleared asks the same client
 * to cancel it, so a pending check ends with the ViewModel.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.UpdateVersionResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class UpdateViewModel extends ViewModel {

    /**
     * Holds at most one key, since updateVersion's key never varies.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 版本更新
     * @return
     */
    public MutableLiveData<ServerBean<UpdateVersionResponse>> updateVersion(String versionCode, String appType, String productMode) {
        // versionCode, appType and productMode are not in the key, so every check shares
        // "com.ralnotor.viewmodel.UpdateViewModelupdateVersion".
        String key = UpdateViewModel.class.getCanonicalName() + "updateVersion";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().updateVersion(key, versionCode, appType, productMode);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The client is looked up once and reused for every cancel call in the loop.
        ApiClient apiClient = ApiClient.getInstance();
        for (String key : requestKeys) {
            apiClient.cancelRequest(key);
        }
    }
}
