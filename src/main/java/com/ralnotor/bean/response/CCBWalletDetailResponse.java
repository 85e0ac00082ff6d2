/*
 * Holds a wallet summary with bank icon, balance text, bank name and user name. Balance, bank name
 * and user name have chaining setters that return this. bank_icon has only a getter, so an object
 * built through the setters leaves it null.
 */
package com.ralnotor.bean.response;

public class CCBWalletDetailResponse {

    private String bank_icon;
    private String balance;
    private String bank_name;
    private String user_name;

    public String getBalance() {
        return balance;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public CCBWalletDetailResponse setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public CCBWalletDetailResponse setBank_name(String bank_name) {
        this.bank_name = bank_name;
        return this;
    }

    public CCBWalletDetailResponse setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }
}
