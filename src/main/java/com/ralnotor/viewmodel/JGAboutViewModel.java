/*
 * Sends requests that save or invalidate a registration ID through the ApiClient singleton, and
 * records each call's key so onCleared can cancel both kinds when the ViewModel is discarded. Keys
 * are fixed per method and do not depend on the request, so repeated calls share one key.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.JGSaveRegistraIDRequest;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

public class JGAboutViewModel extends ViewModel {
    private final ArrayList<String> requestKeys = new ArrayList<>();

    public MutableLiveData<ServerBean<Object>> invalidateRegistraId(JGSaveRegistraIDRequest request) {
        String markKey = JGAboutViewModel.class.getCanonicalName() + "registraIDInvalid";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().invalidateRegistraId(markKey, request);
    }

    public MutableLiveData<ServerBean<Object>> saveRegistraId(JGSaveRegistraIDRequest request) {
        String markKey = JGAboutViewModel.class.getCanonicalName() + "saveRegistraID";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().saveRegistraId(markKey, request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Each recorded key is cancelled by name. The list never holds more than two keys, one per
        // method.
        Iterator it = this.requestKeys.iterator();
        while (it.hasNext()) {
            ApiClient.getInstance().cancelRequest((String) it.next());
        }
    }
}
