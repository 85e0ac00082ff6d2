package com.ralnotor.event;

/**
 * 通过 ActionViewModel 发给页面的事件
 * <p>
 * key 用来区分同一类事件（如支付结果对应的订单）；页面注册时带了 key 的，只收 key 相同的支付结果。
 */
public abstract class ActionEvent {

    /** 事件的键，可为空 */
    protected String key;

    public ActionEvent() {
    }

    public ActionEvent(String key) {
        this.key = key;
    }

    /**
     * 取事件的键
     */
    public static String getKey(ActionEvent event) {
        return event.key;
    }
}
