/*
 * Update payload of an education id, an image url and an industry id, set through chained setters
 * that each return this.
 */
package com.ralnotor.bean;

/**
 * @Description: 更新个人信息
 */
public class UserMessageDto {

    /**
     * 学历Id
     */
    private int educationId;

    /**
     * 头像
     */
    private String imgUrl;

    /**
     * 行业Id
     */
    private int industryId;

    /**
     * The class has no getters, so these values are readable from outside only through reflection.
     */
    public UserMessageDto setEducationId(int educationId) {
        this.educationId = educationId;
        return this;
    }

    public UserMessageDto setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public UserMessageDto setIndustryId(int industryId) {
        this.industryId = industryId;
        return this;
    }
}
