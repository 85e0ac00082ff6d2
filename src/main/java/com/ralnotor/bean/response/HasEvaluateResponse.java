/*
 * Pairs an evaluate_flag boolean with a lottery_url string; the flag stays false if never bound.
 */
package com.ralnotor.bean.response;

public class HasEvaluateResponse {
    private String lottery_url;
    private boolean evaluate_flag;

    public String getLottery_url() {
        return lottery_url;
    }

    public boolean isEvaluate_flag() {
        return evaluate_flag;
    }

}
