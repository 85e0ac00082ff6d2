/*
 * Reads the convention and submits the user's consent through ApiClient, each under its own
 * cancellation key. Both methods register a fixed key once in requestKeys and return ApiClient's
 * LiveData. onCleared hands every registered key to cancelRequest when the ViewModel is cleared.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.NullRequest;
import com.ralnotor.bean.response.ConventionResultResponse;

import java.util.ArrayList;
import java.util.List;

public class ConventionViewModel extends ViewModel {
    private List<String> requestKeys = new ArrayList<>();

    public ConventionViewModel() {
    }

    /**
     * Sends the NullRequest object as given to ApiClient.consentConvention. The key is the same
     * for every call, so repeated consents share one tracked entry.
     */
    public MutableLiveData<ServerBean<Object>> consentConvention(NullRequest request) {
        String threadName = ConventionViewModel.class.getCanonicalName() + "consentConvention";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().consentConvention(threadName, request);
    }

    public MutableLiveData<ServerBean<ConventionResultResponse>> getConvention() {
        String threadName = ConventionViewModel.class.getCanonicalName() + "getConvention";
        if (!requestKeys.contains(threadName)) {
            requestKeys.add(threadName);
        }

        return ApiClient.getInstance().getConvention(threadName);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // At most two keys exist here, one per method.
        for (String threadKey : requestKeys) {
            ApiClient.getInstance().cancelRequest(threadKey);
        }
    }
}
