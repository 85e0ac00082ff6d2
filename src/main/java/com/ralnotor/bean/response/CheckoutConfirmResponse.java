/*
 * Wraps the list of LeaseCheckoutConfirmDtos entries behind one getter; it is null if the list was
 * never assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LeaseCheckoutConfirmDtos;

import java.util.List;

public class CheckoutConfirmResponse {

    private List<LeaseCheckoutConfirmDtos> lease_checkout_confirm_dtos;

    public List<LeaseCheckoutConfirmDtos> getLease_checkout_confirm_dtos() {
        return lease_checkout_confirm_dtos;
    }

}
