/*
 * Carries one app id string, readable through its getter; the class has no setter for it.
 */
package com.ralnotor.bean;

public class ThirdAppId {

    private String app_id;

    public String getApp_id() {
        return app_id;
    }

}
