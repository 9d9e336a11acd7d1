/*
 * Screen that shows one conversation and sends text messages into it. onCreate reads the target
 * id, type, title and readOnly flag from the intent, maps the type number to the SDK chat type,
 * and binds a simple list to the shared texts list. Both the first display and every send go
 * through showMessages. That method rebuilds texts from the SDK conversation, so the list mirrors
 * whatever the SDK holds at that moment. send builds a text message for the stored target and
 * type, hands it to the SDK, clears the input and re-reads the list.
 */
package com.obvoto.careasy.baselib.base.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with a user (chatType 1), a group (2) or a chat room (3), opened by ChatManager.startChat:
 * the conversation's text messages and, unless readOnly, a text to send.
 */
@Route(path = ChatManager.CHAT_ROUTE)
public class ChatActivity extends BaseActivity {

    /**
     * Target id taken from the userId extra; it is used as both the message recipient and the
     * conversation key.
     */
    private String toChatId;
    /**
     * SDK chat type derived once in onCreate; every outgoing message in this screen uses it.
     */
    private EMMessage.ChatType chatType;
    /**
     * Backing list shared with the adapter. showMessages mutates it in place, which is why it is
     * final.
     */
    private final List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        toChatId = getIntent().getStringExtra("userId");
        // A missing chatType extra defaults to 1.
        int type = getIntent().getIntExtra("chatType", 1);
        // Here 2 maps to GroupChat and 3 to ChatRoom; any other value, including 1 or an unknown
        // number such as 5, falls back to a single Chat.
        chatType = type == 2 ? EMMessage.ChatType.GroupChat : type == 3 ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.Chat;
        ((TextView) findViewById(R.id.chat_title)).setText(getIntent().getStringExtra("title"));

        // The adapter wraps texts directly, so clearing and refilling the list then calling
        // notifyDataSetChanged is enough to redraw it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        ((ListView) findViewById(R.id.chat_messages)).setAdapter(adapter);
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces reaches send as "" and is dropped
                // there.
                send(input.getText().toString().trim());
            }
        });
        // In read-only mode the whole input bar is hidden, so no text can be typed or sent from
        // the screen.
        if (getIntent().getBooleanExtra("readOnly", false)) {
            findViewById(R.id.chat_input_bar).setVisibility(View.GONE);
        }
        showMessages();
    }

    private void send(String text) {
        // Empty or null text returns before any message is built, so nothing is sent and the input
        // is not cleared.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(chatType);
        message.setTo(toChatId);
        message.addBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().sendMessage(message);
        input.setText("");
        // Re-reading the conversation after sending shows the new message only if the SDK already
        // holds it in that conversation.
        showMessages();
    }

    /** The conversation's text messages, oldest first (command messages are not shown). */
    private void showMessages() {
        // The list is cleared first, so repeated calls do not duplicate entries.
        texts.clear();
        // A target with no conversation yet gives null, which leaves the list empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Messages whose body is not a text body are skipped, so they do not appear as
                // rows.
                if (message.getBody() instanceof EMTextMessageBody) {
                    texts.add(((EMTextMessageBody) message.getBody()).getMessage());
                }
            }
        }
        // Without this call the ListView would keep showing the old rows after texts changed.
        adapter.notifyDataSetChanged();
    }
}
