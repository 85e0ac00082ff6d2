/*
 * Read-only wallet totals: the overall total, the red wrap amount and the wallet amount. All are
 * strings and need parsing for arithmetic.
 */
package com.ralnotor.bean;

public class WalletDto {

    private String total_amount;
    private String red_wap_amount;
    private String wallet_amount;

    public String getRed_wap_amount() {
        return red_wap_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getWallet_amount() {
        return wallet_amount;
    }
}
