/*
 * Starts face-liveness checks, reads their results and confirms templates through an
 * ActivityApiService instance captured when the ViewModel is created. All three calls use the bare
 * canonical class name as their key. A single cancelRequest in onCleared therefore covers all of
 * them without a key list.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.api.ActivityApiService;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.FaceLivenessRequest;
import com.ralnotor.bean.request.TemplateConfirmRequest;
import com.ralnotor.bean.response.StringResultResponse;

public class FaceLivenessViewModel extends ViewModel {

    /**
     * Captured at construction; every method and onCleared use this same reference.
     */
    private ActivityApiService repository = ActivityApiService.getInstance();

    public FaceLivenessViewModel() {
    }

    public LiveData<ServerBean<Object>> requestFaceLiveness(FaceLivenessRequest request) {
        return repository.requestFaceLiveness(FaceLivenessViewModel.class.getCanonicalName(), request);
    }

    public LiveData<ServerBean<StringResultResponse>> getFaceLivenessResult(String bizId) {
        return repository.getFaceLivenessResult(FaceLivenessViewModel.class.getCanonicalName(), bizId);
    }

    public LiveData<ServerBean<Object>> confirmTemplate(TemplateConfirmRequest request) {
        return repository.confirmTemplate(FaceLivenessViewModel.class.getCanonicalName(), request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        repository.cancelRequest(FaceLivenessViewModel.class.getCanonicalName());
    }
}
