/*
 * Read-only pair of an attachment type label and its URL. Both are null after the public
 * no-argument constructor.
 */
package com.ralnotor.bean;

public class Image {

    public Image() {
    }
    /**
     * annex_type : 合同附件图片
     */

    private String annex_type;
    private String annex_url;

    public String getAnnex_type() {
        return annex_type;
    }

    public String getAnnex_url() {
        return annex_url;
    }
}
