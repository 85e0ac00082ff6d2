/*
 * Fetches one push message's detail by id through the ApiClient singleton and returns the client's
 * MutableLiveData directly. The call is tagged with a fixed key built from the canonical class
 * name plus "msgDetail", and that key is noted in requestKeys.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.PushMsgDetailResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class PushMsgDetailViewModel extends ViewModel {

    /**
     * Holds each request key at most once, guarded by the contains check in getMsgDetail.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 获取信息详情
     * @param id
     * @return
     */
    public MutableLiveData<ServerBean<PushMsgDetailResponse>> getMsgDetail(String id) {
        // Yields "com.ralnotor.viewmodel.PushMsgDetailViewModelmsgDetail" whatever id is
        // passed.
        String key = PushMsgDetailViewModel.class.getCanonicalName() + "msgDetail";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getMsgDetail(key, id);
    }
}
