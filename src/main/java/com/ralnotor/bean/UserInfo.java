/*
 * Profile of one user: account type, identity document fields, names, phone, sex, image links, and
 * background such as education, industry and occupation. Some setters return this so calls can be
 * chained, while the rest return void and end a chain. Several accessors use camel-case names over
 * snake-case fields, for example getCertNum reads cret_num and setNickName writes nick_name. The
 * boolean flags and show_app_blue_pay are primitives, so unset values read as false or 0.
 */
package com.ralnotor.bean;

import java.util.List;

public class UserInfo {

    /**
     * Account type values to compare with getAccount_type(); nothing in this class checks that
     * account_type holds one of them.
     */
    public static final String COMAPNY_ACCOUNT = "COMAPNY_ACCOUNT";
    public static final String PERSON_ACCOUNT = "PERSON_ACCOUNT";

    /**
     * Free-form string; setAccount_type stores any value, including null.
     */
    private String account_type;
    private boolean consent_convention;
    private String company_name;
    private String cret_num;
    private String cret_type;
    private boolean show_contract;
    private boolean label_sign;
    private String nick_name;
    private String unicode;
    private String user_id;
    private String user_image_href;
    private String user_name;
    private String user_phone;
    private String user_sex;
    private String name;
    private String appType;
    private String person_name;

    private String education;
    /**
     * The getter returns the stored list reference, so a caller's changes to that list show up in
     * this object.
     */
    private List<String> accessory_list;
    private String head_image_url;
    private String hometown;
    private String industry;
    private String occupation;
    /**
     * Exposed only as a raw int through its getter, with no setter; an unset value reads as 0.
     */
    private int show_app_blue_pay;

    public List<String> getAccessory_list() {
        return accessory_list;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Named certNum but backed by the cret_num field, which setCretNum writes.
     */
    public String getCertNum() {
        return cret_num;
    }

    public String getCompany_name() {
        return company_name;
    }

    /**
     * Reads cret_type, the same field that setCret_type writes.
     */
    public String getCretType() {
        return cret_type;
    }

    public String getEducation() {
        return education;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getHometown() {
        return hometown;
    }

    public String getIndustry() {
        return industry;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nick_name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPerson_name() {
        return person_name;
    }

    public int getShow_app_blue_pay() {
        return show_app_blue_pay;
    }

    public String getUnicode() {
        return unicode;
    }

    public String getUserId() {
        return user_id;
    }

    public String getUserImageHref() {
        return user_image_href;
    }

    public String getUserName() {
        return user_name;
    }

    public String getUserPhone() {
        return user_phone;
    }

    public String getUserSex() {
        return user_sex;
    }

    /**
     * Each of these flags defaults to false when it is not set.
     */
    public boolean isConsent_convention() {
        return consent_convention;
    }

    public boolean isLabel_sign() {
        return label_sign;
    }

    public boolean isShow_contract() {
        return show_contract;
    }

    /**
     * Returns this, so it can start a chain with the other UserInfo-returning setters such as
     * setAppType and setEducation.
     */
    public UserInfo setAccount_type(String account_type) {
        this.account_type = account_type;
        return this;
    }

    public UserInfo setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    /**
     * Returns void, so it cannot sit inside a chained call.
     */
    public void setCretNum(String cretNum) {
        cret_num = cretNum;
    }

    public void setCret_type(String cret_type) {
        this.cret_type = cret_type;
    }

    public UserInfo setEducation(String education) {
        this.education = education;
        return this;
    }

    public UserInfo setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
        return this;
    }

    public UserInfo setHometown(String hometown) {
        this.hometown = hometown;
        return this;
    }

    public UserInfo setIndustry(String industry) {
        this.industry = industry;
        return this;
    }

    /**
     * Writes nick_name, the field that getNickName reads.
     */
    public void setNickName(String nickName) {
        nick_name = nickName;
    }

    public UserInfo setOccupation(String occupation) {
        this.occupation = occupation;
        return this;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    /**
     * Writes user_id, which is read back through getUserId.
     */
    public void setUserId(String userId) {
        user_id = userId;
    }

    public void setUserImageHref(String userImageHref) {
        user_image_href = userImageHref;
    }

    public void setUserName(String userName) {
        user_name = userName;
    }

    public void setUserPhone(String userPhone) {
        user_phone = userPhone;
    }

    public void setUserSex(String userSex) {
        user_sex = userSex;
    }
}
