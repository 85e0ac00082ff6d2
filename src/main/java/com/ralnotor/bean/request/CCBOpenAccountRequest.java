/*
 * Serializable request for opening an account, holding ID card images, name, ID number, issue
 * date, validity period, mobile, address, bank account, bank name and face data, all as strings.
 * Each setter returns this, so the request is filled in one chained expression. There are no
 * getters; the values leave the object only through serialization or toString.
 */
package com.ralnotor.bean.request;

import java.io.Serializable;

/**
 * Java serialization writes all eleven String fields, since none is marked transient.
 */
public class CCBOpenAccountRequest implements Serializable {

    /**
     * id_paside : 身份证正面
     * id_pbside : 身份证反面
     * acc_name : 开户名称
     * id_code : 身份证号码
     * sign_date : 签发日期
     * validity_period : 身份证有效期yyyy.MM.dd-yyyy.MM.dd
     * mobile : 手机号
     * address : 地址
     * bank_account : 银行账号
     * bank_name : 银行名称
     * user_face : 人脸数据
     */

    private String id_paside;
    private String id_pbside;
    private String acc_name;
    private String id_code;
    private String sign_date;
    /**
     * No setter checks the documented yyyy.MM.dd-yyyy.MM.dd form; any string, including null, is
     * stored as given.
     */
    private String validity_period;
    private String mobile;
    private String address;
    private String bank_account;
    private String bank_name;
    private String user_face;

    public CCBOpenAccountRequest setAcc_name(String acc_name) {
        this.acc_name = acc_name;
        return this;
    }

    public CCBOpenAccountRequest setAddress(String address) {
        this.address = address;
        return this;
    }

    public CCBOpenAccountRequest setBank_account(String bank_account) {
        this.bank_account = bank_account;
        return this;
    }

    public CCBOpenAccountRequest setBank_name(String bank_name) {
        this.bank_name = bank_name;
        return this;
    }

    public CCBOpenAccountRequest setId_code(String id_code) {
        this.id_code = id_code;
        return this;
    }

    public CCBOpenAccountRequest setId_paside(String id_paside) {
        this.id_paside = id_paside;
        return this;
    }

    public CCBOpenAccountRequest setId_pbside(String id_pbside) {
        this.id_pbside = id_pbside;
        return this;
    }

    public CCBOpenAccountRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public CCBOpenAccountRequest setSign_date(String sign_date) {
        this.sign_date = sign_date;
        return this;
    }

    public CCBOpenAccountRequest setUser_face(String user_face) {
        this.user_face = user_face;
        return this;
    }

    public CCBOpenAccountRequest setValidity_period(String validity_period) {
        this.validity_period = validity_period;
        return this;
    }

    @Override
    public String toString() {
        // Builds one line listing all eleven fields in declaration order, each wrapped in single
        // quotes; a null field prints as the text null inside the quotes, such as acc_name='null'.
        return "CCBOpenAccountRequest{" +
                "id_paside='" + id_paside + '\'' +
                ", id_pbside='" + id_pbside + '\'' +
                ", acc_name='" + acc_name + '\'' +
                ", id_code='" + id_code + '\'' +
                ", sign_date='" + sign_date + '\'' +
                ", validity_period='" + validity_period + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", bank_account='" + bank_account + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", user_face='" + user_face + '\'' +
                '}';
    }
}
