/*
 * Wraps one list of ThirdProductBean, returned by its getter as the same list object.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ThirdProductBean;

import java.util.List;

public class SelectionResponse {

    private List<ThirdProductBean> third_product_list;

    public List<ThirdProductBean> getThird_product_list() {
        return third_product_list;
    }

}
