/*
 * Combines one ButlerBean, read through getBean rather than getButler, with a list of service
 * phone strings.
 */
package com.ralnotor.bean.response;

import java.util.List;

public class ButlerResponse {

    private ButlerBean butler;
    private List<String> service_phone_list;

    public ButlerBean getBean() {
        return butler;
    }

    public List<String> getService_phone_list() {
        return service_phone_list;
    }
}
