// Stand-in for 7moor's IMChatManager: no chat server; the server time is the device clock, so asking for it always succeeds.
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
}
