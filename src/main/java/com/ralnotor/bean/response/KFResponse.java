/*
 * Pairs a count with webchat_session entries; the sample has count 1 but an empty list, so the two
 * need not agree.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.WebchatSession;

import java.util.List;

public class KFResponse {

    /**
     * count : 1
     * webchat_session : []
     */

    private int count;
    private List<WebchatSession> webchat_session;

    public int getCount() {
        return count;
    }

    public List<WebchatSession> getWebchat_session() {
        return webchat_session;
    }
}
