/*
 * Wraps a list of MyCheckAccountBean with a total.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.MyCheckAccountBean;

import java.util.List;

public class MyCheckAccountResponse {
    private List<MyCheckAccountBean> statement_of_bills;
    /**
     * The total is a String, not a number, so callers must parse it.
     */
    private String total;

    public List<MyCheckAccountBean> getStatement_of_bills() {
        return statement_of_bills;
    }

    public String getTotal() {
        return total;
    }
}
