/*
 * Holds one cutId string, with a getter and a setter returning this.
 */
package com.ralnotor.bean.request;

public class BargainCutResquest {

    private String cutId;

    public String getCutId() {
        return cutId;
    }

    public BargainCutResquest setCutId(String cutId) {
        this.cutId = cutId;
        return this;
    }
}
