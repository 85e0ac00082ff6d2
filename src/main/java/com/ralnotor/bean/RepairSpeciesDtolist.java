/*
 * Holds a repair species name and its id, which is a nullable Long.
 */
package com.ralnotor.bean;

/**
 * 报修种类
 */
public class RepairSpeciesDtolist {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
