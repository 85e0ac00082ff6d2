/*
 * One co-renter's name together with their bill items, marked Serializable.
 */
package com.ralnotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 类描述：合租房间账单列表
 * </p>
 */
public class RenterBillListBean implements Serializable {
    /**
     * Serializing a non-empty list also needs ObjectDTO to be serializable, or writing throws
     * NotSerializableException.
     */
    private List<ObjectDTO> renter_bill_items;
    private String renter_name;

    public List<ObjectDTO> getRenter_bill_items() {
        return renter_bill_items;
    }

    public String getRenter_name() {
        return renter_name;
    }
}
