/*
 * Holds a business item's status, ids, product name and value, and order amount. Only id has a
 * setter, which returns this for chaining; the rest are read-only here.
 */
package com.ralnotor.bean;

public class BusinessParamBean {
    private String status;//状态
    /**
     * Boxed, so null when unset, while id defaults to 0.
     */
    private Long invoiceApplyId;
    private String orderMasterId;
    private String cutId;
    private int id;
    private String productName;
    private String productValue;//对应的值
    private String orderActAmount;

    public String getStatus() {
        return status;
    }

    public Long getInvoiceApplyId() {
        return invoiceApplyId;
    }

    public String getOrderMasterId() {
        return orderMasterId;
    }

    public String getCutId() {
        return cutId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductValue() {
        return productValue;
    }

    public String getOrderActAmount() {
        return orderActAmount;
    }

    public int getId() {
        return id;
    }

    public BusinessParamBean setId(int id) {
        this.id = id;
        return this;
    }
}
