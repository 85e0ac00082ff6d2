/*
 * Read-only bundle of one bargain participant's details: avatar, nickname, price cut text, an
 * integer result code, a shown flag, energy money and product image. No setter or constructor
 * exists, so unset strings read null, numbers read 0 and the flag reads false.
 */
package com.ralnotor.bean.response;

public class BargainUserInfoResponse {

    private String user_image_href;
    private String cut_actual_price;
    private String nick_name;

    /**
     * result_code and energy_money are primitives, so an absent value cannot be told apart from 0.
     */
    private int result_code;
    private boolean has_show;
    private int energy_money;
    private String product_image;
    private String cut_id;

    public String getCut_actual_price() {
        return cut_actual_price;
    }

    public String getCut_id() {
        return cut_id;
    }

    public int getEnergy_money() {
        return energy_money;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public int getResult_code() {
        return result_code;
    }

    public String getUser_image_href() {
        return user_image_href;
    }

    public boolean isHas_show() {
        return has_show;
    }
}
