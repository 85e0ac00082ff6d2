/*
 * Carries a type string and a params string, both null until set; FINISH_FIX_FRAGMENT is one
 * predefined type value, and both setters return this.
 */
package com.ralnotor.bean.event;

public class ReadEvent {
    public static final String FINISH_FIX_FRAGMENT = "FINISH_FIX_FRAGMENT";
    private String params;
    private String type;

    public String getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    public ReadEvent setParams(String params) {
        this.params = params;
        return this;
    }

    public ReadEvent setType(String type) {
        this.type = type;
        return this;
    }
}
