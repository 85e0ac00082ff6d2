/*
 * Runs after the server-time request made when an evaluation is cancelled during an active session
 * without quitting. When type is "out" and the session is inactive, it stores a cancellation
 * message built from sessionId and the stored "TIMEOUT" and "SERVERTIMESTAMP" preferences. It also
 * shows that message in the chat list. Unlike QuitCallback, it keeps the activity open. Failure
 * and timeout produce no effect.
 */
package com.m7.imkfsdk.chat;

import com.moor.imkf.IMMessage;
import com.moor.imkf.db.dao.MessageDao;
import com.moor.imkf.listener.onResponseListener;
import com.moor.imkf.model.entity.FromToMessage;

class RefreshCallback implements onResponseListener {
    final EvaluateCallback evaluateCallback;

    RefreshCallback(EvaluateCallback evaluateCallback) {
        this.evaluateCallback = evaluateCallback;
    }

    @Override
    public void onSuccess() {
        if (evaluateCallback.type.equals("out")
                && !evaluateCallback.sessionActive) {
            FromToMessage fromToMessage = IMMessage.createInvestigateCancelMessage(evaluateCallback.chatActivity.sessionId,
                    evaluateCallback.chatActivity.sharedPreferences.getString("TIMEOUT", ""), evaluateCallback.chatActivity.sharedPreferences.getString("SERVERTIMESTAMP", ""));
            MessageDao.getInstance().insertSendMsgsToDao(fromToMessage);
            // The same message object that was stored is appended, then the adapter is refreshed
            // and the list is scrolled to show it.
            evaluateCallback.chatActivity.messageList.add(fromToMessage);
            evaluateCallback.chatActivity.chatAdapter.notifyDataSetChanged();
            evaluateCallback.chatActivity.scrollToBottom();
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onTimeOut() {

    }
}
