/*
 * Rates a repair, identified by its id, with attitude and quality scores.
 */
package com.ralnotor.bean.request;

public class RepairCommentRequest {
    private String repair_id;
    /**
     * Scores are ints that default to 0 and are stored without any range check.
     */
    private int score_attitude;
    private int score_quality;

    public RepairCommentRequest setRepair_id(String repair_id) {
        this.repair_id = repair_id;
        return this;
    }

    public RepairCommentRequest setScore_attitude(int score_attitude) {
        this.score_attitude = score_attitude;
        return this;
    }

    public RepairCommentRequest setScore_quality(int score_quality) {
        this.score_quality = score_quality;
        return this;
    }
}
