/*
 * Sends a message-code request through the ActivityApiService singleton, using the class's
 * canonical name itself as the request key. There is no key list: onCleared cancels that one fixed
 * key, which is the key every send from this class uses.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.MessageCodeRequest;
import com.ralnotor.api.ActivityApiService;

public class MessageCodeViewModel extends ViewModel {
    private ActivityApiService repository;

    public MessageCodeViewModel() {
        this.repository = ActivityApiService.getInstance();
    }

    public LiveData<ServerBean<Object>> sendMessageCode(MessageCodeRequest request) {
        return this.repository.sendMessageCode(MessageCodeViewModel.class.getCanonicalName(), request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.repository.cancelRequest(MessageCodeViewModel.class.getCanonicalName());
    }
}
