/*
 * Carries a time string and an int video position, 0 until set, through setters that each return
 * this.
 */
package com.ralnotor.bean.event;

public class TimerEvent {
    private String timeValue;
    private int videoPosition;

    public String getTimeValue() {
        return timeValue;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public TimerEvent setTimeValue(String timeValue) {
        this.timeValue = timeValue;
        return this;
    }

    /**
     * Named setVideoPosion, without the second t, though it writes videoPosition; callers must use
     * this exact name.
     */
    public TimerEvent setVideoPosion(int videoPosition) {
        this.videoPosition = videoPosition;
        return this;
    }
}
