/*
 * Confirmation of a checkout request: a checkout id, a refund DTO and a boolean confirm that is
 * false until set. Setters return void, so each is a separate call.
 */
package com.ralnotor.bean.request;

import com.ralnotor.bean.CheckoutRefundDto;

/*
* 退租申请的确认
* */
public class ConfirmcheckoutRecordRequest {
    private String checkout_id ;
    private CheckoutRefundDto checkout_refund_dto ;
    private boolean confirm ;

    public void setCheckout_id(String checkout_id) {
        this.checkout_id = checkout_id;
    }

    public void setCheckout_refund_dto(CheckoutRefundDto checkout_refund_dto) {
        this.checkout_refund_dto = checkout_refund_dto;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }
}
