/*
 * Wraps a list of RedPointList entries; the getter returns null when the list was never set.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * <p>
 * 类描述：是否显示红点
 * </p>
 */
public class RedPointResponse {
    private List<RedPointList> red_point_list;

    public List<RedPointList> getRed_point_list() {
        return red_point_list;
    }
}
