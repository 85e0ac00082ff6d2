/*
 * Pairs a mark string with an image string. Both setters return this, so the two values can be set
 * in one chained expression.
 */
package com.ralnotor.bean;

public class FaceLivenessBean {
    private String mark;
    private String str_image;

    public String getMark() {
        return mark;
    }

    public String getStr_image() {
        return str_image;
    }

    public FaceLivenessBean setMark(String mark) {
        this.mark = mark;
        return this;
    }

    public FaceLivenessBean setStr_image(String str_image) {
        this.str_image = str_image;
        return this;
    }

}
