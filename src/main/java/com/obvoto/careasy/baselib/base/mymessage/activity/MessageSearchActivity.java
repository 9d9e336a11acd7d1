/*
 * Searches the stored chat history of one conversation for a keyword and lists the matching
 * messages. The conversation id and a display name arrive as intent extras in onCreate. Typing
 * only updates a prompt line that echoes the text. A search starts from the keyboard's search
 * action or a tap on that prompt. It runs the database query on a worker thread behind a progress
 * dialog, then returns to the UI thread, which copies the matches into the messages list and shows
 * them through SearchResultAdapter.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;
import com.obvoto.careasy.baselib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageSearchActivity extends EaseBaseActivity implements View.OnClickListener {

    private EditText query;
    private ImageButton clearSearch;
    private String imUserId;
    private String userName;

    private TextView tv_Search;
    private ListView messageListView;
    /**
     * Holds the current matches. After the first search, later searches refill this same list in
     * place, so the adapter built on it sees the new rows.
     */
    private List<EMMessage> messages;
    /**
     * Created on the first completed search and reused afterwards, only being told that its data
     * changed.
     */
    private SearchResultAdapter adapter;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_activity_group_search_message);
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        messageListView = (ListView) findViewById(R.id.listview);
        TextView emptyView = (TextView) findViewById(R.id.tv_no_result);
        // The list shows this view by itself when it has no rows, so an empty search result
        // displays the no-result text.
        messageListView.setEmptyView(emptyView);
        emptyView.setVisibility(View.INVISIBLE);

        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_Search = (TextView) findViewById(R.id.tv_search);

        // Used as the conversation id for the history query. The name below is shown as the nick
        // on every result row.
        imUserId = getIntent().getStringExtra("imUserId");
        userName = getIntent().getStringExtra("name") ;


        cancel.setOnClickListener(this);
        tv_Search.setOnClickListener(this);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button is visible only while there is text to clear.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);

                }
                // Any edit hides the previous results and brings back the prompt, so the list
                // never shows matches for a keyword other than the one typed.
                tv_Search.setVisibility(View.VISIBLE);
                messageListView.setVisibility(View.INVISIBLE);

                // The prompt text is built by inserting the typed text into a format string
                // resource. Tapping the prompt runs the search through onClick.
                tv_Search.setText(String.format(getString(R.string.search_contanier), s));
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean eventConsumed = false;

                // Only the keyboard's search action starts a search and hides the keyboard. Other
                // actions return false and are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMessages();
                    eventConsumed = true;
                }

                if (eventConsumed) {
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the text fires afterTextChanged, which hides this button and refills
                // the prompt from an empty string. The prompt is then blanked here.
                query.getText().clear();
                tv_Search.setText("");
            }
        });

    }


    //搜索消息
    private void searchMessages() {
        // A new dialog is created for each search and dismissed in showSearchResults. Tapping
        // outside it does not close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.searching));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database lookup runs off the UI thread. If there is no conversation for this
                // id, the result stays an empty list.
                EMConversation conversation = EMClient.getInstance()
                        .chatManager().getConversation(imUserId);
                List<EMMessage> msgs = new ArrayList<EMMessage>();
                if (conversation != null) {
                    // Asks for at most 50 messages containing the typed text, starting from the
                    // current time and searching in the UP direction, with null as the sender
                    // argument.
                    msgs = conversation.searchMsgFromDB(query.getText()
                            .toString(), System.currentTimeMillis(), 50, null,
                            EMConversation.EMSearchDirection.UP);
                }
                // A final copy is needed so the UI-thread runnable can capture the result.
                final List<EMMessage> found = msgs;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first result list is adopted as-is. Later results are copied into
                        // it, so the list object the adapter was built with stays the same.
                        if (messages == null) {
                            messages = found;
                        } else {
                            messages.clear();
                            messages.addAll(found);
                        }
                        showSearchResults();
                    }
                });

            }
        }).start();

    }

    /**
     * This is already called on the UI thread, where runOnUiThread runs the block right away.
     */
    private void showSearchResults() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                tv_Search.setVisibility(View.INVISIBLE);
                messageListView.setVisibility(View.VISIBLE);
                // The adapter is built once around messages. Afterwards, notifyDataSetChanged
                // redraws it from the refilled list.
                if (adapter == null) {
                    adapter = new SearchResultAdapter(MessageSearchActivity.this, 1,
                            messages);
                    messageListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel closes the screen. Tapping the prompt hides the keyboard and runs the same search
        // as the keyboard action.
        if (id == R.id.tv_cancel) {
            finish();

        }else if (id == R.id.tv_search) {
            hideSoftKeyboard();
            searchMessages();
        }
    }


    /**
     * Binds each message to a search-result row. Because getView inflates its own layout, the
     * resource id passed to the constructor is not used for rows.
     */
    private class SearchResultAdapter extends ArrayAdapter<EMMessage> {

        public SearchResultAdapter(Context context, int textViewResourceId,
                                   List<EMMessage> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Recycled rows are reused, and new rows are inflated without being attached to the
            // parent.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.em_row_search_message, parent, false);
            } else {
                view = convertView;
            }
            // The holder is cached in the row's tag, so the findViewById lookups happen once per
            // row view.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.messageView = (TextView) view
                        .findViewById(R.id.message);
                holder.timeView = (TextView) view.findViewById(R.id.time);
                holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
                view.setTag(holder);
            }

            EMMessage message = getItem(position);
            // show the contact's nick and avatar
            EaseUserUtils.setUserNick(userName, holder.nameView);
            // The avatar is looked up by the sender of each message, while the nick above is
            // always the name passed in the intent.
            EaseUserUtils.setUserAvatar(getContext(), message.getFrom(), holder.avatarView);
            Date date = new Date(message.getMsgTime());
            // Turns the message's millisecond time into display text.
            holder.timeView.setText(DateUtils.getTimestampString(date));
            // Each row expects a text body. The message text is shown as stored, without
            // highlighting the keyword.
            holder.messageView.setText(((EMTextMessageBody) message.getBody()).getMessage());

            return view;
        }
    }

    private static class ViewHolder {
        TextView nameView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
    }
}
