/*
 * Read-only invoice title record: title, customer type, taxpayer and ID numbers, bank name and
 * account, registration number and address, default flag and invoice id. Being Serializable, it
 * can pass through Java serialization because its fields are Strings and an Integer. There are
 * only getters.
 */
package com.ralnotor.bean;

import java.io.Serializable;

// 发票抬头
public class InvoiceTitleDtos implements Serializable {
    private String bank_name;//开户银行
    private String bank_number;//银行账号
    private String cret_num;
    /**
     * Customer type is free text, and the class does not check its value.
     */
    private String custom_type;
    private String identify_number;//纳税人识别号
    /**
     * Boxed Integer, so it reads null when absent.
     */
    private Integer invoice_id;
    private String invoice_title;
    private String is_default;//是否默认
    private String register_address;//注册地址
    private String register_number;//注册号/统一社会信用代码

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public String getCret_num() {
        return cret_num;
    }

    public String getCustom_type() {
        return custom_type;
    }

    public String getIdentify_number() {
        return identify_number;
    }

    public Integer getInvoice_id() {
        return invoice_id;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getRegister_address() {
        return register_address;
    }

    public String getRegister_number() {
        return register_number;
    }
}
