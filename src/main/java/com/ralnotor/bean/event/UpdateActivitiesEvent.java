/*
 * Carries an int activityId, 0 when never set; setActivityId returns this so it chains.
 */
package com.ralnotor.bean.event;

/**
 优惠券领取完成
 */
public class UpdateActivitiesEvent {
    private int activityId;

    public int getActivityId() {
        return activityId;
    }

    public UpdateActivitiesEvent setActivityId(int activityId) {
        this.activityId = activityId;
        return this;
    }
}
