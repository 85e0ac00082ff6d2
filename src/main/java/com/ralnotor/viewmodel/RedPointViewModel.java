/*
 * Fetches the red-dot list and hides red dots through the ApiClient singleton; both calls take a
 * BusinessTypesRequest. Each call carries a fixed key that is recorded once in requestKeys.
 * onCleared cancels every recorded key through the same client.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.RedPointResponse;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.BusinessTypesRequest;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class RedPointViewModel extends ViewModel {

    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 获取红点列表
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<RedPointResponse>> getRedPointList(BusinessTypesRequest request) {
        // Key suffix is "getRedPointlist" with a lowercase l and does not depend on the request
        // contents.
        String key = RedPointViewModel.class.getCanonicalName() + "getRedPointlist";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getRedPointList(key, request);
    }

    /**
     * 取消显示红点
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<Object>> hideRedPoint(BusinessTypesRequest request) {
        // Suffix "redPointGone" differs from the method name; this exact string is the key the
        // client receives and the one later cancelled.
        String key = RedPointViewModel.class.getCanonicalName() + "redPointGone";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().hideRedPoint(key, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (String key : requestKeys) {
            ApiClient.getInstance().cancelRequest(key);
        }
    }
}
