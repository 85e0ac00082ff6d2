/*
 * Holds one invoice mailing address: the recipient's name and phone, a free-text detail line, and
 * province, city and county, each stored as a numeric id plus a display name. Each setter stores
 * one field and returns this, so a caller can build an instance in one chained expression. Getters
 * return the stored values unchanged. The record id can be read under two names that return the
 * same field. As a Serializable, it can go through Java serialization because all its fields are
 * Integer or String.
 */
package com.ralnotor.bean;

import java.io.Serializable;

public class InvoiceAddressManagerBean implements Serializable {
    /**
     * Regions come in id/name pairs (city, county, province). Each setter updates only its own
     * half, so a caller changing a region must set both the id and the name to keep them matching.
     */
    private Integer city_id;
    private String city_name;
    private Integer county_id;
    private String county_name;
    private String detail_address;
    /**
     * No method here assigns the id, so an instance built only through the setters has a null id.
     */
    private Integer id;
    /**
     * Default flag is kept as a String, not a boolean, and the class does not read its value.
     */
    private String is_default;
    private Integer province_id;
    private String province_name;
    private String recipient_name;
    private String recipient_phone;

    public Integer getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public Integer getCounty_id() {
        return county_id;
    }

    public String getCounty_name() {
        return county_name;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Alias of getId: it returns the same id field, so both getters always give the same value.
     */
    public Integer getInvoice_address_id() {
        return id;
    }

    public String getIs_default() {
        return is_default;
    }

    public Integer getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getRecipient_phone() {
        return recipient_phone;
    }

    /**
     * Returns this so calls chain, e.g. new
     * InvoiceAddressManagerBean().setCity_id(3).setCity_name(name).
     */
    public InvoiceAddressManagerBean setCity_id(Integer city_id) {
        this.city_id = city_id;
        return this;
    }

    public InvoiceAddressManagerBean setCity_name(String city_name) {
        this.city_name = city_name;
        return this;
    }

    public InvoiceAddressManagerBean setCounty_id(Integer county_id) {
        this.county_id = county_id;
        return this;
    }

    public InvoiceAddressManagerBean setCounty_name(String county_name) {
        this.county_name = county_name;
        return this;
    }

    public InvoiceAddressManagerBean setDetail_address(String detail_address) {
        this.detail_address = detail_address;
        return this;
    }

    public InvoiceAddressManagerBean setProvince_id(Integer province_id) {
        this.province_id = province_id;
        return this;
    }

    public InvoiceAddressManagerBean setProvince_name(String province_name) {
        this.province_name = province_name;
        return this;
    }

    public InvoiceAddressManagerBean setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
        return this;
    }

    public InvoiceAddressManagerBean setRecipient_phone(String recipient_phone) {
        this.recipient_phone = recipient_phone;
        return this;
    }
}
