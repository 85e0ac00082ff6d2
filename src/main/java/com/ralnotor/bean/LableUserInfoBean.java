/*
 * Holds the user's education and industry ids as primitive ints, so unset values read 0.
 */
package com.ralnotor.bean;

public class LableUserInfoBean {
    private int education_id;
    private int industry_id;

    public int getEducation_id() {
        return education_id;
    }

    public int getIndustry_id() {
        return industry_id;
    }
}
