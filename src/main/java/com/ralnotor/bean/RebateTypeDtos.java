/*
 * Wraps a single type value for the rebate record filter; setType returns this so it can be
 * chained.
 */
package com.ralnotor.bean;

/**
 * 返利余额记录的类型筛选项
 */
public class RebateTypeDtos {
    private String type;

    public String getType() {
        return type;
    }

    public RebateTypeDtos setType(String type) {
        this.type = type;
        return this;
    }
}
