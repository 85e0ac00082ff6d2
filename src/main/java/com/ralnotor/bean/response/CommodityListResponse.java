/*
 * Holds a list of CommodityListBean entries, an int total and an order list page URL. The URL
 * getter is getOrderListPage_url, so its name does not mirror its field the way the others do.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CommodityListBean;

import java.util.List;

public class CommodityListResponse {
    private List<CommodityListBean> commodity_list;
    private int total;
    private String order_list_page_url;

    public List<CommodityListBean> getCommodity_list() {
        return commodity_list;
    }

    public String getOrderListPage_url() {
        return order_list_page_url;
    }

    public int getTotal() {
        return total;
    }
}
