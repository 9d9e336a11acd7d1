/*
 * Lets the user search their friends by name, pick contacts from the results and send the picked
 * list back to the caller. onCreate first reads the stored auth and IM user ids, then takes the
 * flags and any earlier list from the Intent, finds the views and installs the listeners. A search
 * posts the typed name and the auth id to the friends query URL. onResult fills the shown list
 * and, when dataList is not empty, marks as chosen the results whose IM user id is in dataList. A
 * tap toggles a result and adds it to or removes it from dataList, and the confirm button then
 * returns dataList.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageMyFriendsAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageEstablishSearchMyFriendssActivity extends BaseActivity implements RequestTask.RequestCallback {

    private ExtendedListView listView;
    /**
     * Current search results backing the adapter; it is cleared and refilled in place, so the
     * adapter created once keeps pointing at the same list.
     */
    private List<MessageMyFriendsBean> newsBeanList = new ArrayList<>();
    private MessageMyFriendsAdapter adapter;
    private String key = "";

    private LinearLayout emptyView;
    private LinearLayout netErrorLayout;

    private String authId = "";
    private SharedPreferences sp;
    /**
     * Selections kept across searches and returned on confirm; entries are the result objects
     * themselves, added on select and removed by matching IM user id on deselect.
     */
    private ArrayList<MessageMyFriendsBean> dataList = new ArrayList<>();
    private String imUserId;
    private boolean xuanzeren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and findViews look up views in it.
        setContentView(R.layout.activity_search_applyer_establish);
        // Binding runs before initIntentData because that method already writes the count into
        // btnOk.
        ButterKnife.bind(this);
        onSaved();
        initIntentData();
        findViews();
        setListeners();
    }

    private void onSaved() {
        // Missing keys fall back to empty strings, so an absent auth id is sent as "" in the
        // search request.
        sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        authId = sp.getString("auth_id", "");
        imUserId = sp.getString("imUserId", "");
    }


    /**
     * Number of chosen contacts shown on the confirm button; the item click refuses new picks once
     * it reaches 999.
     */
    private int selectCount = 0;
    private boolean xianshidianhua;

    private void initIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            xuanzeren = intent.getBooleanExtra("invitation", false);
            // The phone flag defaults to true and is only used when the adapter is built in
            // onResult.
            xianshidianhua = intent.getBooleanExtra("phone", true);
            // When the caller sends no list, the empty default list is kept, so selections are
            // still recorded and returned.
            ArrayList<MessageMyFriendsBean> passedList = (ArrayList<MessageMyFriendsBean>) intent.getSerializableExtra("list");
            if (passedList != null) {
                dataList = passedList;
            }
            // The initial count is the plain list size, not the number of chosen entries; a passed
            // list of 3 shows 3 before any tap.
            if (dataList != null && dataList.size() != 0) {
                selectCount = dataList.size();
            }
            // The invitation flag picks both this button text and the action bar title in
            // initActionBar.
            if (xuanzeren) {
                btnOk.setText(getString(R.string.message_invitation_sure, "" + selectCount));
            } else {
                btnOk.setText(getString(R.string.message_establish_sure, "" + selectCount));
            }
        }
        // Runs even when there is no Intent, so the action bar is always set up.
        initActionBar();
    }

    private void setListeners() {
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriends();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriends();
            }
        });
        // Branches are tried in order: own IM user id, then missing IM user id, then the 999 cap,
        // then toggle. The cap applies only to unchosen items, so at 999 a chosen item can still
        // be tapped to deselect it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (newsBeanList != null && newsBeanList.size() != 0 && !JsonUtils.isEmpty(newsBeanList.get(position).getImUserId())
                        && TextUtils.equals(newsBeanList.get(position).getImUserId(), imUserId)) {

                    showToast(R.string.message_imuserid_self_msg);
                } else if (newsBeanList != null && newsBeanList.size() != 0 && JsonUtils.isEmpty(newsBeanList.get(position).getImUserId())) {
                    showToast(R.string.message_imuserid_null_msg);
                } else if (newsBeanList != null && newsBeanList.size() != 0 && !newsBeanList.get(position).isChoosed() && selectCount >= 999) {
                        showToast(getString(R.string.message_establish_max_tip));
                } else {
                    if (newsBeanList != null && newsBeanList.size() != 0) {
                        // The loop only ever acts on index position, flipping that one item's
                        // flag.
                        for (int i = 0; i < newsBeanList.size(); i++) {
                            if (i == position) {
                                newsBeanList.get(i).setChoosed(!newsBeanList.get(position).isChoosed());
                                break;
                            }
                        }
                        if (null != dataList) {
                            // The flag was just flipped, so chosen means the item is appended to
                            // dataList; otherwise the first dataList entry with the same non-empty
                            // IM user id is removed.
                            if (newsBeanList.get(position).isChoosed()) {
                                dataList.add(newsBeanList.get(position));
                            } else {
                                if (dataList.size() != 0) {
                                    for (int m = 0; m < dataList.size(); m++) {
                                        String imuserId = newsBeanList.get(position).getImUserId();
                                        if (!JsonUtils.isEmpty(dataList.get(m).getImUserId())
                                                && TextUtils.equals(dataList.get(m).getImUserId(), imuserId)) {
                                            dataList.remove(m);
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                        // The count is recomputed from dataList, then the list is redrawn so the
                        // changed flag shows.
                        updateSelectedCount();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        // Clearing empties the query and the shown results but leaves dataList untouched, so
        // earlier selections survive.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                newsBeanList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Only the IME search action is consumed (true); an empty query shows a hint instead of
        // searching, and other actions return false for default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This local key shadows the field; the field is set inside searchFriends from
                    // the same text.
                    String key = StringDefaults.orEmpty(searchEditText.getText().toString().trim());
                    if (TextUtils.isEmpty(key)) {
                        showToast(R.string.bus_search_null_hint);
                    } else {
                        searchFriends();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //更新已选联系人个数
    private void updateSelectedCount() {
        // Counts only entries whose chosen flag is set, so a passed-in entry with the flag false
        // drops out of the count at the first tap.
        selectCount = 0;
        if (dataList != null && dataList.size() != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isChoosed()) {
                    selectCount++;
                }
            }
        }
        if (xuanzeren) {
            btnOk.setText(getString(R.string.message_invitation_sure, "" + selectCount));
        } else {
            btnOk.setText(getString(R.string.message_establish_sure, "" + selectCount));
        }
    }

    /**
     * 搜索请求
     */
    private void searchFriends() {
        // Offline, only the error layout is shown; its click listener calls this method again as a
        // retry.
        if (NetworkUtil.isNetworkAvailable(this)) {
            setEmptyVisible(false);
            emptyView.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
            // The trimmed text is sent even when empty if the search is retried from the empty or
            // error view.
            key = searchEditText.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put("friendName", key);
            params.put("authId", authId);
            RequestTask request = new RequestTask(MessageEstablishSearchMyFriendssActivity.this, null);
            request.setRequestMode(0);
            Log.e("gac", "Request Message");
            // Setting this activity as callback makes the response arrive in onResult.
            request.setCallback(MessageEstablishSearchMyFriendssActivity.this);
            request.execute(CarEasyApiConstants.queryMyFriendsUrl, params);
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows either the empty view or the list, never both.
     */
    private void setEmptyVisible(boolean isVisible) {
        if (isVisible) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private ContainsEmojiEditText searchEditText;
    private ImageButton clearButton;
    private TextView cancelText;

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        if (xuanzeren) {
            textView.setText(getString(R.string.message_invitation));
        } else {
            textView.setText(getString(R.string.message_establish_group));
        }
        Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives no list on back.
                finish();
            }
        });
        // Only the custom title view is displayed.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private TextView emptyText;

    private void findViews() {
        searchEditText = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        searchEditText.setHint(getString(R.string.message_search_friends_name));
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        emptyText = (TextView) findViewById(R.id.textViewshow);
        emptyText.setText(R.string.nodatanow);
        listView = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        netErrorLayout = (LinearLayout) findViewById(R.id.linearLayout3);
    }

    @Override
    public void onResult(Map<String, Object> resMap, Map<String, String> req) {
        try {
            String resultStr = (String) resMap.get("result");
            if (resultStr.equals("success")) {
                List<MessageMyFriendsBean> temp = null;
                Map<String, Object> param = JsonUtils.toMap(resMap.get("model").toString());
                temp = JsonUtils.fromJson(param.get("userList").toString(), new TypeToken<List<MessageMyFriendsBean>>() {
                });
                // The list is replaced only when the results are not empty. On an empty result it
                // is cleared and the adapter notified before the empty view is shown.
                if (temp != null && temp.size() != 0) {
                    newsBeanList.clear();
                    newsBeanList.addAll(temp);
                    // Run after addAll so the fresh result objects carry the chosen flags held in
                    // dataList.
                    synchSelectedMsg();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new MessageMyFriendsAdapter(newsBeanList, this, xianshidianhua);
                        listView.setAdapter(adapter);
                    }
                } else {
                    newsBeanList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // The list field is never null, so this shows the empty view whenever the search
                // returned nothing.
                if (newsBeanList == null || newsBeanList.size() == 0) {
                    setEmptyVisible(true);
                }
            } else {
                // On any other result the server's "message" text is shown.
                Object ob = resMap.get("message");
                CommonUtils.showMessage(this, ob.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    //更新选择联系人数据
    private void synchSelectedMsg() {
        // When dataList is empty the flags from the server are left unchanged. Otherwise every
        // result is unmarked first and then matched by IM user id: with dataList ids a and c and
        // results a, b, c, only a and c end up chosen.
        if (dataList != null && dataList.size() != 0) {
            if (newsBeanList != null && newsBeanList.size() != 0) {
                for (int i = 0; i < newsBeanList.size(); i++) {
                    newsBeanList.get(i).setChoosed(false);
                }
            }
            for (int j = 0; j < dataList.size(); j++) {
                String imuserId = dataList.get(j).getImUserId();
                if (newsBeanList != null && newsBeanList.size() != 0) {
                    for (int g = 0; g < newsBeanList.size(); g++) {
                        MessageMyFriendsBean bean = newsBeanList.get(g);
                        if (!JsonUtils.isEmpty(bean.getImUserId())) {
                            if (bean.getImUserId().equals(imuserId)) {
                                bean.setChoosed(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @BindView(R.id.tv_my_all_group)
    BigButton btnOk;

    @OnClick(R.id.btn_ok)
    public void onClick() {
        Bundle b = new Bundle();
        // dataList is put in the extras under "list", the same key initIntentData reads, so the
        // caller can pass it back on the next launch.
        b.putSerializable("list", dataList);
        Intent intent = new Intent();
        intent.putExtras(b);
        // Result code 9 is what the caller has to check for. The list holds only the selections
        // made here if none was passed in.
        setResult(9, intent);
        finish();
    }
}
