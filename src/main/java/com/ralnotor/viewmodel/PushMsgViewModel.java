/*
 * Groups the push-message screen's requests: the paged message list, customer-service info,
 * message types and marking messages read, all sent through the ApiClient singleton. Each method
 * builds a fixed key from the canonical class name plus a suffix, adds it to requestKeys if
 * absent, and hands it to the client with its arguments. onCleared then cancels every gathered
 * key, so any request still pending when the ViewModel is discarded is dropped.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.PushMsgReadRequest;
import com.ralnotor.bean.response.KFResponse;
import com.ralnotor.bean.response.MessageTypesResponse;
import com.ralnotor.bean.response.PushMessageResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class PushMsgViewModel extends ViewModel {

    /**
     * Holds at most four keys, one per method, since each suffix is fixed and contains blocks
     * repeats.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 获取信息列表
     * @param messageType
     * @param page
     * @param pageSize
     * @return
     */
    public MutableLiveData<ServerBean<PushMessageResponse>> getPushMessageList(String messageType, int page, int pageSize) {
        // Neither page nor message type is in the key, e.g.
        // "com.ralnotor.viewmodel.PushMsgViewModelgetPushMessageList", so all pages and
        // types share one key.
        String key = PushMsgViewModel.class.getCanonicalName() + "getPushMessageList";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getPushMessageList(key, messageType, page, pageSize);
    }

    /**
     * 获取客服信息
     * @return
     */
    public MutableLiveData<ServerBean<KFResponse>> getKFMessage() {
        // Key is "com.ralnotor.viewmodel.PushMsgViewModelgetKFMessage"; repeat calls reuse the one
        // entry.
        String key = PushMsgViewModel.class.getCanonicalName() + "getKFMessage";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getKFMessage(key);
    }

    /**
     * 获取消息类型
     * @return
     */
    public MutableLiveData<ServerBean<MessageTypesResponse>> getMessageType() {
        // The message-type list takes no arguments, so this key never varies and is recorded once.
        String key = PushMsgViewModel.class.getCanonicalName() + "getMessageType";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getMessageType(key);
    }

    /**
     * 标记已阅读
     * @param request
     * @return
     */
    public MutableLiveData<ServerBean<Object>> markMsgRead(PushMsgReadRequest request) {
        // Gives "com.ralnotor.viewmodel.PushMsgViewModelmsgRead"; the read request is forwarded to
        // the client unchanged.
        String key = PushMsgViewModel.class.getCanonicalName() + "msgRead";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().markMsgRead(key, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs when the owner is finally destroyed; each recorded key is cancelled through the
        // same ApiClient that started the requests.
        for (String key : requestKeys) {
            ApiClient.getInstance().cancelRequest(key);
        }
    }
}
