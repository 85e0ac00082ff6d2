/*
 * Fetches the current lease, expired leases, checkout details and lease PDF links through the
 * ApiClient singleton, recording each call's key so onCleared can cancel outstanding requests.
 * Keys for the PDF and checkout calls include their arguments, so one instance can track several
 * such requests at once under different keys. getLease and getExpireLease use one fixed key each.
 * onCleared cancels first and only then calls the superclass.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.LeaseCheckOutInfoResponse;
import com.ralnotor.bean.response.LeaseExpiredListResponse;
import com.ralnotor.bean.response.LeaseResponse;
import com.ralnotor.bean.response.PDFUrlResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

public class LeaseViewModel extends ViewModel {
    private final ArrayList<String> requestKeys;

    public LeaseViewModel() {
        this.requestKeys = new ArrayList();
    }

    public MutableLiveData<ServerBean<PDFUrlResponse>> getPdf(String leaseId, String pdfType, String roomId) {
        // The key is the prefix, "getPDF", pdfType and leaseId joined directly. For example,
        // pdfType "2" with leaseId "15" gives the suffix "getPDF215". roomId is not in the key, so
        // the same lease and type requested for two rooms share one key.
        String markKey = LeaseViewModel.class.getCanonicalName() + "getPDF" + pdfType + leaseId;
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getPdf(markKey, leaseId, pdfType, roomId);
    }

    public MutableLiveData<ServerBean<LeaseResponse>> getLease() {
        String markKey = LeaseViewModel.class.getCanonicalName() + "getLease";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getLease(markKey);
    }

    public MutableLiveData<ServerBean<PDFUrlResponse>> getPdfNew(String leaseId, String pdfType, String roomId, String leType) {
        // Same layout with "getPDFNew" as the marker, giving these requests keys separate from
        // getPdf's. leType, like roomId, is not part of the key.
        String markKey = LeaseViewModel.class.getCanonicalName() + "getPDFNew" + pdfType + leaseId;
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getPdfNew(markKey, leaseId, pdfType, roomId, leType);
    }

    public MutableLiveData<ServerBean<LeaseExpiredListResponse>> getExpireLease(int pageNum, int pageSize) {
        // Page arguments are not in the key, so every page of expired leases shares one entry.
        String markKey = LeaseViewModel.class.getCanonicalName() + "getExpireLease";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getExpireLease(markKey, pageNum, pageSize);
    }

    public MutableLiveData<ServerBean<LeaseCheckOutInfoResponse>> getCheckoutDetail(String leaseId, String roomId) {
        // An underscore separates the two IDs, so lease "15" with room "3" gives the suffix
        // "getCheckoutDetail15_3".
        String markKey = LeaseViewModel.class.getCanonicalName() + "getCheckoutDetail" + leaseId + "_" + roomId;
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getCheckoutDetail(markKey, leaseId, roomId);
    }

    @Override
    protected void onCleared() {
        // Requests are cancelled here, before super.onCleared() runs.
        Iterator it = this.requestKeys.iterator();
        while (it.hasNext()) {
            ApiClient.getInstance().cancelRequest((String) it.next());
        }
        super.onCleared();
    }
}
