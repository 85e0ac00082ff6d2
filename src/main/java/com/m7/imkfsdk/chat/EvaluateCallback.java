/*
 * Handles the outcome of the evaluation dialog for one chat: it updates stored messages and the
 * chat screen, or leaves the SDK and closes the activity when quit is set. On success it stores an
 * evaluation-result message and marks the chat as evaluated. On cancel it asks for the server time
 * and hands off to QuitCallback or RefreshCallback, which read type and sessionActive from this
 * object. On failure it either quits or lets the user evaluate again.
 */
package com.m7.imkfsdk.chat;

import com.m7.imkfsdk.utils.ToastUtils;
import com.moor.imkf.IMChat;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.IMMessage;
import com.moor.imkf.db.dao.MessageDao;
import com.moor.imkf.model.entity.FromToMessage;

class EvaluateCallback implements EvaluateDialog.OnEvaluateListener {
    final ChatActivity chatActivity;
    final String chatId;
    /**
     * quit chooses between leaving the chat and staying on it; sessionActive decides whether
     * evaluation stays possible after a success.
     */
    final boolean quit, sessionActive;
    /**
     * Compared with "out" by the cancel callbacks, so it must not be null when a cancel path runs.
     */
    final String type;

    EvaluateCallback(ChatActivity chatActivity, String chatId, boolean quit, boolean sessionActive, String type) {
        this.chatActivity = chatActivity;
        this.chatId = chatId;
        this.quit = quit;
        this.sessionActive = sessionActive;
        this.type = type;
    }

    @Override
    public void onEvaluateSuccess(String guestbookJson, String message) {
        ToastUtils.showShort(chatActivity, message);
        FromToMessage fromToMessage = IMMessage.createInvestigateSuccessMessage(guestbookJson);
        // The message is persisted before the chat is marked evaluated, and the same object is
        // later appended to the on-screen list.
        MessageDao.getInstance().insertSendMsgsToDao(fromToMessage);
        MessageDao.getInstance().updateHasEvaluatedByChatId(chatId);
        if (quit) {//退出
            // Both IMChat flags are switched off before quitSDk is called.
            IMChat.getInstance().setLianXiangOn(false);
            IMChat.getInstance().setBotsatisfaOn(false);
            IMChatManager.getInstance().quitSDk();
            chatActivity.finish();
        } else {
            if (!sessionActive) {
                // Only an inactive session disables further evaluation; an active session keeps
                // canEvaluate as it was.
                chatActivity.canEvaluate = false;
            }
            chatActivity.updateEvaluateView();
            chatActivity.messageList.add(fromToMessage);
            // Refresh the adapter, then scroll, so the new entry is visible.
            chatActivity.chatAdapter.notifyDataSetChanged();
            chatActivity.scrollToBottom();
        }
    }

    @Override
    public void onEvaluateCancel() {
        // Records a cancelled evaluation once the server time is known
        if (quit) {
            IMChatManager.getInstance().getServerTime(new QuitCallback(this));
        } else if (chatActivity.inSession) {
            IMChatManager.getInstance().getServerTime(new RefreshCallback(this));
        }
    }

    @Override
    public void onEvaluateFailed() {
        if (quit) {//退出
            IMChatManager.getInstance().quitSDk();
            chatActivity.finish();
        } else {
            // A failed evaluation re-enables evaluation so the user can try again.
            chatActivity.canEvaluate = true;
        }
    }
}
