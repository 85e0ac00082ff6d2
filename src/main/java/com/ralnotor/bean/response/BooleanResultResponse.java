/*
 * Holds five independent boolean flags: read, result, access, have_faced and
 * exist_binding_account. Each unset flag reads false, so absence and an explicit false look alike.
 */
package com.ralnotor.bean.response;

public class BooleanResultResponse {

    private boolean read;
    private boolean result;
    private boolean access;


    private boolean have_faced;

    private boolean exist_binding_account;

    public boolean isAccess() {
        return access;
    }

    public boolean isExist_binding_account() {
        return exist_binding_account;
    }

    public boolean isHave_faced() {
        return have_faced;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isResult() {
        return result;
    }
}
