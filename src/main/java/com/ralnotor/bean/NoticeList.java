/*
 * Read-only notice record that implements Serializable. An instance can therefore be passed whole
 * where Java serialization is used, as long as every field stays serializable.
 */
package com.ralnotor.bean;

import java.io.Serializable;

/**
 * Descr：公告
 */
public class NoticeList implements Serializable{

    private int id;
    private String title;
    private String content;
    /**
     * Boxed Long, so getCreate_time can return null, whereas id and read are primitives that
     * default to 0 and false.
     */
    private Long create_time;
    private String project_name;
    private boolean read;

    public String getContent() {
        return content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getProject_name(){
        return project_name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead(){
        return read;
    }
}
