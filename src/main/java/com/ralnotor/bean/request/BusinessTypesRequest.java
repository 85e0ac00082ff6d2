package com.ralnotor.bean.request;

import java.util.List;

/**
 * @describe：business_types 合作商
 */

public class BusinessTypesRequest  {

    /**
     * Null until set; the setter keeps the caller's list rather than a copy.
     */
    private List<String> business_types;

    public List<String> getBusiness_types() {
        return business_types;
    }

    public BusinessTypesRequest setBusiness_types(List<String> business_types) {
        this.business_types = business_types;
        return this;
    }
}
