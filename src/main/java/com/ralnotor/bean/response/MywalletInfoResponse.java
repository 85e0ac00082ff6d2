/*
 * Holds account status, balance, bank name, a message and two tips. Its fluent setters each store
 * one value and return this, so calls can be chained, e.g. new
 * MywalletInfoResponse().setBalance(b).setAcc_status(s).
 */
package com.ralnotor.bean.response;

/**
 * 开通银行账号的model
 */
public class MywalletInfoResponse {
    private String bank_name;
    private String acc_status;
    /**
     * The three status constants differ in case: YES and CANCEL are lower case and NO is upper
     * case, so an equals check against acc_status must use the exact spelling.
     */
    public final static String YES = "yes";
    public final static String NO = "NO";
    public final static String CANCEL = "cancel";
    private String balance;
    private String forbi_msg;
    private String tip1;
    private String tip2;

    public String getAcc_status() {
        return acc_status;
    }

    public String getBalance() {
        return balance;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getForbi_msg() {
        return forbi_msg;
    }

    public String getTip1() {
        return tip1;
    }

    public String getTip2() {
        return tip2;
    }

    public MywalletInfoResponse setAcc_status(String acc_status) {
        this.acc_status = acc_status;
        return this;
    }

    public MywalletInfoResponse setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public MywalletInfoResponse setBank_name(String bank_name) {
        this.bank_name = bank_name;
        return this;
    }

    public MywalletInfoResponse setForbi_msg(String forbi_msg) {
        this.forbi_msg = forbi_msg;
        return this;
    }

    public MywalletInfoResponse setTip1(String tip1) {
        this.tip1 = tip1;
        return this;
    }

    public MywalletInfoResponse setTip2(String tip2) {
        this.tip2 = tip2;
        return this;
    }

    /**
     * Static getters that just return the constants, so they give the same string with or without
     * an instance.
     */
    public static String getCANCEL() {
        return CANCEL;
    }

    public static String getNO() {
        return NO;
    }

    public static String getYES() {
        return YES;
    }
}
