/*
 * Describes one product listing: channel, store, monthly sales, image links, the product id and
 * name, and several price figures, all held as strings. Only the channel has a setter. Every other
 * field is private and has a getter alone, so outside this class it can be filled only through
 * reflection.
 */
package com.ralnotor.bean;

public class ThirdProductBean {

    /**
     * The one field callers can overwrite after the object is built, through setChannel.
     */
    private String channel;
    private String store_name;
    private String monthly_sales;
    private String product_img_url;
    /**
     * The price fields are strings, so any arithmetic or comparison on them needs parsing first.
     */
    private String original_price;
    private String product_id;
    private String product_img_size_url;
    private String channel_icon;
    private String rebate_price;
    private String ticket_later_price;
    private String ticket_price;
    private String product_name;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStore_name() {
        return store_name;
    }


    public String getMonthly_sales() {
        return monthly_sales;
    }

    public String getProduct_img_url() {
        return product_img_url;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_img_size_url() {
        return product_img_size_url;
    }

    public String getChannel_icon() {
        return channel_icon;
    }

    public String getRebate_price() {
        return rebate_price;
    }

    public String getTicket_later_price() {
        return ticket_later_price;
    }

    public String getTicket_price() {
        return ticket_price;
    }

    public String getProduct_name() {
        return product_name;
    }

}
