/*
 * Keeps one shared Date in a lazily created single instance; getDate returns null until setDate
 * runs.
 */
package com.ralnotor.bean.response;

import java.util.Date;

public class NetTimeBean {

    private static NetTimeBean instance;
    private Date date;

    //单例模式中获取唯一的NetTimeBean实例
    public static NetTimeBean getInstance() {
        if (instance == null) {
            // The inner null check stops two threads that both passed the outer check from each
            // creating an instance.
            synchronized (NetTimeBean.class) {
                if (instance == null) {
                    instance = new NetTimeBean();
                }
            }
        }
        return instance;
    }

    public Date getDate() {
        return date;
    }

    public NetTimeBean setDate(Date date) {
        this.date = date;
        return this;
    }
}
