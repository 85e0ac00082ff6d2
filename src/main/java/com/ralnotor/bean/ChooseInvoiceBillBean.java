package com.ralnotor.bean;

import java.util.List;

/**
 * Groups the invoice bill entries of one project with a content text and a price. Every setter
 * returns this, so a caller can build an instance in one chained expression.
 */
public class ChooseInvoiceBillBean {
    private String content;

    private List<InvoiceListBean> list;


    /**
     * The price is text, so a caller must parse it before doing arithmetic with it.
     */
    private String price;
    private String projectName;


    public String getContent() {
        return content;
    }

    public List<InvoiceListBean> getList() {
        return list;
    }

    public String getPrice() {
        return price;
    }

    public String getProjectName() {
        return projectName;
    }

    public ChooseInvoiceBillBean setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * The setter keeps the caller's list object itself, so later changes to that list show through
     * getList.
     */
    public ChooseInvoiceBillBean setList(List<InvoiceListBean> list) {
        this.list = list;
        return this;
    }

    public ChooseInvoiceBillBean setPrice(String price) {
        this.price = price;
        return this;
    }

    public ChooseInvoiceBillBean setProjectName(String projectName) {
        this.projectName = projectName;
        return this;
    }
}
