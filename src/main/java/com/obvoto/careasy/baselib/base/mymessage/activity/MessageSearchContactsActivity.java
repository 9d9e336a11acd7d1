/*
 * Lets the user look up members of their organization by real name and open a chat with one of
 * them. onCreate reads the organization and auth ids from the user_info_car preferences and the
 * phone flag from the intent. It then finds the views and attaches listeners, in that order, and
 * requests the user's friend list. Each search posts the trimmed name and organization id to the
 * members endpoint, and onResult refills deptUsers, creating DepartmentUserAdapter on the first
 * non-empty result. Both lists go to that adapter, and tapping a row starts a chat with the
 * member's IM id.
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
import com.obvoto.careasy.baselib.base.mymessage.adapter.DepartmentUserAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageDeptmentUserBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSearchContactsActivity extends BaseActivity implements RequestTask.RequestCallback {

    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkLayout;
    private ContainsEmojiEditText searchEdit;
    private ImageButton clearButton;
    private TextView cancelText;
    private TextView emptyText;
    private DepartmentUserAdapter contactsAdapter;
    /**
     * Taken from the intent's phone extra, which defaults to true, and passed to the adapter when
     * it is created.
     */
    private boolean showPhone;
    /**
     * Read from preferences in onCreate. An empty string is sent when nothing is stored.
     */
    private String organId = "";
    private String authId;
    private SharedPreferences userPrefs;
    /**
     * Search results. This list is refilled in place rather than replaced, and row click positions
     * index into it.
     */
    private List<MessageDeptmentUserBean> deptUsers = new ArrayList<>();
    /**
     * Holds the trimmed text sent by the most recent search.
     */
    private String searchName = "";

    /**
     * Filled by the friend-list request and handed to the adapter. It is replaced only by a
     * non-empty response.
     */
    private List<MessageMyFriendsBean> friends = new ArrayList<MessageMyFriendsBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_applyer);
        userPrefs = CommonUtils.getSharedPreferences(this, "user_info_car");
        organId = userPrefs.getString("organid", "");
        authId = userPrefs.getString("auth_id", "");

        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        readIntentExtras();
        initActionBar();
        initViews();
        bindListeners();
        onSaved();
    }

    /**
     * Loads the user's friend list using the stored auth id. The response is handled by the
     * anonymous callback below, not by this activity's onResult.
     */
    private void onSaved() {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        RequestTask rt = new RequestTask(this, null);
        rt.setRequestType(2);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> tResult, Map<String, String> map) {
                try {
                    // Only a result of success is parsed. Any other result is ignored without a
                    // message, while a parse error shows the data-exception toast.
                    if ("success".equals(tResult.get("result").toString())) {
                        Map<String, String> resultMap = JsonUtils.toMap(tResult.get("model").toString());
                        ArrayList<MessageMyFriendsBean> danweiList = (ArrayList<MessageMyFriendsBean>) JsonUtils.fromJson(resultMap.get("userList"), new TypeToken<List<MessageMyFriendsBean>>() {
                        });
                        // An empty or missing user list leaves the previous friends untouched.
                        if (danweiList != null && danweiList.size() != 0) {
                            friends.clear();
                            friends.addAll(danweiList);
                            // Friends reach an existing adapter here; an adapter created later
                            // takes them when the first member search builds it.
                            if (contactsAdapter != null) {
                                contactsAdapter.setFriends(friends);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        });
        rt.execute(CarEasyApiConstants.queryMyFriendsUrl, params);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // When the extra is missing, showPhone becomes true.
        if (intent != null) showPhone = intent.getBooleanExtra("phone", true);
    }

    private void bindListeners() {
        // Tapping the empty view or the no-network layout retries the search with the current
        // text. This path skips the empty-keyword check done for the keyboard action.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDepartmentUsers();
            }
        });
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDepartmentUsers();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used as an index into deptUsers. A member without an IM
                // id gets a toast instead of a chat.
                if (null != deptUsers && deptUsers.size() != 0) {
                    if (!JsonUtils.isBlank(deptUsers.get(position).getImUserId())) {
                        //开启聊天界面
                        ChatManager.getInstance().startChat(MessageSearchContactsActivity.this, deptUsers.get(position).getImUserId(), 1, deptUsers.get(position).getRealName());
                    } else {
                        showToast(R.string.message_imuserid_null_msg);
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides this button. The
                // results are then cleared and the list is redrawn if an adapter exists.
                searchEdit.setText("");
                deptUsers.clear();
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean eventConsumed = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The keyword is trimmed, so input made only of spaces counts as empty and
                    // shows a hint instead of searching.
                    String keyWord = StringDefaults.orEmpty(searchEdit.getText().toString().trim());
                    if (TextUtils.isEmpty(keyWord)) {
                        showToast(R.string.bus_search_null_hint);
                    } else {
                        searchDepartmentUsers();
                    }
                    // The search action is reported as handled whether or not a search ran. Other
                    // actions return false.
                    eventConsumed = true;
                }
                return eventConsumed;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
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

    private void searchDepartmentUsers() {
        // With no network, only the no-network layout is shown, and the current list and empty
        // view are left as they are.
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            // Hides the empty view and shows the list before the request. The inner block hides
            // the empty view again and also the no-network layout.
            setEmptyVisible(false);
            {
                emptyView.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
            }
            searchName = searchEdit.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put("realName", searchName);
            // No department filter is sent, so only the name and organization id narrow the
            // search.
            params.put("deptId", "");
            params.put("organId", organId);
            // The parameters are signed using the given key name before the request is sent.
            CommonUtils.signParams(params, "deploySign");
            RequestTask rt = new RequestTask(this, null);
            rt.setRequestType(0);
            Log.e("gac", "Request Message");
            // The response arrives in this activity's onResult.
            rt.setCallback(this);
            rt.execute(CarEasyApiConstants.queryOrgMembersUrl, params);
        } else noNetworkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches between the empty view and the list, so only one of them is visible.
     */
    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView tvTiTle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        tvTiTle.setText(getString(R.string.person_travel_order_contacts));
        Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the custom title view is displayed. Its back button finishes the activity directly.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        searchEdit.setHint(getString(R.string.message_search_name));
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        emptyText = (TextView) findViewById(R.id.textViewshow);
        emptyText.setText(R.string.nodatanow);
        listView = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        noNetworkLayout = (LinearLayout) findViewById(R.id.linearLayout3);
    }

    @Override
    public void onResult(Map<String, Object> tResult, Map<String, String> map) {
        try {
            // A missing result field, or any parse error below, ends in the catch and shows the
            // system-error toast.
            String result = (String) tResult.get("result");
            if (result.equals("success")) {
                Map<String, String> resultMap = JsonUtils.toMap(tResult.get("model").toString());
                List<MessageDeptmentUserBean> danweiList = JsonUtils.fromJson(resultMap.get("userList").toString(), new TypeToken<List<MessageDeptmentUserBean>>() {
                });
                // A non-empty list replaces deptUsers. The adapter is created once and gets the
                // friends loaded so far, and later results only notify it.
                if (danweiList != null && danweiList.size() != 0) {
                    deptUsers.clear();
                    deptUsers.addAll(danweiList);
                    if (contactsAdapter != null) {
                        contactsAdapter.notifyDataSetChanged();
                    } else {
                        contactsAdapter = new DepartmentUserAdapter(deptUsers, this, showPhone);
                        contactsAdapter.setFriends(friends);
                        listView.setAdapter(contactsAdapter);
                    }
                } else {
                    // An empty result clears deptUsers, and the empty view then replaces the list.
                    deptUsers.clear();
                }
                if (deptUsers == null || deptUsers.size() == 0) {
                    setEmptyVisible(true);
                }
            } else {
                // For any result other than success, the server's message is shown to the user.
                CommonUtils.showMessage(this, tResult.get("message").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }
}
