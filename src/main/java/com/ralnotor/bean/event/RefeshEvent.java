/*
 * Carries a single type string, so one event class serves many kinds of refresh, told apart by
 * comparing type with the constants declared here, including BARGAIN_WORK at the end. setType
 * returns this, so an event is built and typed in one expression; the field has no modifier, so
 * classes in this package can also read or write it directly.
 */
package com.ralnotor.bean.event;

public class RefeshEvent {
    public static final String SITE = "SITE";
    public static final String PRODUCT = "PRODUCT";
    public static final String WITH_DRAW = "WITH_DRAW";
    public static final String REBATE_HOME = "REBATE_HOME";
    public static final String WAIT_BILL = "WAIT_BILL";
    public static final String WITH_DRAW_INFO = "WITH_DRAW_INFO";
    public static final String KF_MESSAGE_COUNT = "KF_MESSAGE_COUNT";
    public static final String KF_MESSAGE = "KF_MESSAGE";
    public static final String HOME = "HOME";
    /**
     * Unlike the others, this value is not the upper-case form of its constant name, so compare
     * against USER_INFO rather than a typed literal.
     */
    public static final String USER_INFO = "UserInfo";
    public static final String CONFIRM_CHECKOUT_RECORD = "CONFIRM_CHECKOUT_RECORD";
    public static final String CONFIRM_TUISU_RECORD = "CONFIRM_TUISU_RECORD";
    public static final String LOGOUT = "LOGOUT";
    public static final String APPLY_CHECKOUT = "APPLY_CHECKOUT";
    public static final String CANCEL_ACCOUNT = "CANCEL_ACCOUNT";
    public static final String ENTER_AND_OUT = "ENTER_AND_OUT";
    String type;

    public String getType() {
        return type;
    }

    public RefeshEvent setType(String type) {
        this.type = type;
        return this;
    }

    public static final String BARGAIN_WORK = "BARGAIN_WORK";
}
