/*
 * Holds a page of NoticeList items with a total count and a read flag.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.NoticeList;

import java.util.List;

public class NoticeListResponse {

    /**
     * notice_list : []
     * total : 0
     */

    private int total;
    /**
     * read defaults to false and total to 0 when these fields are not filled.
     */
    private boolean read;
    private List<NoticeList> notice_list;


    public boolean isRead() {
        return read;
    }


    public List<NoticeList> getNotice_list() {
        return notice_list;
    }

    public int getTotal() {
        return total;
    }

}
