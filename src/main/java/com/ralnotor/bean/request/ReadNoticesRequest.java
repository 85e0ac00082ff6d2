/*
 * Marks a list of notice ids as read for an account type; the list is stored by reference, not
 * copied.
 */
package com.ralnotor.bean.request;

import java.util.List;

public class ReadNoticesRequest {
    private String account_type;
    private List<Integer> notice_ids;

    public ReadNoticesRequest setAccount_type(String account_type) {
        this.account_type = account_type;
        return this;
    }

    public ReadNoticesRequest setNotice_ids(List<Integer> notice_ids) {
        this.notice_ids = notice_ids;
        return this;
    }
}
