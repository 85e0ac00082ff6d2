/*
 * Downloads a file by URL through ApiClient.download and exposes the raw OkHttp ResponseBody as
 * LiveData. It keeps one cancellation key per URL hash, and onCleared passes each of those keys to
 * cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class DownloadViewModel extends ViewModel {

    private final ArrayList<String> requestKeys = new ArrayList<>();

    public DownloadViewModel() {
    }

    /**
     * 下载文件
     */
    public MutableLiveData<ResponseBody> downloadFile(String url) {
        // Appending url.hashCode() gives each URL its own key, and a negative hash keeps its minus
        // sign. Two URLs with equal hashes share a key. A null url throws NullPointerException
        // here.
        String name = DownloadViewModel.class.getCanonicalName() + "download" + url.hashCode();
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().download(name, url);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ApiClient activityApiService = ApiClient.getInstance();
        for (String threadKey : requestKeys) {
            activityApiService.cancelRequest(threadKey);
        }
    }
}
