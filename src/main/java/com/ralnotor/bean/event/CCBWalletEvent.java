/*
 * Holds one type string; setType returns this, so creating and setting chain.
 */
package com.ralnotor.bean.event;

public class CCBWalletEvent {
    private String type;

    public String getType() {
        return type;
    }

    public CCBWalletEvent setType(String type) {
        this.type = type;
        return this;
    }
}
