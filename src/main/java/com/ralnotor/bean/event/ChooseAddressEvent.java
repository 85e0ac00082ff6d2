/*
 * Pairs a chosen AddressBean with a type string, both null until set; the setters return void, so
 * each value is set in its own statement.
 */
package com.ralnotor.bean.event;

import com.ralnotor.bean.AddressBean;

public class ChooseAddressEvent {
    private AddressBean addressBean;
    private String type;

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public String getType() {
        return type;
    }

    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }

    public void setType(String type) {
        this.type = type;
    }
}
