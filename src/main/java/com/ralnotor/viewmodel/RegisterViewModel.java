/*
 * Sends a registration request through ActivityApiService, which is obtained once in the
 * constructor, using the bare canonical class name as the request key. onCleared cancels that same
 * key, so a registration still pending when the ViewModel is discarded is dropped.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.RegisterRequest;
import com.ralnotor.api.ActivityApiService;

public class RegisterViewModel extends ViewModel {

    private ActivityApiService repository;

    public RegisterViewModel() {
        this.repository = ActivityApiService.getInstance();
    }

    /**
     * 注册
     * @return
     */
    public LiveData<ServerBean<Object>> register(RegisterRequest request) {
        // No suffix and no key list: one key, "com.ralnotor.viewmodel.RegisterViewModel", covers
        // every register call from this class.
        return repository.register(RegisterViewModel.class.getCanonicalName(), request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        repository.cancelRequest(RegisterViewModel.class.getCanonicalName());
    }
}
