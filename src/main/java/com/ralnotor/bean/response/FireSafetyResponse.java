/*
 * Wraps fire_safety_list items with id, name, text, image url and size, and a priority kept as a
 * string. Sample sizes are 120 by 80 or 0 by 0, so dividing by img_height can hit zero.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.FireSafetyBean;

import java.util.List;

public class FireSafetyResponse {

    /**
     * fire_safety_list : [{"create_time":1592982563000,"desc":"test-1","id":624,"img_url":"test-1","img_width":120,"img_height":80,"name":"test-1","priority":"0"},{"create_time":1592902666000,"desc":"test-1","id":625,"img_url":"test-1","img_width":0,"img_height":0,"name":"test-1","priority":"0"},{"create_time":1592902879000,"desc":"测试","id":628,"img_url":"测试","img_width":120,"img_height":80,"name":"课程测试","priority":"0"}]
     */

    private List<FireSafetyBean> fire_safety_list;

    public List<FireSafetyBean> getFire_safety_list() {
        return fire_safety_list;
    }
}
