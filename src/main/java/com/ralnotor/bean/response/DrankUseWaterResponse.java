/*
 * Pairs a total count with a list of WalletConsumeDtos; the two are separate fields, so total need
 * not equal the list size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.WalletConsumeDtos;

import java.util.List;

public class DrankUseWaterResponse {

    /**
     * total : 0
     * wallet_consume_dtos : []
     */

    private int total;
    private List<WalletConsumeDtos> wallet_consume_dtos;

    public int getTotal() {
        return total;
    }

    public List<WalletConsumeDtos> getWallet_consume_dtos() {
        return wallet_consume_dtos;
    }

}
