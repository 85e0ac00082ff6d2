/*
 * Carries a result as a string rather than a boolean; it is null when unset.
 */
package com.ralnotor.bean.response;

public class ConventionResultResponse {
    private String result;

    public String getResult() {
        return result;
    }
}
