/*
 * Carries one type string for confirming a template; the setter chains.
 */
package com.ralnotor.bean.request;

public class TemplateConfirmRequest {
    private String type;

    public TemplateConfirmRequest setType(String type) {
        this.type = type;
        return this;
    }

}
