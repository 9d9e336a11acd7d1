/*
 * Entry screen for adding friends. It shows a badge with the number of pending friend requests and
 * routes taps to the apply list, the colleague picker or the group picker. The count is loaded on
 * create and reloaded whenever an accept event arrives on EventBus or a local
 * "action_contact_changed" broadcast is received. Both subscriptions are made in onCreate and
 * dropped in onDestroy. Each reload fetches the friend list for authId and counts the entries
 * whose status is "APPLY".
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageAcceptFriendsEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageNewFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加好友主页面
 */
public class MessageAddFriendsMainActivity extends BaseActivity {

    @BindView(R.id.swipe_check_container)
    LinearLayout llFriendApply;//申请信息
    @BindView(R.id.ll_friend_apply)
    LinearLayout llAddFromGroup;//从群组添加
    @BindView(R.id.empty_view)
    LinearLayout llAddColleague;//选择同事

    /**
     * Badge showing the pending-request count. It is hidden when the count is 0, when the list is
     * empty or when the response cannot be parsed.
     */
    @BindView(R.id.list)
    TextView tvApplyNum;//数字
    /**
     * Organization name from preferences, passed on to the colleague picker.
     */
    private String orgName = "";
    /**
     * Reset to zero and recounted on each successful response.
     */
    private int applyCount = 0; //好友申请数
    private String authId = "";
    private SharedPreferences userPrefs;

    /**
     * Registered in onSaved and unregistered in onDestroy through broadcastManager.
     */
    private ContactChangedReceiver contactChangedReceiver;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_main);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the activity stops receiving accept
        // events once it is destroyed.
        EventBus.getDefault().register(this);
        userPrefs = CommonUtils.getSharedPreferences(this, "user_info_car");
        orgName = userPrefs.getString("orgnaname", "");
        authId = userPrefs.getString("auth_id", "");

        // Fetched before onSaved, because onSaved registers the receiver with it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        initActionBar();
        // The initial load passes 0 as the request mode, while the later reloads pass 2.
        loadFriendApplyCount(0);
        onSaved();
    }

    //注册接收通讯录变化通知
    private void onSaved() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        contactChangedReceiver = new ContactChangedReceiver();
        broadcastManager.registerReceiver(contactChangedReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    /**
     * Delivered on the main thread. Any non-null accept event triggers a fresh count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MessageAcceptFriendsEvent messageAcceptFriendsEvent) {
        if (messageAcceptFriendsEvent != null) {
            loadFriendApplyCount(2);
        }
    }

    private void unregisterReceiver() {
        broadcastManager.unregisterReceiver(contactChangedReceiver);
    }

    /**
     * The argument is passed straight to setMode.
     */
    private void loadFriendApplyCount(int requestType) {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("authId", authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(requestType);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> mapreturns, Map<String, String> header) {
                try {
                    String result = mapreturns.get("result").toString();
                    if ("success".equals(result)) {
                        // The model is itself a JSON string whose "friendList" field holds another
                        // JSON string, which is parsed into beans.
                        String friendList = (String) JsonUtils.toMap(mapreturns.get("model").toString()).get("friendList");
                        List<MessageNewFriendsBean> newFriendsList = JsonUtils.fromJson(friendList, new TypeToken<List<MessageNewFriendsBean>>() {
                        });
                        // For example, statuses "APPLY", "APPLY" and any other value give an
                        // applyCount of 2 and a badge reading "2". Null or empty statuses are
                        // skipped.
                        applyCount = 0;
                        if (newFriendsList != null && newFriendsList.size() != 0) {
                            for (int i = 0; i < newFriendsList.size(); i++) {
                                MessageNewFriendsBean newFriendsBean = newFriendsList.get(i);
                                String status = newFriendsBean.getStatus();

                                if (!JsonUtils.isEmpty(status)) {
                                    if (TextUtils.equals("APPLY", status)) {
                                        applyCount++;
                                    }
                                }
                            }

                            if (applyCount != 0) {
                                tvApplyNum.setText(applyCount + "");
                                tvApplyNum.setVisibility(View.VISIBLE);
                            } else {
                                tvApplyNum.setVisibility(View.GONE);
                            }
                        } else {
                            // A null or empty list hides the badge, while a non-success result
                            // leaves the badge as it was.
                            tvApplyNum.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing key, hides the badge instead of showing
                    // a stale count.
                    e.printStackTrace();
                    tvApplyNum.setVisibility(View.GONE);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.FRIEND_LIST_URL, mapParam);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getString(R.string.message_add_friend_title));

        actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
        Button btn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
    }

    @OnClick({2131755306, 2131755308, 2131755309})
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The colleague picker receives the organization name
        // and a "phone" extra of false.
        int id = view.getId();
        if (id == R.id.ll_friend_apply) {
            // new apply friends
            Intent intent = new Intent(MessageAddFriendsMainActivity.this, MessageFriendsApplytActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_add_colleague) {
            // choose colleague
            Intent intent = new Intent(MessageAddFriendsMainActivity.this, MessageSelectConTactsActivity.class);
            intent.putExtra("orgnaname", orgName);
            intent.putExtra("phone", false);
            startActivity(intent);
        } else if (id == R.id.ll_add_from_group) {
            // choose group
            Intent intent = new Intent(MessageAddFriendsMainActivity.this, MessageAddFriendsFromGroupActivity.class);
            startActivity(intent);
        }
    }

    /**
     * An inner class, so it can call loadFriendApplyCount on the enclosing activity.
     */
    private class ContactChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the receiver's filter admits only this
            // action.
            String action = intent.getAction();
            if ("action_contact_changed".equals(action)) {
                //通讯录变化时重新加载好友申请数
                loadFriendApplyCount(2);
            }
        }
    }
}
