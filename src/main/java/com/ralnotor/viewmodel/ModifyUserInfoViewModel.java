/*
 * Sends profile, mobile number and account binding updates through the ActivityApiService
 * singleton, recording each request key so onCleared can cancel them. keyPrefix is the class's
 * canonical name. Profile and mobile updates use the fixed suffixes "_0" and "_1", and binding
 * appends the request's account type.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.BindingRequest;
import com.ralnotor.bean.request.ModifyMobileRequest;
import com.ralnotor.bean.request.ModifyUserInfoRequest;
import com.ralnotor.api.ActivityApiService;

import java.util.ArrayList;
import java.util.List;

public class ModifyUserInfoViewModel extends ViewModel {
    private final String keyPrefix = ModifyUserInfoViewModel.class.getCanonicalName();
    private final List<String> requestKeys = new ArrayList();
    private ActivityApiService repository;

    public ModifyUserInfoViewModel() {
        this.repository = ActivityApiService.getInstance();
    }

    public LiveData<ServerBean<Object>> modifyUserInfo(ModifyUserInfoRequest request) {
        String markKey = this.keyPrefix + "_0";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return this.repository.modifyUserInfo(markKey, request);
    }

    public LiveData<ServerBean<Object>> modifyMobile(ModifyMobileRequest request) {
        String markKey = this.keyPrefix + "_1";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return this.repository.modifyMobile(markKey, request);
    }

    public LiveData<ServerBean<Object>> bindAccount(BindingRequest request) {
        // Nothing separates the prefix from the account type, so the key is the prefix followed
        // directly by whatever getAccountType() returns. Each distinct account type gets its own
        // list entry.
        String markKey = this.keyPrefix + request.getAccountType();
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return this.repository.bindAccount(markKey, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels on the repository stored by the constructor, the same service the requests went
        // to.
        for (String key : this.requestKeys) {
            this.repository.cancelRequest(key);
        }
    }
}
