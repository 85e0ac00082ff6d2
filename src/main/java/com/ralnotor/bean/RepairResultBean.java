/*
 * Lists of image Strings from before and after a repair, read-only here.
 */
package com.ralnotor.bean;

import java.util.List;

public class RepairResultBean {
    private List<String> after_repair_images;
    private List<String> before_repair_images;

    /**
     * Returns the list reference itself, so changes made to it show in this bean.
     */
    public List<String> getAfter_repair_images() {
        return after_repair_images;
    }

    public List<String> getBefore_repair_images() {
        return before_repair_images;
    }
}
