// Stand-in for 7moor's IMChatManager: no chat server; the server time is the device clock, so asking for it always succeeds; no unread messages.
package com.moor.imkf;

import com.moor.imkf.listener.onResponseListener;

public class IMChatManager {
    private static final IMChatManager INSTANCE = new IMChatManager();

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void getServerTime(onResponseListener listener) {
        listener.onSuccess();
    }

    public void quitSDk() {
    }

    /** 未读数回调 */
    public interface HttpUnReadListen {
        void getUnRead(int count);
    }

    public void getMsgUnReadCountFromService(HttpUnReadListen listener) {
        listener.getUnRead(0);
    }
}
