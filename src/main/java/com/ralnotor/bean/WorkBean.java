/*
 * Mutable entry holding icon, jump page, name, glodNum and description strings, each with a getter
 * and a void setter.
 */
package com.ralnotor.bean;

public class WorkBean {

    private String icon;
    /**
     * Stored as a plain string; the class neither checks nor resolves it.
     */
    private String jumpPage;
    private String name;
    /**
     * Kept as a string, so any numeric use needs parsing.
     */
    private String glodNum;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getGlodNum() {
        return glodNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpPage() {
        return jumpPage;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGlodNum(String glodNum) {
        this.glodNum = glodNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJumpPage(String jumpPage) {
        this.jumpPage = jumpPage;
    }

    public void setName(String name) {
        this.name = name;
    }
}
