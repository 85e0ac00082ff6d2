/*
 * Lists the payment types under pay_types, one DrinkPayTypeBean each; the list stays null if never
 * bound.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.DrinkPayTypeBean;

import java.util.List;

public class DrinkPayTypeResponse {
    private List<DrinkPayTypeBean> pay_types;

    public List<DrinkPayTypeBean> getPay_types() {
        return pay_types;
    }
}
