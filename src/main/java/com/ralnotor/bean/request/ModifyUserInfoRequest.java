/*
 * Profile update payload: image url and href, name, sex, occupation, education and industry ids,
 * hometown and nick name. String fields stay null until they are set. The two int ids default to
 * 0, so an unset id cannot be told apart from an id of 0. Getters exist for the strings but not
 * for the two ids.
 */
package com.ralnotor.bean.request;

public class ModifyUserInfoRequest {
    private String head_image_url;
    private String user_image_href;


    private String user_name;
    private String user_sex;   //性别
    private String occupation;   //职业


    /**
     * educationId and industryId are camelCase ints, unlike the snake_case strings around them;
     * their setters store any int without a range check.
     */
    private int educationId;


    private String hometown;
    private int industryId;
    private String nick_name;

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getHometown() {
        return hometown;
    }

    public String getNickName() {
        return nick_name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getUser_image_href() {
        return user_image_href;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public ModifyUserInfoRequest setEducationId(int educationId) {
        this.educationId = educationId;
        return this;
    }

    public ModifyUserInfoRequest setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
        return this;
    }

    public ModifyUserInfoRequest setHometown(String hometown) {
        this.hometown = hometown;
        return this;
    }

    public ModifyUserInfoRequest setIndustryId(int industryId) {
        this.industryId = industryId;
        return this;
    }

    public ModifyUserInfoRequest setNickName(String nick_name) {
        this.nick_name = nick_name;
        return this;
    }

    public ModifyUserInfoRequest setOccupation(String occupation) {
        this.occupation = occupation;
        return this;
    }

    public ModifyUserInfoRequest setUserName(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public ModifyUserInfoRequest setUserSex(String user_sex) {
        this.user_sex = user_sex;
        return this;
    }

    /**
     * head_image_url and user_image_href are separate fields; each setter writes only its own
     * field, so setting one leaves the other unchanged.
     */
    public ModifyUserInfoRequest setUser_image_href(String user_image_href) {
        this.user_image_href = user_image_href;
        return this;
    }
}
