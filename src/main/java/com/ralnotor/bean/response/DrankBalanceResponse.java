/*
 * Holds a client_user_id and a drink_total kept as text; with no setters, both are filled only by
 * reflective binding.
 */
package com.ralnotor.bean.response;

public class DrankBalanceResponse {

    /**
     * drink_total : ----
     * client_user_id : -----
     */

    private int client_user_id;
    private String drink_total;


    public int getClient_user_id() {
        return client_user_id;
    }

    public String getDrink_total() {
        return drink_total;
    }

}
