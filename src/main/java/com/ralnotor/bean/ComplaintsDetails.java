package com.ralnotor.bean;

import java.io.Serializable;

/**
 * Carries a complaint's id, content, handler reply and header text, all as Strings, so it
 * serializes without further Serializable members. It uses the key deal_content, not deal_contemt
 * as in the other complaint beans.
 */
public class ComplaintsDetails implements Serializable {

    /**
     * complaints_id : 907299636471353344
     * content : 小明说：饭里有一只苍蝇
     * deal_content : 小勇说：你吃错了
     * details_header : 海底捞金溪
     */

    private String complaints_id;
    private String content;
    private String deal_content;
    private String details_header;

    public String getComplaints_id() {
        return complaints_id;
    }

    public String getContent() {
        return content;
    }

    public String getDeal_content() {
        return deal_content;
    }

    public String getDetails_header() {
        return details_header;
    }
}
