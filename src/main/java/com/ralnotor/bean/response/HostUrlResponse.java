/*
 * Carries a company_code and domain_names, a list of string-to-string maps; the two key constants
 * are not read by this class itself.
 */
package com.ralnotor.bean.response;

import java.util.HashMap;
import java.util.List;

public class HostUrlResponse {
    public static final String KEY_APP_HOST = "pms";
    public static final String KEY_H5_HOST = "loginH5";


    private Long company_code;

    private List<HashMap<String, String>> domain_names;


    public Long getCompany_code() {
        return company_code;
    }

    public List<HashMap<String, String>> getDomain_names() {
        return domain_names;
    }
}
