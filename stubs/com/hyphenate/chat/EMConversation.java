// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages of one chat, kept in memory (the local message store). */
public class EMConversation {

    public enum EMSearchDirection {
        UP, DOWN
    }

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    synchronized void appendMessage(EMMessage message) {
        messages.add(message);
    }

    /** The chat's messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }


    /**
     * Text messages holding the keywords, sent by from (any sender when null), before (UP) or after
     * (DOWN) the time stamp, nearest first, at most maxCount.
     */
    public synchronized List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount, String from, EMSearchDirection direction) {
        List<EMMessage> found = new ArrayList<>();
        List<EMMessage> ordered = new ArrayList<>(messages);
        if (direction == EMSearchDirection.UP) {
            java.util.Collections.reverse(ordered);
        }
        for (EMMessage message : ordered) {
            if (found.size() >= maxCount) {
                break;
            }
            boolean inTime = direction == EMSearchDirection.UP ? message.getMsgTime() <= timeStamp : message.getMsgTime() >= timeStamp;
            boolean fromMatches = from == null || from.equals(message.getFrom());
            boolean textMatches = message.getBody() instanceof EMTextMessageBody
                    && (keywords == null || ((EMTextMessageBody) message.getBody()).getMessage().contains(keywords));
            if (inTime && fromMatches && textMatches) {
                found.add(message);
            }
        }
        return found;
    }
}
