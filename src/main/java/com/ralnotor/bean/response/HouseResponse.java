/*
 * Wraps app_project_group_dtolist, a list of ProjectGroupDtolistBean, which stays null if the
 * reply never fills it.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ProjectGroupDtolistBean;

import java.util.List;

public class HouseResponse {

    /**
     * app_project_group_dtolist : []
     */
    private List<ProjectGroupDtolistBean> app_project_group_dtolist;

    public List<ProjectGroupDtolistBean> getApp_project_group_dtolist() {
        return app_project_group_dtolist;
    }
}
