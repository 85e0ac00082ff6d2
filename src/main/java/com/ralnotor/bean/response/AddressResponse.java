/*
 * Holds one list of AddressBean entries; no code here assigns it, so an unset list reads null.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.AddressBean;

import java.util.List;

public class AddressResponse {

    private List<AddressBean> province_city_list;

    public List<AddressBean> getProvince_city_list() {
        return province_city_list;
    }
}
