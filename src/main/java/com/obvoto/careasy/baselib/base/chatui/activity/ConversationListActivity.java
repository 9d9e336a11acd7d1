/*
 * Lists the ids of all conversations the chat SDK holds and opens one when it is tapped. The list
 * view is built in code and bound to a shared id list. onResume refills that list each time the
 * screen comes to the front, so conversations created while another screen was open appear on
 * return. A tap passes the row's id to ChatManager.startChat.
 */
package com.obvoto.careasy.baselib.base.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's chats; a tap opens the chat.
 */
public class ConversationListActivity extends BaseActivity {

    /**
     * Rows are conversation ids, which double as the displayed text.
     */
    private final List<String> conversationIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout resource is used; the ListView itself becomes the content view.
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, conversationIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes conversationIds, which matches the adapter because both
                // share the same list.
                String conversationId = conversationIds.get(position);
                // The id serves as both the target and the title, and chatType is passed as 1 for
                // every row.
                ChatManager.getInstance().startChat(ConversationListActivity.this, conversationId, 1, conversationId);
            }
        });
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first prevents each resume from appending the same ids again.
        conversationIds.clear();
        // Row order is the map's iteration order; no sorting by time is done here.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            conversationIds.add(conversation.conversationId());
        }
        adapter.notifyDataSetChanged();
    }
}
