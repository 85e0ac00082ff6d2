/*
 * Wraps one list of RefundConfirmBean entries; the getter returns the stored list itself, or null
 * when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RefundConfirmBean;

import java.util.List;

public class RefundConfirmResponse {
    private List<RefundConfirmBean> refund_confirm_list;

    public List<RefundConfirmBean> getRefund_confirm_list() {
        return refund_confirm_list;
    }
}
