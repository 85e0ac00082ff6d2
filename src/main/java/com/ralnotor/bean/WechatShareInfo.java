/*
 * Share details for one page: a body text, a second text named for PYQ, a title image, a title and
 * a url. Each setter returns this, so a share can be built in one chain and then read back through
 * the getters.
 */
package com.ralnotor.bean;

/**
 * 微信分享信息
 */

public class WechatShareInfo {

    private String content;
    private String contentPYQ;
    /**
     * Its accessors are getTitieImg and setTitieImg, so code that reaches this value must use that
     * spelling.
     */
    private String titieImg;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public String getContentPYQ() {
        return contentPYQ;
    }

    public String getTitieImg() {
        return titieImg;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public WechatShareInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public WechatShareInfo setContentPYQ(String contentPYQ) {
        this.contentPYQ = contentPYQ;
        return this;
    }

    public WechatShareInfo setTitieImg(String titieImg) {
        this.titieImg = titieImg;
        return this;
    }

    public WechatShareInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public WechatShareInfo setUrl(String url) {
        this.url = url;
        return this;
    }
}
