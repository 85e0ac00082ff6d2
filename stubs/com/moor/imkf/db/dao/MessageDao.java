// Stand-in for 7moor's MessageDao: the chat messages, kept in memory.
package com.moor.imkf.db.dao;

import com.moor.imkf.model.entity.FromToMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Nothing here reads stored messages or evaluated chat ids back.
 */
public class MessageDao {
    private static final MessageDao INSTANCE = new MessageDao();
    private final List<FromToMessage> messages = new ArrayList<>();
    private final Set<String> evaluatedChatIds = new HashSet<>();

    public static MessageDao getInstance() {
        return INSTANCE;
    }

    public void insertSendMsgsToDao(FromToMessage message) {
        messages.add(message);
    }

    public void updateHasEvaluatedByChatId(String chatId) {
        evaluatedChatIds.add(chatId);
    }
}
