/*
 * Read-only group that pairs a project name with its list of HouseGtolistBean entries.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：智能锁项目
 */
public class ProjectGroupDtolistBean {

    private String project_name;
    private List<HouseGtolistBean> app_house_dtolist;

    public List<HouseGtolistBean> getApp_house_dtolist() {
        return app_house_dtolist;
    }

    public String getProject_name() {
        return project_name;
    }
}
