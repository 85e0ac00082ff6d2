/*
 * Holds a page of UserFavorResultBean results and their total.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.UserFavorResultBean;

import java.util.List;

/**
 * 发现好物
 */
public class UserFavorResponse {

    /**
     * result : [{"category":"交通","product_title":"超轻电动车","product_cover":"","product_price":"2000.00"}]
     * total : 1
     */

    private int total;
    /**
     * total is held apart from result, so nothing ties it to result.size(); in the sample above
     * both are one.
     */
    private List<UserFavorResultBean> result;

    public List<UserFavorResultBean> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

}
