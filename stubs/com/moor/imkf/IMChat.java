// Stand-in for 7moor's IMChat: the chat session switches (associative input, bot satisfaction).
package com.moor.imkf;

public class IMChat {
    private static final IMChat INSTANCE = new IMChat();
    private boolean lianXiangOn;
    private boolean botsatisfaOn;

    public static IMChat getInstance() {
        return INSTANCE;
    }

    public void setLianXiangOn(boolean lianXiangOn) {
        this.lianXiangOn = lianXiangOn;
    }

    public void setBotsatisfaOn(boolean botsatisfaOn) {
        this.botsatisfaOn = botsatisfaOn;
    }
}
