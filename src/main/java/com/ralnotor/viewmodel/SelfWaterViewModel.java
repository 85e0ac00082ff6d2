/*
 * Drives the drinking-water wallet screens through the ApiClient singleton: paged recharge and
 * usage records, recharge amounts, balance, payment types, the wallet itself, withdrawal amounts
 * and usable discounts. Each method builds a key from the canonical class name plus a suffix,
 * records it once in requestKeys, and forwards it with its arguments. The two paged lists append
 * the page number, so each page requested gets its own key. onCleared cancels each non-empty
 * recorded key.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.DrankAmountResponse;
import com.ralnotor.bean.response.DrankBalanceResponse;
import com.ralnotor.bean.response.DrankUseWaterResponse;
import com.ralnotor.bean.response.DrankWalletResponse;
import com.ralnotor.bean.response.DrawRedWrapRespoonse;
import com.ralnotor.bean.response.DrinkPayTypeResponse;
import com.ralnotor.bean.response.DrinkRechargeListResponse;
import com.ralnotor.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class SelfWaterViewModel extends ViewModel {

    /**
     * Holds one entry per fixed-suffix method plus one per distinct page of each paged list; for
     * example, recharge pages 1 to 3 and usage page 1 add four entries.
     */
    private List<String> requestKeys = new ArrayList<>();

    /**
     * 获取饮水充值列表
     *
     * @return
     */
    public MutableLiveData<ServerBean<DrinkRechargeListResponse>> getDrankRechargeList(int page, int pageSize) {
        // page is appended, e.g. page 2 gives
        // "com.ralnotor.viewmodel.SelfWaterViewModelgetDrankRechargeList2", so each loaded
        // page keeps its own key and all are cancelled on clear. pageSize is not in it.
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrankRechargeList" + page;
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrankRechargeList(key, page, pageSize);
    }

    /**
     * 获取饮水的金额列表
     *
     * @return
     */
    public MutableLiveData<ServerBean<DrankAmountResponse>> getDrankAmountList() {
        // Fixed key for the recharge amount options, reused on every load.
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrankAmountList";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrankAmountList(key);
    }

    /**
     * 获取饮水钱包余额
     *
     * @return
     */
    public MutableLiveData<ServerBean<DrankBalanceResponse>> getDrankBalance() {
        // The balance key has no argument part, so all balance refreshes share one entry.
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrankBalance";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrankBalance(key);
    }

    /**
     * 饮水支付方式
     *
     * @return
     */
    public MutableLiveData<ServerBean<DrinkPayTypeResponse>> getDrankPayType() {
        // Fixed key ending in "getDrankPayType"; the payment-type list takes no arguments.
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrankPayType";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrankPayType(key);
    }

    /**
     * 查询用户的饮水钱包
     *
     * @return
     */
    public MutableLiveData<ServerBean<DrankWalletResponse>> getDrankWallet() {
        // Wallet lookups share the single key ending in "getDrankWallet".
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrankWallet";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrankWallet(key);
    }

    /**
     * 获取提现的金额信息
     *
     * @return
     */
    public MutableLiveData<ServerBean<Object>> getDrinkWithDraw() {
        // Returns ServerBean<Object>, so the withdrawal payload is untyped here; the key is fixed.
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrinkWithDraw";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrinkWithDraw(key);
    }

    /**
     * 查询饮水可使用的优惠列表
     *
     * @param dormId
     * @param amount
     * @return
     */
    public MutableLiveData<ServerBean<DrawRedWrapRespoonse>> getDrankDrawRedWrap(String dormId, int amount) {
        // dormId and amount are left out of the key, so discount lookups for different dorms or
        // amounts share one entry.
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrankDrawRedWrap";
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrankDrawRedWrap(key, dormId, amount);
    }

    /**
     * 查询饮水使用列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    public MutableLiveData<ServerBean<DrankUseWaterResponse>> getDrankUseWaterList(int page, int pageSize) {
        // As in the recharge list, page is appended and pageSize is not; for example, page 3 gives
        // "com.ralnotor.viewmodel.SelfWaterViewModelgetDrankUseWaterList3".
        String key = SelfWaterViewModel.class.getCanonicalName() + "getDrankUseWaterList" + page;
        if (!requestKeys.contains(key)) {
            requestKeys.add(key);
        }
        return ApiClient.getInstance().getDrankUseWaterList(key, page, pageSize);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (String key : requestKeys) {
            // Null or empty entries are passed over; each other key is cancelled through a fresh
            // getInstance call.
            if (!TextUtils.isEmpty(key)) {
                ApiClient.getInstance().cancelRequest(key);
            }
        }
    }
}
