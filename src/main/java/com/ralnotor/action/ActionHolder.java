/*
 * A per-page LiveData of ActionEvents: matches filters an event key against the page's key, and
 * dispatch delivers through setValue, so it must run on the main thread.
 */
package com.ralnotor.action;

import android.arch.lifecycle.MutableLiveData;

import com.ralnotor.event.ActionEvent;

/**
 * 一个页面的事件通道，页面 observe 它接收发给自己的事件
 */
public class ActionHolder extends MutableLiveData<ActionEvent> {

    /** 页面注册时带的键，为空时收所有事件 */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 事件的键是否是这个页面要的：页面没有设键时都要，否则要键相同
     */
    public boolean matches(String eventKey) {
        return key == null || key.equals(eventKey);
    }

    /**
     * 把事件发给观察这个通道的页面
     */
    public void dispatch(ActionEvent actionEvent) {
        setValue(actionEvent);
    }
}
