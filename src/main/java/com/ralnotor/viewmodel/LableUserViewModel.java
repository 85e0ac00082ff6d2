/*
 * Loads label lists, education and industry lists and the user's label message, and sends label
 * sign, phone type and label message updates. All of these go through the ActivityApiService
 * singleton stored in repository by the constructor. Each method records its key in requestKeys:
 * getLableList does so inline and the rest through the markKey helper. onCleared then cancels
 * every recorded key on that same service. Keys share keyPrefix and differ by a fixed suffix, and
 * getLableList also appends the type.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.AddLableUserMsgRequest;
import com.ralnotor.bean.response.EducationResponse;
import com.ralnotor.bean.response.IndustryResponse;
import com.ralnotor.bean.response.LableListResponse;
import com.ralnotor.bean.response.LableUserMsgPerResponse;
import com.ralnotor.api.ActivityApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LableUserViewModel extends ViewModel {
    /**
     * Static, so it is computed once and shared by all instances of this class.
     */
    private static final String keyPrefix = UserInfoViewModel.class.getCanonicalName();
    private List<String> requestKeys = new ArrayList();
    private ActivityApiService repository;

    public LableUserViewModel() {
        this.repository = ActivityApiService.getInstance();
    }

    public LiveData<ServerBean<LableListResponse>> getLableList(String type) {
        // The type is appended, so lists of different types get separate keys and can be cancelled
        // separately. A null type appends the text "null".
        String markKey = keyPrefix + "getLableList" + type;
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return this.repository.getLableList(markKey, type);
    }

    public LiveData<ServerBean<EducationResponse>> getEducationList() {
        // This key, and those in the methods below, is recorded in requestKeys before it is passed
        // to the repository.
        return this.repository.getEducationList(markKey(keyPrefix + "getEducationList"));
    }

    public LiveData<ServerBean<IndustryResponse>> getIndustryList() {
        return this.repository.getIndustryList(markKey(keyPrefix + "getIndustryList"));
    }

    public LiveData<ServerBean<LableUserMsgPerResponse>> getLableUserMessage() {
        return this.repository.getLableUserMessage(markKey(keyPrefix + "getLableUserMsgPer"));
    }

    public LiveData<ServerBean<Object>> signLable() {
        return this.repository.signLable(markKey(keyPrefix + "setLableSign"));
    }

    public LiveData<ServerBean<Object>> setPhoneType(String labelType) {
        return this.repository.setPhoneType(markKey(keyPrefix + "setPhoneType"), labelType);
    }

    public LiveData<ServerBean<Object>> addLableUserMsg(AddLableUserMsgRequest request) {
        return this.repository.addLableUserMsg(markKey(keyPrefix + "addLableUserMsg"), request);
    }

    /**
     * Adds the key only if it is absent, which keeps the list free of duplicates, and returns it
     * unchanged so a caller can record and pass the key in one expression.
     */
    private String markKey(String key) {
        if (!this.requestKeys.contains(key)) {
            this.requestKeys.add(key);
        }
        return key;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels on the instance getInstance() returns, the same one the constructor stored and
        // the requests went through.
        ActivityApiService apiClientServer = ActivityApiService.getInstance();
        Iterator it = this.requestKeys.iterator();
        while (it.hasNext()) {
            apiClientServer.cancelRequest((String) it.next());
        }
    }
}
