/*
 * Shows the contacts of one customer organization fetched from the server, lets the user narrow
 * them with a search term, and returns the tapped contact to the caller. onCreate reads customId
 * and customName from the launching intent, builds the action bar, finds the views, binds
 * listeners and then starts loadUsers. The request reports back through onResult, which refills
 * the shared userList that the adapter wraps. The adapter therefore picks up new data after
 * notifyDataSetChanged. Tapping the offline or empty layout runs loadUsers again as a retry.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CustomUserAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.AddCustomUesrBean;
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

/**
 * 添加乘车人
 */

public class AddCustomUserActivity extends BaseActivity implements RequestTask.RequestCallback {

    //没有数据的布局
    private LinearLayout emptyView;
    //无网络时的布局
    private LinearLayout offlineLayout;
    //展示用户列表布局
    private ExtendedListView listView;
    //展示用户列表适配器
    private CustomUserAdapter userAdapter;
    //姓名
    private TextView nameText;
    //搜索输入框
    private ContainsEmojiEditText searchEdit;
    //清除输入框按钮
    private ImageButton clearButton;
    //取消查询
    private TextView cancelText;
    //没有数据提示
    private TextView emptyText;
    //展示返回的用户数据
    private List<AddCustomUesrBean> userList = new ArrayList<>();

    /**
     * Row that shows the customer name; initViews makes it visible and fills nameText.
     */
    private RelativeLayout nameLayout;
    /**
     * Sent as the customerId request parameter; it stays null if the intent carried no such extra.
     */
    private String customId;
    private String customName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_applyer);
        // Must run before initViews, which displays customName.
        onSaved();
        setupActionBar();
        initViews();
        bindListeners();
        // Runs last because it toggles emptyView, offlineLayout and listView, which only exist
        // after initViews.
        loadUsers();
    }

    private void onSaved(){
        Intent intent = getIntent();
        if (null != intent){
            customId = intent.getStringExtra("customId");
            customName = intent.getStringExtra("customName");
        }
    }

    private void bindListeners(){
        offlineLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                loadUsers();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                loadUsers();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {

                // The tapped position is used to index userList directly.
                if (null != userList && userList.size()!=0){

                    // A contact without a phone number cannot be chosen; the toast explains this
                    // and the screen stays open.
                    if (JsonUtils.isEmpty(userList.get(position).getPhone())){

                        showToast(R.string.custom_organ_add_user_msg);
                    }else {

                        Bundle bundle = new Bundle();
                        bundle.putString("userRealName", userList.get(position).getRealName());
                        bundle.putString("userPhone", userList.get(position).getPhone());
                        bundle.putString("userDuty", userList.get(position).getDuty());
                        Intent data = new Intent();
                        data.putExtras(bundle);
                        // The caller must check for result code 8 and read the extras
                        // userRealName, userPhone and userDuty.
                        setResult(8, data);
                        AddCustomUserActivity.this.finish();
                    }
                }

            }

        });

        clearButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Clearing the text also fires afterTextChanged, which hides the clear button
                // again.
                searchEdit.setText("");

                //清除过滤
                if (null != userAdapter && null != userAdapter.getFilter()){

                    userAdapter.getFilter().filter("");
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                boolean ret = false;

                // Only the search key is consumed; for any other action false is returned, so the
                // default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){

                    String searchStr = StringDefaults.orEmpty(searchEdit.getText().toString().trim());

                    // A blank query shows a hint and leaves the current filter as it is, but the
                    // action still counts as handled.
                    if (TextUtils.isEmpty(searchStr)) {

                        showToast(R.string.bus_search_null_hint);
                    }else {

                        //过滤器
                        if (null != userAdapter && null != userAdapter.getFilter()){

                            userAdapter.getFilter().filter(searchStr);
                        }
                    }

                    ret = true;
                }

                return ret;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button is visible only while the field holds text.
                if (TextUtils.isEmpty(s.toString())) {

                    clearButton.setVisibility(View.GONE);
                } else {

                    clearButton.setVisibility(View.VISIBLE);
                }
            }});

        cancelText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                AddCustomUserActivity.this.onBackPressed();
            }
        });
    }

    /**
     * 请求该客户的用车人列表
     */
    private void loadUsers() {

        // Without a network only the offline layout is shown; the list and the empty view keep
        // whatever visibility they had.
        if(NetworkUtil.isNetworkAvailable(this)){

            // Hides the empty view and shows the list before the request, so a retry after an
            // empty or failed load starts from the list layout.
            setEmptyViewVisible(false);
            emptyView.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
            Map<String, String> userMap = new HashMap<>();
            userMap.put("customerId", customId);
            RequestTask loadTask = new RequestTask(this, null);
            loadTask.setMode(0);
            Log.e("gac", "Request Message");
            // Registers this activity as the callback, so the response arrives in onResult.
            loadTask.setCallback(AddCustomUserActivity.this);
            // The parameter map holds the single key customerId.
            loadTask.execute(CarEasyApiConstants.customerOrganContactsUrl, userMap);
        }else {

            offlineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置空的布局文件是否可见
     */
    private void setEmptyViewVisible(boolean isVisible){

        // The empty view and the list are always toggled opposite to each other.
        emptyView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        listView.setVisibility(isVisible?View.GONE:View.VISIBLE);
    }

    private void setupActionBar() {

        final ActionBar mActionBar = getActionBar();

        mActionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView title = ((TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title));
        title.setText(getString(R.string.use_car_person_add));
        ((Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The back button here finishes the activity directly instead of going through
               // onBackPressed.
               AddCustomUserActivity.this.finish();
            }
        });
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {

        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        nameLayout.setVisibility(View.VISIBLE);

        nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setText(StringDefaults.orEmpty(customName));

        searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        cancelText = (TextView) findViewById(R.id.cancel_tv);

        emptyText = (TextView) findViewById(R.id.textViewshow);
        emptyText.setText(getString(R.string.use_car_person_no_data));
        listView = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        offlineLayout = (LinearLayout) findViewById(R.id.linearLayout3);
    }

    /**
     * A "result" other than "success" shows the server's "message" text. Any exception raised
     * while reading the map is caught below and reported with the generic system error toast. This
     * includes a missing key, a failed cast or a JSON parse failure.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> inParams) {

        String message = "";

        try {

            if (!((String)result.get("result")).equals("success")){

                message = result.get("message").toString();
                CommonUtils.showToast(this, message);
            }else {

                // The "model" entry is parsed as a JSON array of contact beans.
                List<AddCustomUesrBean> userlist = JsonUtils.fromJson(result.get("model").toString(), new TypeToken<List<AddCustomUesrBean>>(){});

                if (null != userlist && userlist.size()!=0){

                    // The list is refilled in place rather than replaced, because the adapter
                    // holds this same list instance.
                    userList.clear();
                    userList.addAll(userlist);
                    if (null != userAdapter){

                        userAdapter.notifyDataSetChanged();
                    }else {

                        // The adapter is created on the first non-empty response and reused for
                        // every later one.
                        userAdapter = new CustomUserAdapter(userList, this);
                        listView.setAdapter(userAdapter);
                    }
                }else {

                    userList.clear();
                }

                // An empty response leaves the list empty, so the empty view replaces the list.
                if (null == userList || userList.size() == 0){

                    setEmptyViewVisible(true);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }
}
