/*
 * Holds a single fixed flag, which reads false unless something assigns it.
 */
package com.ralnotor.bean.response;

public class BooleanFixedResponse {
    private boolean fixed;

    public boolean isFixed() {
        return fixed;
    }
}
