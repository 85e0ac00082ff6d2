/*
 * Reports an amount and a withdraw_time_horizon as text plus an exist_frozen flag; nothing here
 * checks the flag against the amount.
 */
package com.ralnotor.bean.response;

public class FrozenCapitalResponse {

    /**
     * amount : ---
     * exist_frozen : true
     * withdraw_time_horizon : ---
     */

    private String amount;
    private String withdraw_time_horizon;
    private boolean exist_frozen;

    public String getAmount() {
        return amount;
    }

    public String getWithdraw_time_horizon() {
        return withdraw_time_horizon;
    }

    public boolean isExist_frozen() {
        return exist_frozen;
    }

}
