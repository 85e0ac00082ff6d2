/*
 * Loads rebate wallet data through the ActivityApiService singleton: transaction history, whether
 * an Alipay account exists, frozen funds, account balance, and the first and last bill months.
 * Each method forms a fixed key from the canonical class name plus a method suffix, records it
 * once in requestKeys, and passes it with its arguments to the service. onCleared hands every
 * recorded key to ApiClient.getInstance().cancelRequest.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.BillDateResponse;
import com.ralnotor.bean.response.BooleanResultResponse;
import com.ralnotor.bean.response.FrozenCapitalResponse;
import com.ralnotor.bean.response.RebateWalletResponse;
import com.ralnotor.api.ActivityApiService;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;

public class RebateViewModel extends ViewModel {

    /**
     * Holds at most five keys, one per method, because no key includes an argument.
     */
    private final ArrayList<String> requestKeys = new ArrayList<>();

    /**
     * 查询返租钱包流水
     * @param memberType
     * @param page
     * @param pageSize
     * @return
     */
    public LiveData<ServerBean<RebateWalletResponse>> getIncomeAccount(String memberType, int page, int pageSize) {
        // Key is "com.ralnotor.viewmodel.RebateViewModelgetIncomeAccount". memberType, page
        // and pageSize are not part of it, so every page shares it.
        String key = RebateViewModel.class.getCanonicalName() + "getIncomeAccount";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ActivityApiService.getInstance().getIncomeAccount(key, memberType, page, pageSize);
    }

    /**
     * 查询返租钱包中是否存在支付宝账户
     * @return
     */
    public LiveData<ServerBean<BooleanResultResponse>> getAliPayAccount() {
        // Key "com.ralnotor.viewmodel.RebateViewModelgetAliPayAccount" is fixed, so repeated
        // account checks reuse one entry.
        String key = RebateViewModel.class.getCanonicalName() + "getAliPayAccount";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ActivityApiService.getInstance().getAliPayAccount(key);
    }

    /**
     * 查询冻结资金
     * @return
     */
    public LiveData<ServerBean<FrozenCapitalResponse>> getFrozenCapital() {
        // The frozen-capital query takes no arguments; its key ends in "getFrozenCapital" and is
        // stored once however often it runs.
        String key = RebateViewModel.class.getCanonicalName() + "getFrozenCapital";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ActivityApiService.getInstance().getFrozenCapital(key);
    }

    /**
     * 查询返租账户余额
     * @param memberType
     * @param transactionType
     * @param page
     * @param pageSize
     * @return
     */
    public LiveData<ServerBean<RebateWalletResponse>> getAccountBalance(String memberType, String transactionType,
                                                                              int page, int pageSize) {
        // memberType, transactionType, page and pageSize stay out of the key, so balance queries
        // for any filter or page share "com.ralnotor.viewmodel.RebateViewModelgetAccountBalance".
        String key = RebateViewModel.class.getCanonicalName() + "getAccountBalance";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ActivityApiService.getInstance().getAccountBalance(key, memberType, transactionType, page, pageSize);
    }

    /**
     * 查询起初月和结束月
     * @param businessType
     * @return
     */
    public LiveData<ServerBean<BillDateResponse>> getStartAndEndDate(String businessType) {
        // businessType is not part of the key, so date-range queries for any business type share
        // one entry.
        String key = RebateViewModel.class.getCanonicalName() + "getStartAndEndDate";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ActivityApiService.getInstance().getStartAndEndDate(key, businessType);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The client instance is fetched once before the loop, and each recorded key is passed to
        // its cancelRequest.
        ApiClient apiClient = ApiClient.getInstance();
        for (String key : requestKeys) {
            apiClient.cancelRequest(key);
        }
    }
}
