/*
 * Submits a password reset through an ActivityApiService instance captured at construction. The
 * request is keyed by the bare canonical class name, so onCleared can cancel it with one
 * cancelRequest call.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.api.ActivityApiService;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.ForgetPasswordRequest;

public class ForgetPasswordViewModel extends ViewModel {

    private ActivityApiService repository = ActivityApiService.getInstance();

    public ForgetPasswordViewModel() {
    }

    /**
     * Returns read-only LiveData, and repeated resets share the one key.
     */
    public LiveData<ServerBean<Object>> resetPassword(ForgetPasswordRequest request) {
        return repository.resetPassword(ForgetPasswordViewModel.class.getCanonicalName(), request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        repository.cancelRequest(ForgetPasswordViewModel.class.getCanonicalName());
    }
}
