/*
 * Carries one int flag that is 0 when never set, the value the note marks as finished; setFlag
 * returns this.
 */
package com.ralnotor.bean.event;

/**
 * 活体探测完成事件
 */
public class FaceLivenessFinishEvent {
    private int flag ;//0完成 1取消

    public int getFlag() {
        return flag;
    }

    public FaceLivenessFinishEvent setFlag(int flag) {
        this.flag = flag;
        return this;
    }
}
