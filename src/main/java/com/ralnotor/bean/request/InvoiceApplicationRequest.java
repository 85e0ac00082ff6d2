/*
 * Carries an invoice application: bill ids, address and title ids, content, type, an attached
 * image object, account type, remark and shipping method. The setters only store their argument
 * and return this for chaining. The address and title ids are boxed Integers, so an unset one
 * stays null instead of 0.
 */
package com.ralnotor.bean.request;

import com.ralnotor.bean.InvoiceEnclosureImageDto;

import java.util.List;

public class InvoiceApplicationRequest {
    /**
     * String constants for this request; no setter checks its input against them, so other values
     * are not rejected here.
     */
    public static final String NORMAL_INVOICE = "NORMAL_INVOICE";
    public static final String VAT_INVOICE = "VAT_INVOICE";
    public static final String PAPER_EXPRESS = "PAPER_EXPRESS";
    public static final String ASKFOR = "ASKFOR";
//    业务数据ID
    private List<String> bill_ids;

//    发票地址
    private Integer invoice_address_id;

//    发票内容，房费；物业费
    private String invoice_content;

//    图片附件
    private InvoiceEnclosureImageDto invoice_enclosure_image_dto;

//    要开发票的抬头信息
    private Integer invoice_title_id;

//    普通发票，增票，电子发票
    private String invoice_type;

//    营业执照，税务登记证
    private String account_type;

//    备注
    private String remark;

//    配送方式
    private String ship_method;

    public InvoiceApplicationRequest setAccount_type(String account_type) {
        this.account_type = account_type;
        return this;
    }

    /**
     * Bill ids are strings here, while RentCouponRequest keeps its bill ids as Integers.
     */
    public InvoiceApplicationRequest setBill_ids(List<String> bill_ids) {
        this.bill_ids = bill_ids;
        return this;
    }

    public InvoiceApplicationRequest setInvoice_address_id(Integer invoice_address_id) {
        this.invoice_address_id = invoice_address_id;
        return this;
    }

    public InvoiceApplicationRequest setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
        return this;
    }

    /**
     * The image object is stored by reference, so later changes the caller makes to it show up in
     * this request.
     */
    public InvoiceApplicationRequest setInvoice_enclosure_image_dto(InvoiceEnclosureImageDto invoice_enclosure_image_dto) {
        this.invoice_enclosure_image_dto = invoice_enclosure_image_dto;
        return this;
    }

    public InvoiceApplicationRequest setInvoice_title_id(Integer invoice_title_id) {
        this.invoice_title_id = invoice_title_id;
        return this;
    }

    public InvoiceApplicationRequest setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
        return this;
    }

    public InvoiceApplicationRequest setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public InvoiceApplicationRequest setShip_method(String ship_method) {
        this.ship_method = ship_method;
        return this;
    }
}
