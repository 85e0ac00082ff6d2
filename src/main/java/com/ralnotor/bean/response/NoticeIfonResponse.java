/*
 * Wraps a single NoticeList under notice_ifo, returned as is by getNotice_ifo.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.NoticeList;

public class NoticeIfonResponse {
    private NoticeList notice_ifo;

    public NoticeList getNotice_ifo() {
        return notice_ifo;
    }
}
