/*
 * Groups the wallet account calls: opening an account, reading wallet detail and info, pre-open
 * and open results, the bank list, guide status, and sending and checking a verification code.
 * Each method builds a fixed tag from the canonical class name plus a suffix, records it once in
 * requestTags, and forwards to the matching ApiClient method, returning its MutableLiveData. No
 * method here reads another's result, so this class imposes no call order. onCleared cancels each
 * recorded tag through ApiClient.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.CCBOpenAccountRequest;
import com.ralnotor.bean.request.WalletCodeRequest;
import com.ralnotor.bean.response.BankListResponse;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.CCBOpenAccountResponse;
import com.ralnotor.bean.response.CCBWalletDetailResponse;
import com.ralnotor.bean.response.MywalletInfoResponse;
import com.ralnotor.bean.response.WalletCheckCodeResponse;
import com.ralnotor.bean.response.WalletGuideStatusResponse;
import com.ralnotor.bean.response.WalletPreOpenResultResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class CCBWalletViewModel extends ViewModel {

    /**
     * Holds at most nine distinct tags, one per request method; nothing here removes entries.
     */
    private List<String> requestTags = new ArrayList<>();

    /**
     * The request object goes to ApiClient as passed, and the tag does not reflect its contents,
     * so two open attempts share one tag.
     */
    public MutableLiveData<ServerBean<CCBOpenAccountResponse>> openCcbWalletAccount(CCBOpenAccountRequest request) {
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "ccbWalletOpenAccount";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().openCcbWalletAccount(requestTag, request);
    }

    public MutableLiveData<ServerBean<CCBWalletDetailResponse>> getCcbWalletDetail() {
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "getCCBWalletDetail";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getCcbWalletDetail(requestTag);
    }

    /**
     * Returns MywalletInfoResponse, a different type from the CCBWalletDetailResponse returned by
     * getCcbWalletDetail.
     */
    public MutableLiveData<ServerBean<MywalletInfoResponse>> getMywalletInfo() {
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "getMywalletInfo";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getMywalletInfo(requestTag);
    }

    public MutableLiveData<ServerBean<WalletPreOpenResultResponse>> getWalletPreOpenResult() {
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "getWalletPreOpenResult";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getWalletPreOpenResult(requestTag);
    }

    public MutableLiveData<ServerBean<BankListResponse>> getWalletBankList() {
        // This suffix and the next two begin with lowercase "getwallet"; any tag built elsewhere
        // must match that casing.
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "getwalletBankList";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getWalletBankList(requestTag);
    }

    public MutableLiveData<ServerBean<WalletGuideStatusResponse>> getWalletGuideStatus() {
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "getwalletGuideStatus";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getWalletGuideStatus(requestTag);
    }

    public MutableLiveData<ServerBean<BooleanResultResponse>> getWalletOpenResult() {
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "getwalletOpenResult";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().getWalletOpenResult(requestTag);
    }

    /**
     * checkCcbWalletCode and sendCcbWalletCode take the same WalletCodeRequest type but record
     * separate tags.
     */
    public MutableLiveData<ServerBean<WalletCheckCodeResponse>> checkCcbWalletCode(WalletCodeRequest request){
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "ccbWalletCheckCode";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().checkCcbWalletCode(requestTag, request);
    }

    /**
     * The response is typed as Object, so callers get no typed payload from this method.
     */
    public MutableLiveData<ServerBean<Object>> sendCcbWalletCode(WalletCodeRequest request){
        String requestTag = CCBWalletViewModel.class.getCanonicalName() + "ccbWalletSendCode";
        if (!requestTags.contains(requestTag)) {
            requestTags.add(requestTag);
        }
        return ApiClient.getInstance().sendCcbWalletCode(requestTag, request);
    }

    /**
     * Calls super before cancelling, then passes each recorded tag to ApiClient.cancelRequest
     * once.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        for (String requestTag : requestTags) {
            ApiClient.getInstance().cancelRequest(requestTag);
        }
    }
}
