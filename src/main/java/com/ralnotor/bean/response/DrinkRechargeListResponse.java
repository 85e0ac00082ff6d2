/*
 * Pairs a total count with a list of WalletRechargeDtos; total is its own field, so it need not
 * equal the list size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.WalletRechargeDtos;

import java.util.List;

public class DrinkRechargeListResponse {

    /**
     * total : 0
     * wallet_recharge_dtos : []
     */

    private int total;
    private List<WalletRechargeDtos> wallet_recharge_dtos;

    public int getTotal() {
        return total;
    }

    public List<WalletRechargeDtos> getWallet_recharge_dtos() {
        return wallet_recharge_dtos;
    }

}
