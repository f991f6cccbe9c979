package com.hyphenate.chat;

import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK (a cloud messaging service that no registry serves): the
 * chat with one user, whose messages the chat manager keeps.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    private final EMChatManager manager;
    private final String conversationId;

    EMConversation(EMChatManager manager, String conversationId) {
        this.manager = manager;
        this.conversationId = conversationId;
    }

    /**
     * The messages with this user, oldest first.
     */
    public List<EMMessage> getAllMessages() {
        return manager.messages(conversationId);
    }
}
