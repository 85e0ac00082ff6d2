/*
 * Holds a list of BrandProjectsBean projects, read through one getter and null when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.BrandProjectsBean;

import java.util.List;

public class BrandProjectsResponse {

    private List<BrandProjectsBean> projects;

    public List<BrandProjectsBean> getProjects() {
        return projects;
    }

}
