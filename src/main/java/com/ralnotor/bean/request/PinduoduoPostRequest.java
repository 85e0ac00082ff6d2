package com.ralnotor.bean.request;

/**
 * Single id field with a chaining setter and no getter.
 */
public class PinduoduoPostRequest {
//    物品信息ID
    private String commodity_info_id;

    public PinduoduoPostRequest setCommodity_info_id(String commodity_info_id) {
        this.commodity_info_id = commodity_info_id;
        return this;
    }
}
