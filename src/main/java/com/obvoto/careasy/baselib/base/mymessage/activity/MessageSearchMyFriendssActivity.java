/*
 * Searches the signed-in user's friends by name and opens a chat with the friend the user taps.
 * onCreate reads the auth id from preferences and the phone flag from the launching intent, then
 * finds the views and attaches listeners. A search starts from the keyboard's search action, or
 * from a tap on the empty view or the network-error view. It posts friendName and authId through a
 * RequestTask that reports back to this activity. onResult parses the returned userList into the
 * shared friends list and creates the adapter the first time results arrive.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Context;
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

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MyFriendsAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the RequestTask callback, so every search response is delivered to onResult
 * on this same instance.
 */
public class MessageSearchMyFriendssActivity extends BaseActivity implements RequestTask.RequestCallback {

    /**
     * 空视图
     */
    private LinearLayout emptyView;

    /**
     * Text inside the empty view; initViews sets it once to the no-data string.
     */
    private TextView emptyTextView;

    /**
     * 列表显示数据条目
     */
    private ExtendedListView listView;

    /**
     * 列表显示数据adapter
     */
    private MyFriendsAdapter adapter;

    /**
     * 数据
     */
    private List<MessageMyFriendsBean> friends = new ArrayList<>();

    /**
     * Shown only when a search starts without a network; tapping it runs the search again.
     */
    private LinearLayout networkErrorLayout;

    //移除按钮
    private ImageButton clearButton;
    //取消
    private TextView cancelText;

    //搜索查询
    private String searchName = "";
    //输入框
    private ContainsEmojiEditText searchEditText;
    //是否显示手机号
    private boolean showPhone;

    /**
     * Backed by the "user_info_car" preferences file and read only once, in onCreate.
     */
    private SharedPreferences userPrefs;
    /**
     * Stays an empty string when no "auth_id" preference is stored, and is sent unchanged with
     * every search.
     */
    private String authId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_applyer);
        userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        authId = userPrefs.getString("auth_id","");
        // Must run before initViews, because showPhone is later passed to the adapter when it is
        // first created in onResult.
        onSaved();
        initActionBar();
        // Has to come before bindListeners, which attaches listeners to the fields that initViews
        // fills.
        initViews();
        bindListeners();

    }

    private void onSaved(){
        Intent intent  = getIntent();
        if(intent != null){
            // Defaults to true when the extra is missing; with no intent at all, showPhone keeps
            // the field default of false.
            showPhone = intent.getBooleanExtra("phone", true);
        }
    }

    private void bindListeners() {
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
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

        // position is used directly as an index into friends, the list that was handed to the
        // adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(friends == null || friends.size() == 0)
                    return;
                // A chat opens only when the friend has a non-empty IM user id, and the friend's
                // real name is passed along; otherwise a toast explains that it cannot open.
                if (!JsonUtils.isEmpty(friends.get(position).getImUserId())) {
                    ChatManager.getInstance().startChat(MessageSearchMyFriendssActivity.this, friends.get(position).getImUserId(), 1, friends.get(position).getRealName());
                } else {
                    showToast(R.string.message_imuserid_null_msg);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides this clear button
                // again.
                searchEditText.setText("");
                friends.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDown = false;
                // Only the search action is consumed; input is trimmed first, so "   " counts as
                // empty and shows the hint toast instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(StringDefaults.orEmpty(searchEditText.getText().toString().trim()))) {
                        showToast(R.string.bus_search_null_hint);
                    } else {
                        searchFriends();
                    }

                    isDown = true;
                }
                return isDown;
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
                // Visibility follows the raw text, so input made only of spaces keeps the clear
                // button visible even though a search would reject it.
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
                // Behaves the same as the system back key.
                onBackPressed();
            }
        });
    }


    private void searchFriends() {
        // When offline, only the error layout is shown; the list and the empty view keep whatever
        // state they had.
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            // Shows the list and hides the empty and error views before the request, so onResult
            // only has to show the empty view when nothing comes back.
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            // The trimmed text is what gets sent, for example "  Li " becomes "Li".
            searchName = searchEditText.getText().toString().trim();
            Map<String, String> param = new HashMap<>();
            param.put("friendName", searchName);
            param.put("authId", authId);
            // A new task is built for each search, because each call configures and executes its
            // own request.
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.queryMyFriendsUrl, param);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示空View或者列表
     */
    private void showEmptyState(boolean show) {
        // The two views always take opposite visibility, so exactly one of the empty view and the
        // list is shown.
        emptyView.setVisibility(show?View.VISIBLE:View.GONE);
        listView.setVisibility(show?View.GONE:View.VISIBLE);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Swaps in a custom title layout; its title text and back button are looked up inside that
        // custom view.
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.person_travel_order_contacts));
        Button backBtn = ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows only the custom view, so the default title and home elements are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        searchEditText = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        searchEditText.setHint(getString(R.string.message_search_friends_name));
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        cancelText = (TextView) findViewById(R.id.cancel_tv);

        emptyTextView = (TextView)findViewById(R.id.textViewshow);
        emptyTextView.setText(R.string.nodatanow);
        listView = (ExtendedListView)findViewById(R.id.lv_common);
        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        // The network-error container is looked up by its layout id.
        networkErrorLayout = (LinearLayout) findViewById(R.id.linearLayout3);
    }

    /**
     * 异步加载回调
     * @param result
     * @param headers
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        try {
            // Only a "result" value of "success" is parsed; any other value shows the server's
            // "message". A missing key throws and falls through to the catch.
            String response = (String) result.get("result");
            if (response.equals("success")) {
                String json = result.get("model").toString();
                // The friend array is read from the "userList" field inside the "model" JSON.
                String list = JsonUtils.parseJson(json).get("userList").toString();
                List<MessageMyFriendsBean> messageData = JsonUtils.fromJson(list, new TypeToken<List<MessageMyFriendsBean>>() {
                });
                if (messageData == null || messageData.size() == 0) {
                    // An empty result clears the list and notifies the adapter. showEmptyState then
                    // hides the list.
                    friends.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Clears and refills the same list object rather than assigning a new one,
                    // because that object was passed to the adapter.
                    friends.clear();
                    friends.addAll(messageData);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter is created lazily on the first non-empty result and reused
                        // after that.
                        adapter = new MyFriendsAdapter(friends, this, showPhone);
                        listView.setAdapter(adapter);
                    }
                }

                // friends is always initialised, so in practice this checks only for an empty
                // result; non-empty results leave the list visible, as searchFriends set it.
                if (friends == null || friends.size() == 0) {
                    // 显示没有数据
                    showEmptyState(true);
                }

            } else {
                CommonUtils.showMessage(this, result.get("message").toString());
            }
        } catch (Exception e) {
            // Catches parse failures and missing keys in the response and shows a generic
            // system-error toast.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }
}
