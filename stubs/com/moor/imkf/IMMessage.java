// Stand-in for 7moor's IMMessage: builds the evaluation messages shown in the chat.
package com.moor.imkf;

import com.moor.imkf.model.entity.FromToMessage;

/**
 * The success message gets no sessionId and a device-clock time, unlike the cancel message, which
 * takes the given server timestamp.
 */
public class IMMessage {

    /**
     * 评价成功的消息，内容为评价JSON
     */
    public static FromToMessage createInvestigateSuccessMessage(String guestbookJson) {
        FromToMessage message = new FromToMessage();
        message.msgType = "investigate";
        message.message = guestbookJson;
        message.when = String.valueOf(System.currentTimeMillis());
        return message;
    }

    /**
     * 取消评价的消息，timeout为会话超时设置，serverTimestamp为服务器时间
     */
    public static FromToMessage createInvestigateCancelMessage(String sessionId, String timeout, String serverTimestamp) {
        FromToMessage message = new FromToMessage();
        message.sessionId = sessionId;
        message.msgType = "investigateCancel";
        message.message = timeout;
        message.when = serverTimestamp;
        return message;
    }
}
