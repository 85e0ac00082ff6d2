// Stand-in for 7moor's FromToMessage: one chat message.
package com.moor.imkf.model.entity;

public class FromToMessage {
    public String sessionId;
    public String msgType;
    public String message;
    public String when;

    @Override
    public String toString() {
        return message;
    }
}
