/*
 * Shows the signed-in user's contacts screen: the organisation name with its first character as a
 * badge, an entry point to friend search, and a friend list sorted by name pinyin. onCreate reads
 * the organisation name and auth id from the "user_info_car" preferences, builds the action bar
 * and views, then starts two requests. loadFriends fills friendList and sets a new list adapter.
 * onSaved stores the first group of type ORGAN in organGroupId and organGroupName. onClick reads
 * that group state, so tapping the group entry before the group request answers shows the
 * not-in-group toast.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageContactsAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyGroupBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageContactsActivity extends BaseActivity {

    @BindView(R.id.tv_address)
    AutoCompleteTextView query;
    @BindView(R.id.rl_submit)
    TextView tvCompanyFirstName;
    @BindView(R.id.tv_duty)
    AlwaysMarqueeTextView tvCompany;
    @BindView(R.id.tv_verification_msg)
    TextView tvCompanyNum;
    @BindView(R.id.tv_choose_city)
    StickyListHeadersListView list;
    @BindView(R.id.tv_company_first_name)
    LinearLayout llOrganName;
    @BindView(R.id.tv_company_num)
    TextView tvMyAllGroup;
    @BindView(R.id.actionbar_time)
    LinearLayout emptyView;
    private String organName = "";//机构名
    /**
     * Stays null until onSaved finds an ORAN-typed group; onClick tests it with JsonUtils.isEmpty
     * to choose between opening the group chat and showing a toast.
     */
    private String organGroupId;//企业群id
    private String organGroupName;//企业群名称
    private String authId = "";
    private SharedPreferences userInfoPrefs;//存储的用户对象
    /**
     * Reused across reloads: it is cleared and refilled only when a request returns a non-empty
     * list, so an empty reply hides the list but keeps the old entries.
     */
    private List<MessageMyFriendsBean> friendList = new ArrayList<>();//在线好友列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_main);
        ButterKnife.bind(this);
        //获取本地存储对象
        userInfoPrefs = CommonUtils.getPrefs(this, "user_info_car");
        // Missing keys fall back to an empty string, so the request maps and the badge code get ""
        // rather than null from these reads.
        organName = userInfoPrefs.getString("orgnaname", "");
        authId = userInfoPrefs.getString("auth_id", "");
        // setupViews reads organName, so the preferences must be read first; the two requests
        // start last, after the views they update are bound.
        setupActionBar();
        setupViews();
        loadFriends();
        onSaved();
    }

    /**
     * 查询群组获取群信息
     */
    private void onSaved() {
        Map<String, Object> map = new HashMap<>();
        map.put("authId", authId);
        RequestTask requestTask = new RequestTask(MessageContactsActivity.this, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> header) {
                try {
                    // A missing result key throws here, and the catch turns that into the
                    // data-exception toast.
                    String status = data.get("result").toString();
                    if ("success".equals(status)) {
                        Map<String, Object> jsonMap = JsonUtils.jsonToMap(data.get("model").toString());
                        // groupList arrives as a JSON string inside model, so it is parsed a
                        // second time into beans.
                        List<MessageMyGroupBean> messageMyGroupBeans = (ArrayList<MessageMyGroupBean>) JsonUtils.fromJson((String) jsonMap.get("groupList"), new TypeToken<List<MessageMyGroupBean>>() {
                        });
                        // An empty or missing group list leaves organGroupId and organGroupName as
                        // they were.
                        if (messageMyGroupBeans == null || messageMyGroupBeans.size() == 0) {
                            //异常不处理
                        } else {
                            for (int i = 0; i < messageMyGroupBeans.size(); i++) {
                                String groupType = messageMyGroupBeans.get(i).getGroupType();
                                // Only the first ORGAN group is kept. For example, with groups
                                // [TEAM, ORGAN g1, ORGAN g2] the id becomes g1 and the loop stops.
                                if (!JsonUtils.isEmpty(groupType) && TextUtils.equals(groupType, "ORGAN")) {
                                    organGroupId = messageMyGroupBeans.get(i).getGroupId();
                                    organGroupName = messageMyGroupBeans.get(i).getGroupName();
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.queryGroupsOfUserUrl, map);
    }

    /**
     * 查询好友
     */
    private void loadFriends() {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("authId", authId);
        //查询在线好友列表
        RequestTask requestTask = new RequestTask(MessageContactsActivity.this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> header) {
                try {
                    String status = data.get("result").toString();
                    if ("success".equals(status)) {
                        Map<String, Object> jsonMap = JsonUtils.jsonToMap(data.get("model").toString());
                        List<MessageMyFriendsBean> messageMyFriendsBeen = (ArrayList<MessageMyFriendsBean>) JsonUtils.fromJson((String) jsonMap.get("userList"), new TypeToken<List<MessageMyFriendsBean>>() {
                        });
                        // With no friends, the empty view is shown (clicking it reloads) and the
                        // list is hidden.
                        if (messageMyFriendsBeen == null || messageMyFriendsBeen.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            friendList.clear();
                            friendList.addAll(messageMyFriendsBeen);
                            // Orders friends by name pinyin, ignoring case, and maps
                            // compareToIgnoreCase to -1, 0 or 1. For example, "li" against "Wang"
                            // gives a negative r, so li sorts first. An exception thrown while
                            // sorting is caught below, shows the toast and leaves the adapter
                            // unset.
                            Collections.sort(friendList, new Comparator() {
                                public int compare(Object o, Object o2) {
                                    return comparePinYin((MessageMyFriendsBean) o, (MessageMyFriendsBean) o2);
                                }

                                public int comparePinYin(MessageMyFriendsBean p1, MessageMyFriendsBean p2) {
                                    int r = p1.getNamePinYin().compareToIgnoreCase(p2.getNamePinYin());
                                    if (r > 0) return 1;
                                    if (r < 0) return -1;
                                    else return 0;
                                }
                            });
                            // Each successful load builds a new adapter over the shared friendList
                            // instead of updating an existing one.
                            MessageContactsAdapter allAdapter = new MessageContactsAdapter(MessageContactsActivity.this, friendList);
                            list.setAdapter(allAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.queryMyFriendsUrl, map1);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        tvTitle.setText(getString(R.string.person_travel_order_contacts));
        actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
        Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void setupViews() {
        query.setHint(getString(R.string.message_search_friends_name));
        // Opens the friend search screen on ACTION_DOWN. Returning false lets the text view still
        // handle the touch.
        query.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //跳转界面
                    Intent intent = new Intent(MessageContactsActivity.this, MessageSearchMyFriendssActivity.class);
                    intent.putExtra("phone", true);
                    startActivity(intent);
                }
                return false;
            }
        });
        //获取键盘事件
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onShow(int height) {
                //键盘显示
                LogUtils.log("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onHide(int height) {
                //键盘隐藏
                LogUtils.log("mzkml", "键盘隐藏 高度" + height);
                 query.clearFocus();
            }
        });

        tvCompany.setText(organName);
        // The name is read back from the view and trimmed, so a name made only of spaces yields an
        // empty badge. For example, "North Depot" gives "N".
        String organNameTemp = tvCompany.getText().toString().trim();
        if (!JsonUtils.isEmpty(organNameTemp)) {
            tvCompanyFirstName.setText(organNameTemp.substring(0, 1));
        } else {
            tvCompanyFirstName.setText("");
        }
        //设置机构首字View形状
        GradientDrawable createDrawable = ShapeUtils.createDrawable(0, getResources().getColor(R.color.color_5E9BEB), DensityUtils.dpToPx(this, 100.0F), 0, getResources().getColor(R.color.color_5E9BEB));
        tvCompanyFirstName.setBackgroundDrawable(createDrawable);

        tvCompanyNum.setVisibility(View.GONE);
    }

    @OnClick({2131755413, 2131755412, 2131755305})
    public void onClick(View view) {
        int i = view.getId();
        // Dispatches on the clicked view's id to the group entry, the organisation row or the
        // empty view.
        if (i == R.id.tv_my_all_group) {//企业群
            if (!JsonUtils.isEmpty(organGroupId)) {
                // Opens the group chat with the id and name that onSaved stored.
                ChatManager.getInstance().startChat(MessageContactsActivity.this, organGroupId, 2, organGroupName);
            } else {
                showToast(R.string.message_not_in_organ_group);
            }
        } else if (i == R.id.ll_organ_name) {//机构
            //跳转界面
            Intent intent = new Intent(MessageContactsActivity.this, MessageSelectConTactsActivity.class);
            // Passes the organisation name read from preferences on to the contact picker.
            intent.putExtra("orgnaname", organName);
            intent.putExtra("phone", true);
            startActivity(intent);
        } else if (i == R.id.empty_view) {
            // Retrying from the empty view repeats the whole friend request, which replaces the
            // list if it now returns entries.
            loadFriends();
        }
    }
}
