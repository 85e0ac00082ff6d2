/*
 * Exposes invoice address, title, list, history, detail and application operations as LiveData,
 * and each call builds a string key from the class's canonical name plus a fixed suffix. The key
 * goes with the arguments to one of two singleton network services. Read operations go through
 * ApiClient and first record their key in requestKeys. Write operations (delete, add, manage,
 * apply and submit) go to ActivityApiService and are not recorded. When the ViewModel is cleared,
 * each recorded key is passed to ApiClient.cancelRequest, so only the ApiClient reads are
 * cancelled. The key list is the only state the methods share.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.AddInvoiceAddressRequest;
import com.ralnotor.bean.request.AddInvoiceMsgRequest;
import com.ralnotor.bean.request.AddInvoiceTitleRequest;
import com.ralnotor.bean.request.InvoiceApplicationRequest;
import com.ralnotor.bean.request.InvoiceApplyRequest;
import com.ralnotor.bean.response.AddressResponse;
import com.ralnotor.bean.response.InvoiceAddressListResponse;
import com.ralnotor.bean.response.InvoiceAddressManagerResponse;
import com.ralnotor.bean.response.InvoiceApplyDetailRespones;
import com.ralnotor.bean.response.InvoiceDetailRespones;
import com.ralnotor.bean.response.InvoiceHeadListResponse;
import com.ralnotor.bean.response.InvoiceHistoryListRespones;
import com.ralnotor.bean.response.InvoiceHistoryRespones;
import com.ralnotor.bean.response.InvoiceListResponse;
import com.ralnotor.api.ApiClient;
import com.ralnotor.api.ActivityApiService;

import java.util.ArrayList;
import java.util.Iterator;

public class InvoiceManagementViewModel extends ViewModel {
    // Keys of requests that are cancelled in onCleared()
    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * The key leaves out pageNumber and pageSize, so loading page 1 and then page 2 reuses the
     * same key. What the service does with a key that is already in flight is up to ApiClient.
     */
    public MutableLiveData<ServerBean<InvoiceAddressManagerResponse>> getInvoiceAddressManagerList(int pageNumber, int pageSize) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceAddressManagerList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceAddressManagerList(markKey, pageNumber, pageSize);
    }

    public MutableLiveData<ServerBean<InvoiceAddressListResponse>> getInvoiceAddressList() {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceAddressList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceAddressList(markKey);
    }

    public MutableLiveData<ServerBean<InvoiceListResponse>> getInvoiceListTotal() {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceListTotal";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceListTotal(markKey);
    }

    /**
     * The key is passed to ActivityApiService but not added to requestKeys, so onCleared does not
     * cancel a delete that is still running.
     */
    public LiveData<ServerBean<Object>> deleteInvoice(String invoiceId) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "invoiceDelete";
        return ActivityApiService.getInstance().deleteInvoice(markKey, invoiceId);
    }

    public MutableLiveData<ServerBean<InvoiceListResponse>> getInvoiceList(int pageNumber, int pageSize) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceList(markKey, pageNumber, pageSize);
    }

    public MutableLiveData<ServerBean<InvoiceHistoryListRespones>> getInvoiceHistoryList(int pageNumber, int pageSize) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceHistoryList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceHistoryList(markKey, pageNumber, pageSize);
    }

    /**
     * No key is built or recorded here, so onCleared does not cancel this address lookup; level
     * and parentId are passed straight through.
     */
    public MutableLiveData<ServerBean<AddressResponse>> getAddress(int level, String parentId) {
        return ApiClient.getInstance().getAddress(level, parentId);
    }

    public MutableLiveData<ServerBean<InvoiceHeadListResponse>> getInvoiceHeadList(int pageNumber, int pageSize) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceHeadList";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceHeadList(markKey, pageNumber, pageSize);
    }

    public LiveData<ServerBean<Object>> deleteInvoiceAddress(String addressId) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "invoiceAddressDelete";
        return ActivityApiService.getInstance().deleteInvoiceAddress(markKey, addressId);
    }

    /**
     * Like the other write calls in this class, this key goes to ActivityApiService and stays out
     * of requestKeys.
     */
    public LiveData<ServerBean<Object>> addInvoiceMsg(AddInvoiceMsgRequest request) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "addInvoiceMsg";
        return ActivityApiService.getInstance().addInvoiceMsg(markKey, request);
    }

    public MutableLiveData<ServerBean<InvoiceHistoryRespones>> getInvoiceHistory(int pageNo, int pageSize) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceHistory";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceHistory(markKey, pageNo, pageSize);
    }

    public LiveData<ServerBean<Object>> manageInvoiceTitle(AddInvoiceTitleRequest request) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "managerInvoiceTitle";
        return ActivityApiService.getInstance().manageInvoiceTitle(markKey, request);
    }

    /**
     * The key does not include invoiceId, so detail requests for two different invoices share one
     * key and one list entry.
     */
    public MutableLiveData<ServerBean<InvoiceDetailRespones>> getInvoiceDetail(String invoiceId) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceDetail";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceDetail(markKey, invoiceId);
    }

    public LiveData<ServerBean<Object>> manageInvoiceAddress(AddInvoiceAddressRequest request) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "managerInvoiceAddress";
        return ActivityApiService.getInstance().manageInvoiceAddress(markKey, request);
    }

    public LiveData<ServerBean<Object>> applyInvoice(InvoiceApplyRequest request) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "invoiceApply";
        return ActivityApiService.getInstance().applyInvoice(markKey, request);
    }

    public LiveData<ServerBean<Object>> submitInvoiceApplication(InvoiceApplicationRequest request) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "invoiceApplication";
        return ActivityApiService.getInstance().submitInvoiceApplication(markKey, request);
    }

    /**
     * As with getInvoiceDetail, the invoiceId is not part of the key.
     */
    public MutableLiveData<ServerBean<InvoiceApplyDetailRespones>> getInvoiceApplyDetail(String invoiceId) {
        String markKey = InvoiceManagementViewModel.class.getCanonicalName() + "getInvoiceApplyDetail";
        if (!this.requestKeys.contains(markKey)) {
            this.requestKeys.add(markKey);
        }
        return ApiClient.getInstance().getInvoiceApplyDetail(markKey, invoiceId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancellation goes only through ApiClient, the service the recorded read methods used. If
        // no read call was made, the list is empty and the loop does nothing.
        ApiClient apiClientServer = ApiClient.getInstance();
        Iterator it = this.requestKeys.iterator();
        while (it.hasNext()) {
            apiClientServer.cancelRequest((String) it.next());
        }
    }
}
