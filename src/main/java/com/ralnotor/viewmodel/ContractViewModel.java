/*
 * Requests lease contract lists and checkout or change records from ApiClient, tagging each call
 * with a per-method key so it can be cancelled when the ViewModel is cleared. Every method records
 * its key in requestKeys at most once and returns ApiClient's LiveData directly. onCleared then
 * sends each stored key to cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.api.ApiClient;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.ContractResponse;
import com.ralnotor.bean.response.LeaseExpiredInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class ContractViewModel extends ViewModel {
    /**
     * Holds one key for each method that has been called. No key carries arguments, so the list
     * never exceeds three entries.
     */
    private List<String> requestKeys = new ArrayList<>();

    public ContractViewModel() {
    }

    public MutableLiveData<ServerBean<ContractResponse>> getRoomContractList(Integer id, int page, int size) {
        String name = ContractViewModel.class.getCanonicalName() + "getRoomContractList";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().getRoomContractList(name, id, page, size);
    }

    public MutableLiveData<ServerBean<ContractResponse>> getContractList() {
        String name = ContractViewModel.class.getCanonicalName() + "getContractList";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().getContractList(name);
    }

    public MutableLiveData<ServerBean<LeaseExpiredInfoResponse>> getCheckoutAndChangeList(String type,String keyword) {
        // type and keyword are forwarded but are not part of the key, so searches with different
        // keywords share one key.
        String name = ContractViewModel.class.getCanonicalName() + "getcheckoutAndChangeList";
        if (!requestKeys.contains(name)) {
            requestKeys.add(name);
        }
        return ApiClient.getInstance().getCheckoutAndChangeList(name,type,keyword);
    }
    @Override
    protected void onCleared() {
        super.onCleared();
        // Keys of requests that already completed are passed to cancelRequest too.
        for (String threadKey : requestKeys) {
            ApiClient.getInstance().cancelRequest(threadKey);
        }
    }
}
