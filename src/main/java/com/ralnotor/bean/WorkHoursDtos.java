/*
 * Start and end times with chained setters. Both are boxed Longs, so either can be null.
 */
package com.ralnotor.bean;

public class WorkHoursDtos {

    /**
     * Nothing ties end_time to start_time, so an end earlier than the start is accepted.
     */
    private Long end_time;
    private Long start_time;

    public Long getEnd_time() {
        return end_time;
    }

    public Long getStart_time() {
        return start_time;
    }

    public WorkHoursDtos setEnd_time(Long end_time) {
        this.end_time = end_time;
        return this;
    }

    public WorkHoursDtos setStart_time(Long start_time) {
        this.start_time = start_time;
        return this;
    }
}
