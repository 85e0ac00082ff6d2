/*
 * Holds the data of a login reply: a token, account-type and business-nature strings, user info
 * and a two-account flag, each read through a getter only.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.UserInfo;

public class LoginResponse {
    public final static String CORPORATE_DORMITORY = "CORPORATE_DORMITORY";
    public final static String BRAND_APARTMENT = "BRAND_APARTMENT";
    private String token;
    private String account_type;
    private String project_business_nature;
    private UserInfo user_info_dto;
    private boolean two_accounts;

    public String getAccount_type() {
        return account_type;
    }

    public String getProject_business_nature() {
        return project_business_nature;
    }

    public String getToken() {
        return token;
    }

    /**
     * Named getUserInfo but reads the user_info_dto field; it is null until that field is filled.
     */
    public UserInfo getUserInfo() {
        return user_info_dto;
    }

    public boolean isTwo_accounts() {
        return two_accounts;
    }
}
