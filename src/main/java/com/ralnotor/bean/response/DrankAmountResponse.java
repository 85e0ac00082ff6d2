/*
 * Wraps the selectable amounts, which arrive as decimal strings such as "30.0" and need parsing
 * before any arithmetic.
 */
package com.ralnotor.bean.response;

import java.util.List;

public class DrankAmountResponse {

    /**
     * amount_list : ["1.0","30.0","50.0","100.0","200.0"]
     */

    private List<String> amount_list;

    public List<String> getAmount_list() {
        return amount_list;
    }
}
