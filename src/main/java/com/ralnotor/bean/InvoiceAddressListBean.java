/*
 * Groups the parts of one invoice entry for a selectable list: an address, the invoice details, a
 * tax part and enclosure images. A local isChecked flag holds selection state and does not appear
 * in the sample data. Every part has a getter and a setter that returns this, so an entry can be
 * built or updated in one chain.
 */
package com.ralnotor.bean;

public class InvoiceAddressListBean {
    /**
     * invoice_dto : {"invoice_tax_dto":{"movecamera_lease_id":0,"invoice_status":"UN_DELIVERED","invoice_details":"房租","bank_address":"银行地址","create_time":1548234630000,"creator":32,"update_time":1548774189000,"updator":32,"application_id":"71","bank_name":"氢化物","invoice_category_id":"2","invoice_address_id":"3","bank_card":"45567888","invoice_type_id":"1","invoice_id":"5","invoice_head_name":"甩卖卡没","taloservice_order_id":0},"invoice_address_dto":{"detail_address":"hsshq","cityId":"329","province_id":"28","id":"12","province_name":"广东省","city_name":"东莞"}}
     * invoice_enclosure_image_dto : []
     */

    private InvoiceAddressDtoBean invoice_address_dto;
    private InvoiceDtoBean invoice_dto;
    private InvoiceEnclosureImageDto invoice_enclosure_image_dto;
    /**
     * Primitive flag, so it starts false; only setChecked changes it.
     */
    private boolean isChecked;
    /**
     * invoice_tax_dto : {"movecamera_lease_id":0,"invoice_status":"UN_DELIVERED","invoice_details":"房租","bank_address":"银行地址","create_time":1548234630000,"creator":32,"update_time":1548774189000,"updator":32,"application_id":"71","bank_name":"氢化物","invoice_category_id":"2","invoice_address_id":"3","bank_card":"45567888","invoice_type_id":"1","invoice_id":"5","invoice_head_name":"甩卖卡没","taloservice_order_id":0}
     * invoice_address_dto : {"detail_address":"hsshq","cityId":"329","province_id":"28","id":"12","province_name":"广东省","city_name":"东莞"}
     */

    private InvoiceTaxDtoBean invoice_tax_dto;

    public InvoiceAddressDtoBean getInvoice_address_dto() {
        return invoice_address_dto;
    }

    public InvoiceDtoBean getInvoice_dto() {
        return invoice_dto;
    }

    public InvoiceEnclosureImageDto getInvoice_enclosure_image_dto() {
        return invoice_enclosure_image_dto;
    }

    public InvoiceTaxDtoBean getInvoice_tax_dto() {
        return invoice_tax_dto;
    }

    /**
     * Getter named isChecked, matching the field name rather than a get-prefixed form.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked while the field is isChecked, so the field is assigned
     * without this. Returns this for chaining.
     */
    public InvoiceAddressListBean setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    /**
     * Setters store the reference they are given. Passing null clears that part, and its getter
     * then returns null.
     */
    public InvoiceAddressListBean setInvoice_address_dto(InvoiceAddressDtoBean invoice_address_dto) {
        this.invoice_address_dto = invoice_address_dto;
        return this;
    }

    public InvoiceAddressListBean setInvoice_dto(InvoiceDtoBean invoice_dto) {
        this.invoice_dto = invoice_dto;
        return this;
    }

    public InvoiceAddressListBean setInvoice_enclosure_image_dto(InvoiceEnclosureImageDto invoice_enclosure_image_dto) {
        this.invoice_enclosure_image_dto = invoice_enclosure_image_dto;
        return this;
    }

    public InvoiceAddressListBean setInvoice_tax_dto(InvoiceTaxDtoBean invoice_tax_dto) {
        this.invoice_tax_dto = invoice_tax_dto;
        return this;
    }


}
