/*
 * Shows the signed-in user's friend applications in a list that can be filtered by typing in a
 * search box. onCreate binds the views and reads auth_id from the "user_info_car" preferences. It
 * then sets up the action bar and listeners, attaches an adapter to the shared friends list, and
 * calls refresh. refresh sets requestType to 2 and sends the request, and the reply comes back
 * through onResult. onResult refills friends in place and switches between the list and the empty
 * view. Each edit in the search box is passed to the adapter's search filter.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageFriendsAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageNewFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友申请
 *
 */

public class MessageFriendsApplytActivity extends BaseActivity implements RequestTask.RequestCallback{

    /**
     * Search box; every edit reaches the adapter filter through SearchTextWatcher, and it loses
     * focus when the keyboard hides.
     */
    @BindView(R.id.tv_address)
    AutoCompleteTextView query;

    @BindView(R.id.tv_choose_city)
    ListView list;

    /**
     * Placeholder shown instead of the list when the reply holds no entries; tapping it sends the
     * request again.
     */
    @BindView(R.id.actionbar_time)
    LinearLayout emptyView;

    private SharedPreferences prefs;

    /**
     * Stays "" when the preference is missing; it is sent as the "authId" parameter and also given
     * to the adapter.
     */
    private String  authId = "";

    private MessageFriendsAdapter adapter;
    /**
     * The adapter is built over this same list, so onResult changes it with clear and addAll;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<MessageNewFriendsBean> friends = new ArrayList<MessageNewFriendsBean>();

    /**
     * Only refresh sets this, always to 2; onResult shows the empty view for 2 and a no_data toast
     * for any other value.
     */
    private int requestType;


    /**
     * The order matters: views must be bound before setupListeners and onSaved use them, authId
     * must be read before onSaved passes it to the adapter, and the adapter must exist before
     * refresh starts a reply that calls notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personalcar.R.layout.activity_friends_apply_main);
        ButterKnife.bind(this);
        prefs = CommonUtils.getPreferences(this, "user_info_car");
        authId = prefs.getString("auth_id","");
        setupActionBar();
        setupListeners();
        onSaved();
        refresh();
    }

    private void onSaved() {
        adapter = new MessageFriendsAdapter(this,friends,authId);
        list.setAdapter(adapter);
    }

    /**
     * Replaces the standard title with a custom view whose back button finishes the activity;
     * DISPLAY_SHOW_CUSTOM alone makes only that custom view show.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(com.obvoto.careasy.personalcar.R.layout.car_easy_rent_action_bar_title);
        TextView title = (TextView)actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.actionbar_title);
        title.setText(getString(com.obvoto.careasy.personalcar.R.string.message_friend_apply));
        actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.divider).setVisibility(View.GONE);
        Button btn_back = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }


    /**
     * Keyboard hiding clears focus from the search box; typing filters the list; tapping the empty
     * view retries the request.
     */
    private void setupListeners() {
        query.setHint(getString(com.obvoto.careasy.personalcar.R.string.message_search_apply_name));
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onShow(int height) {
                LogUtils.log("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onHide(int height) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + height);
                query.clearFocus();
            }
        });
        query.addTextChangedListener(new SearchTextWatcher());
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }


    private void refresh() {
        requestType = 2;
        requestFriends();
    }

    /**
     * Exactly one of the two views is visible, e.g. true gives emptyView VISIBLE and list GONE.
     */
    private void showEmptyState(boolean isEmptyView) {
        emptyView.setVisibility(isEmptyView? View.VISIBLE : View.GONE);
        list.setVisibility(!isEmptyView? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a fresh RequestTask for every call, sends only authId, and lets onResult on this
     * activity receive the reply.
     */
    private void requestFriends() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("authId",authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.queryApplyAddFriendListUrl,params);
    }

    /**
     * On "success" the "model" JSON is read as a map, and its "friendList" string is turned into
     * beans; any other result leaves the screen unchanged. A missing key, a failed cast or a parse
     * error is caught below and shown as a data_exception toast.
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> paramMap) {
        try {
            String result = response.get("result").toString();
            if("success".equals(result)){
                String model = response.get("model").toString();
                Map<String,Object> modelMap = JsonUtils.toMap(model);
                String string = (String) modelMap.get("friendList");
                // The cast expects fromJson to return an ArrayList; any other List type throws
                // ClassCastException, which the catch handles.
                ArrayList<MessageNewFriendsBean> list = (ArrayList<MessageNewFriendsBean>) JsonUtils.fromJson(string, new TypeToken<List<MessageNewFriendsBean>>() {
                });
                // A non-empty reply calls showEmptyState(false), so the list is shown again after
                // the empty view has been displayed.
                if (list != null && list.size() != 0) {
                    if (requestType == 2 ) {
                        friends.clear();
                        friends.addAll(list);
                        showEmptyState(false);
                    }
                } else {
                    // Clearing here removes entries left from an earlier reply before the empty
                    // view is shown.
                    if (requestType == 2 ) {
                        friends.clear();
                        showEmptyState(true);
                    } else {
                        showToast(getString(com.obvoto.careasy.personalcar.R.string.no_data));
                    }
                }
                // Runs after both the filled and the empty branch so the adapter redraws from the
                // changed friends list.
                adapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            e.printStackTrace();
            showToast(getString(com.obvoto.careasy.personalcar.R.string.data_exception));
        }
    }


    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // adapter is null until onSaved runs, and the filter itself may be null, so both are
            // checked before filtering.
            if (adapter != null && adapter.getSearchFilter() != null){
                adapter.getSearchFilter().filter(s.toString());
            }
        }
    }
}
