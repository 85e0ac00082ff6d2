/*
 * Holds a list of app names for a query; its single void setter stores the list reference as
 * given, without copying it.
 */
package com.ralnotor.bean.request;

import java.util.List;

public class GetUserAppRequest {
    List<String> app_name_list;

    public void setApp_name_list(List<String> app_name_list) {
        this.app_name_list = app_name_list;
    }
}
