/*
 * Request body for an invoice title: account type, title type, company and person title DTOs, a
 * title id, a default flag and an operation type. Every setter returns this, so the request is
 * filled in one chain, and no getters are declared.
 */
package com.ralnotor.bean.request;

import com.ralnotor.bean.CompanyInvoiceTitleDto;
import com.ralnotor.bean.PersonInvoiceTitleDto;

/**
 * 添加
 */
public class AddInvoiceTitleRequest  {

    private String account_type;//当前用户操作的账号类型（C端(C)-商家端(B)）
    /**
     * Nothing here checks custom_type against which of the company or person DTOs is set; either,
     * both or neither may be filled.
     */
    private CompanyInvoiceTitleDto company_invoice_title_dto;//企业发票抬头信息
    private PersonInvoiceTitleDto  person_invoice_title_dto;//个人信息
    private String  custom_type;//抬头类型
    /**
     * Integer, so leaving it unset keeps it null rather than 0.
     */
    private Integer  invoice_id ;//发票抬头ID
    private String  is_default;//是否默认
    private String operation_type;

    public AddInvoiceTitleRequest setAccount_type(String account_type) {
        this.account_type = account_type;
        return this;
    }

    public AddInvoiceTitleRequest setCompany_invoice_title_dto(CompanyInvoiceTitleDto company_invoice_title_dto) {
        this.company_invoice_title_dto = company_invoice_title_dto;
        return this;
    }

    public AddInvoiceTitleRequest setCustom_type(String custom_type) {
        this.custom_type = custom_type;
        return this;
    }

    public AddInvoiceTitleRequest setInvoice_id(Integer invoice_id) {
        this.invoice_id = invoice_id;
        return this;
    }

    public AddInvoiceTitleRequest setIs_default(String is_default) {
        this.is_default = is_default;
        return this;
    }

    public AddInvoiceTitleRequest setOperation_type(String operation_type) {
        this.operation_type = operation_type;
        return this;
    }

    public AddInvoiceTitleRequest setPerson_invoice_title_dto(PersonInvoiceTitleDto person_invoice_title_dto) {
        this.person_invoice_title_dto = person_invoice_title_dto;
        return this;
    }
}
