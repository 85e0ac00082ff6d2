/*
 * Wraps label_list entries holding an id, a label_title and a label_sub_list; sample ids 1, 11 and
 * 14 are identifiers, not positions.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LableBean;

import java.util.List;

public class LableListResponse {

    /**
     * label_list : [{"id":1,"label_sub_list":[],"label_title":"xxxxxxxxxx"},{"id":11,"label_sub_list":[],"label_title":"xxxxxxxxxx"},{"id":14,"label_sub_list":[],"label_title":"xxxxxxxxxx"}]
     */

    private List<LableBean> label_list;

    public List<LableBean> getLabel_list() {
        return label_list;
    }
}
