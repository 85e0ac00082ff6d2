/*
 * Carries only an int video position, 0 until set; setVideoPosition returns this for chaining.
 */
package com.ralnotor.bean.event;

public class TimerFinishEvent {
    private int videoPosition;

    public int getVideoPosition() {
        return videoPosition;
    }

    public TimerFinishEvent setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
        return this;
    }
}
