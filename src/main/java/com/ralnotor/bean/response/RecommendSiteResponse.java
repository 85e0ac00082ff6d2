/*
 * Wraps one list of RecommendSiteBean entries; the getter returns the stored list itself, or null
 * when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RecommendSiteBean;

import java.util.List;

public class RecommendSiteResponse {
    private List<RecommendSiteBean> recommend_site_list;

    public List<RecommendSiteBean> getRecommend_site_list() {
        return recommend_site_list;
    }
}
