/*
 * Wraps the projects list of ProjectBean items behind a single getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ProjectBean;

import java.util.List;

public class HouseSearchResponse {
    private List<ProjectBean> projects;

    public List<ProjectBean> getProjects() {
        return projects;
    }
}
