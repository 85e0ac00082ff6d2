/*
 * One refund request item: an object code, id and value, all read-only.
 */
package com.ralnotor.bean;

/**
 * 保存申请退款时的相关数据
 */
public class RetreatedItems {
    private String object_code;
    /**
     * Boxed, so it may be null; unboxing a null value throws NullPointerException.
     */
    private Long object_id;
    private String object_value;

    public String getObject_code() {
        return object_code;
    }

    public Long getObject_id() {
        return object_id;
    }

    public String getObject_value() {
        return object_value;
    }
}
