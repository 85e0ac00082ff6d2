/*
 * Runs after the server-time request made when an evaluation is cancelled while quitting. Only
 * when type is "out" and the session is inactive does it store a cancellation message, then quit
 * the SDK and finish the activity. In every other case the activity stays open. The message is
 * built from the activity's sessionId and the stored "TIMEOUT" and "SERVERTIMESTAMP" preferences,
 * and each preference defaults to an empty string when absent. Failure and timeout produce no
 * effect.
 */
package com.m7.imkfsdk.chat;

import com.moor.imkf.IMChatManager;
import com.moor.imkf.IMMessage;
import com.moor.imkf.db.dao.MessageDao;
import com.moor.imkf.listener.onResponseListener;
import com.moor.imkf.model.entity.FromToMessage;

class QuitCallback implements onResponseListener {
    final EvaluateCallback evaluateCallback;

    QuitCallback(EvaluateCallback evaluateCallback) {
        this.evaluateCallback = evaluateCallback;
    }

    @Override
    public void onSuccess() {
        if (evaluateCallback.type.equals("out")
                && !evaluateCallback.sessionActive) {
            FromToMessage fromToMessage = IMMessage.createInvestigateCancelMessage(evaluateCallback.chatActivity.sessionId,
                    evaluateCallback.chatActivity.sharedPreferences.getString("TIMEOUT", ""), evaluateCallback.chatActivity.sharedPreferences.getString("SERVERTIMESTAMP", ""));
            MessageDao.getInstance().insertSendMsgsToDao(fromToMessage);
            IMChatManager.getInstance().quitSDk();
            evaluateCallback.chatActivity.finish();
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onTimeOut() {

    }
}
