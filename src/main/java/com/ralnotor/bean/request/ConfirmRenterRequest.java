/*
 * Holds a refund id and a checkout time as strings; the setters return void, so each is called
 * separately.
 */
package com.ralnotor.bean.request;

/**
 * 确认退房
 */
public class ConfirmRenterRequest  {
    private String refundID;
    private String checkOutTime;

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public void setRefundID(String refundID) {
        this.refundID = refundID;
    }
}
