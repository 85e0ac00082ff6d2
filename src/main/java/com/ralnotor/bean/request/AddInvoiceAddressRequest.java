/*
 * Request body for an invoice address, bundling operation type, account type, the address DTO, an
 * address id and a default flag. Each setter returns this, so the whole request is filled in one
 * chained expression. No getters are declared, so the fields cannot be read back through this
 * class's methods. DEFAULT and NON_DEFAULT are string constants declared alongside the String
 * is_default field.
 */
package com.ralnotor.bean.request;

import com.ralnotor.bean.InvoiceAddressManagerBean;

/**
 * 添加
 */
public class AddInvoiceAddressRequest {
    public static final String DEFAULT = "DEFAULT";
    public static final String NON_DEFAULT = "NON_DEFAULT";
    private String operation_type;
    private  String account_type ;//当前用户操作的账号类型（C端(C)-商家端(B)）
    private  InvoiceAddressManagerBean  invoice_address_dto;//发票地址
    /**
     * Integer rather than int, so an unset id stays null instead of becoming 0.
     */
    private  Integer   invoice_address_id;//发票地址id
    private  String    is_default;//是否默认地址

    public AddInvoiceAddressRequest setAccount_type(String account_type) {
        this.account_type = account_type;
        return this;
    }

    public AddInvoiceAddressRequest setInvoice_address_dto(InvoiceAddressManagerBean invoice_address_dto) {
        this.invoice_address_dto = invoice_address_dto;
        return this;
    }

    public AddInvoiceAddressRequest setInvoice_address_id(Integer invoice_address_id) {
        this.invoice_address_id = invoice_address_id;
        return this;
    }

    public AddInvoiceAddressRequest setIs_default(String is_default) {
        this.is_default = is_default;
        return this;
    }

    public AddInvoiceAddressRequest setOperation_type(String operation_type) {
        this.operation_type = operation_type;
        return this;
    }
}
