/*
 * Marks push messages as read through the ApiClient singleton, tagging the call with a fixed key
 * and recording it in requestKeys. When the ViewModel is cleared, onCleared passes every recorded
 * key to ApiClient.cancelRequest, so a mark-read request still pending is dropped with the screen.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.PushMsgReadRequest;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class PushMsgReadViewModel extends ViewModel {

    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 标记已阅读
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<Object>> markMsgRead(PushMsgReadRequest request) {
        // Key is "com.ralnotor.viewmodel.PushMsgReadViewModelmsgRead". The class name keeps
        // it apart from PushMsgViewModel's key for the same call.
        String key = PushMsgReadViewModel.class.getCanonicalName() + "msgRead";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().markMsgRead(key, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // With a single fixed-key method, the list holds at most one key, so this loop asks for at
        // most one cancellation.
        for (String key : requestKeys) {
            ApiClient.getInstance().cancelRequest(key);
        }
    }
}
