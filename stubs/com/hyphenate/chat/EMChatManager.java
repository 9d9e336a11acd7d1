// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/** Keeps the conversations in memory; with no IM server, sent messages stay in the local store only. */
public class EMChatManager {

    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager() {
    }

    public void loadAllConversations() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public void sendMessage(EMMessage message) {
        String id = message.conversationId();
        EMConversation conversation;
        synchronized (this) {
            conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id);
                conversations.put(id, conversation);
            }
        }
        conversation.appendMessage(message);
    }
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) { return conversations.remove(id) != null; }
}
