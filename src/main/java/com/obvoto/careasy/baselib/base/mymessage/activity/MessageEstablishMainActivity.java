/*
 * Lets the user pick friends, either to create a new group chat or, when started with the
 * "invitation" extra, to add members to the chat named by "groupId". On creation it reads the
 * user's identity from shared preferences and the mode from the intent. It then sets the title and
 * button text, fetches the friend list from the server, sorts it by pinyin and shows it in a
 * sticky-header list. The selection is tracked in two places: the choosed flag on each friendList
 * entry and the selectedFriends list. Taps change both, and lists returned from the search and
 * contacts screens replace selectedFriends and reset the flags. Confirming sends the selection to
 * the create-group or add-members endpoint, posts an EventBus event on success and closes the
 * screen.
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageContactsAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupMemberChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：发起群聊
 *
 */
public class MessageEstablishMainActivity extends BaseActivity {

    @BindView(R.id.tv_company_first_name)
    LinearLayout llOrganName;
    @BindView(R.id.rl_submit)
    TextView tvCompanyFirstName;
    @BindView(R.id.tv_verification_msg)
    TextView tvCompanyNum;
    @BindView(R.id.tv_duty)
    AlwaysMarqueeTextView tvCompany;
    @BindView(R.id.actionbar_time)
    LinearLayout emptyView;
    @BindView(R.id.tv_choose_city)
    StickyListHeadersListView list;
    @BindView(R.id.tv_company_num)
    TextView tvMyAllGroup;
    @BindView(R.id.tv_my_all_group)
    BigButton btnOk;
    @BindView(R.id.tv_address)
    AutoCompleteTextView query;
    private SharedPreferences preferences;

    private String organName = "";
    private String authId = "";
    private String userId = "";
    private String realName = "";
    /**
     * This is the current user's IM id. Tapping the list entry with the same id is refused, so a
     * user cannot pick themselves.
     */
    private String imUserId;

    /**
     * This is the sorted list that the adapter shows and where each row's choosed flag lives.
     * Positions from item clicks index into it directly.
     */
    private List<MessageMyFriendsBean> friendList = new ArrayList<>();
    private MessageContactsAdapter contactsAdapter;

    // 已经选择的新人
    private ArrayList<MessageMyFriendsBean> selectedFriends = new ArrayList<>();
    /**
     * Holds the number of entries in selectedFriends whose flag is set. updateSelectedCount
     * recomputes it, and new picks are refused once it reaches 999.
     */
    private int selectedCount = 0;

    // 是否是加人
    private boolean invitation = false;
    /**
     * Read only in invitation mode, where it is sent as the target group of submitInvitation.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_establish_main);
        ButterKnife.bind(this);
        initPreferences();
        // onSaved must run before initViews because the button text in initViews depends on the
        // invitation flag read here.
        onSaved();
        initViews();
        loadFriends();
        setupListItemClick();
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            this.invitation = intent.getBooleanExtra("invitation", false);
            this.groupId = intent.getStringExtra("groupId");
        }
        // The title text depends on invitation, so the action bar is set up only after the extras
        // have been read.
        setupActionBar();
    }

    private void initPreferences() {
        preferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        organName = preferences.getString("orgnaname", "");
        authId = preferences.getString("auth_id", "");
        userId = preferences.getString("userid", "");
        realName = preferences.getString("applyUserRealName", "");
        imUserId = preferences.getString("imUserId", "");
    }

    /**
     * The checks run in order. Tapping your own account or a friend with a blank IM id shows a
     * toast, and so does picking a new friend while 999 are already chosen. Otherwise the tap
     * toggles the friend. An already chosen friend can always be unselected, even when
     * selectedCount is 999.
     */
    private void setupListItemClick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(friendList != null && friendList.size() != 0 && !JsonUtils.isBlank(friendList.get(position).getImUserId()) && TextUtils.equals(friendList.get(position).getImUserId(), imUserId)){
                    showToast(R.string.message_imuserid_self_msg);
                }else if (friendList != null && friendList.size() != 0 && JsonUtils.isBlank(friendList.get(position).getImUserId())) {
                    showToast(R.string.message_imuserid_null_msg);
                } else if(friendList != null && friendList.size() != 0 && !friendList.get(position).isChoosed() && selectedCount >= 999){
                    showToast(getString(R.string.message_establish_max_tip));
                } else{
                    // 更新选中状态
                    if (friendList != null && friendList.size() != 0) {
                        // The loop stops at the tapped index, so its only effect is to flip that
                        // one entry's flag.
                        for (int i = 0; i < friendList.size(); i++) {
                            if (i == position) {
                                friendList.get(i).setChoosed(!friendList.get(position).isChoosed());
                                break;
                            }
                        }
                        // 已经选择的人员列表更新
                        if (selectedFriends != null) {
                            // After the flip, a now-chosen friend is appended. A now-unchosen
                            // friend is removed by IM id, not by identity, because lists returned
                            // from other screens hold deserialized copies rather than the same
                            // objects.
                            if (friendList.get(position).isChoosed()) {
                                selectedFriends.add(friendList.get(position));
                            } else {
                                if (selectedFriends.size() != 0) {
                                    for (int i = 0; i < selectedFriends.size(); i++) {
                                        MessageMyFriendsBean temp = selectedFriends.get(i);
                                        String tempImuserid = friendList.get(position).getImUserId();
                                        if (!JsonUtils.isBlank(temp.getImUserId()) && TextUtils.equals(selectedFriends.get(i).getImUserId(), tempImuserid)) {
                                            selectedFriends.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The count is recomputed before the adapter refreshes, so the button text
                        // and the row check marks change together.
                        updateSelectedCount();
                        if (contactsAdapter != null) {
                            contactsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts only the entries in selectedFriends whose flag is true, then writes the count into
     * the confirm button's label. Example: three returned entries with one flag false give a count
     * of 2.
     */
    private void updateSelectedCount() {
        selectedCount = 0;
        if (selectedFriends != null && selectedFriends.size() != 0) {
            for (int i = 0; i < selectedFriends.size(); i++) {
                if (selectedFriends.get(i).isChoosed()) {
                    selectedCount++;
                }
            }
        }

        if(invitation ){
            btnOk.setText(getString(R.string.message_invitation_sure, selectedCount + ""));
        }else {
            btnOk.setText(getString(R.string.message_establish_sure, selectedCount + ""));
        }
    }

    /**
     * Fetches the friends linked to authId. Only a "success" result changes the screen. A
     * non-empty userList fills and shows the list, an empty one shows emptyView, and any other
     * result leaves the current state unchanged.
     */
    private void loadFriends() {
        Map<String, String> args = new HashMap<>();
        args.put("authId", authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> dataMap) {

                try {
                    if ("success".equals(result.get("result").toString())) {
                        // The response nests the data. "model" is a JSON object whose "userList"
                        // field is itself a JSON string that has to be parsed a second time.
                        Map model = JsonUtils.fromJsonMap(result.get("model").toString());
                        ArrayList<MessageMyFriendsBean> list = (ArrayList<MessageMyFriendsBean>) JsonUtils.fromJsonList((String) model.get("userList"), new TypeToken<List<MessageMyFriendsBean>>() {
                        });
                        if (list != null && list.size() != 0) {
                            emptyView.setVisibility(View.GONE);
                            MessageEstablishMainActivity.this.list.setVisibility(View.VISIBLE);
                            // The entries are replaced in place, and then a new adapter is built
                            // over friendList on every successful load.
                            friendList.clear();
                            friendList.addAll(list);

                            // 排序，以用户名称拼音为准
                            Collections.sort(friendList, new Comparator() {
                                        @Override
                                        public int compare(Object object1, Object object2) {
                                            MessageMyFriendsBean p1 = (MessageMyFriendsBean) object1;
                                            MessageMyFriendsBean p2 = (MessageMyFriendsBean) object2;
                                            return compareByPinYin(p1, p2);
                                        }

                                        // Compares names by pinyin, ignoring case, and reduces the
                                        // result to -1, 0 or 1. A null pinyin would throw a
                                        // NullPointerException, which the surrounding catch turns
                                        // into the data-exception toast.
                                        public int compareByPinYin(MessageMyFriendsBean v1, MessageMyFriendsBean v2) {
                                            int rs = v1.getNamePinYin().compareToIgnoreCase(v2.getNamePinYin());
                                            return rs > 0 ? 1 : (rs < 0 ? -1 : 0);
                                        }
                                    }
                            );

                            contactsAdapter = new MessageContactsAdapter(MessageEstablishMainActivity.this, friendList);
                            MessageEstablishMainActivity.this.list.setAdapter(contactsAdapter);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            MessageEstablishMainActivity.this.list.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.queryMyFriendsUrl, args);
    }

    /**
     * Replaces the action bar content with a custom title layout that has its divider hidden and a
     * back button that finishes the activity.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        if(invitation){
            title.setText(getString(R.string.message_invitation));
        }else{
            title.setText(getString(R.string.message_establish_group));
        }

        actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

        Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting only DISPLAY_SHOW_CUSTOM turns off every other display option, so only the
        // custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Sets the starting button text, which shows a count of 0 until a selection is made.
     */
    private void initViews() {
        if(invitation){
            btnOk.setText(getString(R.string.message_invitation_sure, selectedCount + ""));
        }else {
            btnOk.setText(getString(R.string.message_establish_sure, selectedCount + ""));
        }
        // 初始化搜索控件
        query.setHint(getString(R.string.message_search_friends_name));
        // Touching the search box opens the search screen with request code 9 and passes along the
        // current selection and mode. Returning false lets the text view still handle the touch.
        query.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(MessageEstablishMainActivity.this, MessageEstablishSearchMyFriendssActivity.class);
                    intent.putExtra("phone", true);
                    intent.putExtra("list", selectedFriends);
                    intent.putExtra("invitation", invitation);
                    startActivityForResult(intent, 9);
                }
                return false;
            }
        });
        // Clearing focus when the keyboard hides stops the search box from staying focused after
        // the keyboard has closed.
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.debug("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int rootViewVisibleHeight) {
                LogUtils.debug("mzkml", "键盘隐藏 高度" + rootViewVisibleHeight);
                query.clearFocus();
            }
        });
        // 组织名称
        tvCompany.setText(organName);
        // Shows the first character of the organization name as an initial inside a shaped
        // background. A blank name leaves the initial empty.
        String firstName = tvCompany.getText().toString().trim();
        if (!JsonUtils.isBlank(firstName)) {
            tvCompanyFirstName.setText(firstName.substring(0, 1));
        } else {
            tvCompanyFirstName.setText("");
        }
        GradientDrawable gd = ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.color_5E9BEB), DensityUtils.dpToPx(this, 100f), 0, getResources().getColor(R.color.color_5E9BEB));
        tvCompanyFirstName.setBackgroundDrawable(gd);
        tvCompanyNum.setVisibility(View.GONE);
    }


    /**
     * Chooses the action from the view id. The organization row opens the contacts picker with
     * request code 8, the empty view retries the load, and the OK button submits in the current
     * mode.
     */
    @OnClick({2131755412, 2131755305, 2131755416})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_organ_name) {
            Intent intent = new Intent(this, MessageEstablishSelectConTactsActivity.class);
            intent.putExtra("orgnaname", organName);
            intent.putExtra("phone", true);
            intent.putExtra("list", selectedFriends);
            intent.putExtra("invitation", invitation);
            startActivityForResult(intent, 8);
        } else if (id == R.id.empty_view) {
            loadFriends();
        } else if (id == R.id.btn_ok) {
            if (invitation) {
                submitInvitation();
            } else {
                submitNewGroup();
            }
        }
    }

    /**
     * Creates a COMMON group as the current user. If nothing is selected, the membersInfo argument
     * is left out.
     */
    private void submitNewGroup() {
        String friendsJson = "";
        if (selectedFriends != null && selectedFriends.size() != 0) {
            friendsJson = CarJsonBuilder.buildFriendsJson(selectedFriends);
        }

        Map<String, String> args = new HashMap<>();
        args.put("authId", authId);
        args.put("userId", userId);
        args.put("realName", realName);
        args.put("groupType", "COMMON");
        if (!JsonUtils.isBlank(friendsJson)) {
            args.put("membersInfo", friendsJson);
        }
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> dataMap) {

                // The server's message is shown whatever the result. Only "success" posts
                // GroupChangeEvent, so other screens listening on EventBus can react, and then
                // closes this screen.
                String error = (String) map.get("result");
                String msg = (String) map.get("message");

                showToast(msg);
                if ("success".equals(error)) {
                    EventBus.getDefault().post(new GroupChangeEvent());
                    finish();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.createGroupUrl, args);
    }

    /**
     * Adds the selected friends to groupId. With an empty selection it makes no request and asks
     * the user to choose new members.
     */
    private void submitInvitation() {
        if (selectedFriends != null && selectedFriends.size() != 0) {
            String friendsJson = "";
            if (selectedFriends != null && selectedFriends.size() != 0) {
                friendsJson = CarJsonBuilder.buildFriendsJson(selectedFriends);
            }

            Map<String, String> args = new HashMap<>();
            args.put("groupId", groupId);
            if (!JsonUtils.isBlank(friendsJson)) {
                args.put("membersInfo", friendsJson);
            }
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> dataMap) {

                    String error = (String) map.get("result");
                    String msg = (String) map.get("message");

                    showToast(msg);
                    if ("success".equals(error)) {
                        // On success a GroupMemberChangeEvent is posted instead of a group event,
                        // and the screen closes.
                        EventBus.getDefault().post(new GroupMemberChangeEvent());
                        finish();
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.addBatchUserToGroupUrl, args);
        } else {
            // 请选择新成员
            showToast(R.string.message_please_choose_new_member);
        }
    }

    /**
     * Both request codes replace selectedFriends with the returned "list", reset the row flags and
     * recount. The contacts picker (code 8) also submits at once. A null intent, as when the user
     * backs out, leaves the selection unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9) {
            if (data != null) {
                // If the result has no "list" extra, selectedFriends becomes null, so
                // syncSelectedFriends clears every flag and the count drops to 0.
                selectedFriends = (ArrayList<MessageMyFriendsBean>) data.getSerializableExtra("list");
                syncSelectedFriends();
                updateSelectedCount();
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode == 8) {
            if (data != null) {
                selectedFriends = (ArrayList<MessageMyFriendsBean>) data.getSerializableExtra("list");
                syncSelectedFriends();
                updateSelectedCount();
                if (contactsAdapter != null) {
                    contactsAdapter.notifyDataSetChanged();
                }
                if (invitation) {
                    submitInvitation();
                } else {
                    submitNewGroup();
                }
            }
        }
    }

    /**
     * Rebuilds the row flags from selectedFriends. It clears every flag, then marks the first
     * friend whose non-blank IM id matches each selected id. Example: selected ids [A, C] with
     * friends [A, B, C] leaves A and C chosen and B cleared.
     */
    private void syncSelectedFriends() {
        if (selectedFriends != null && selectedFriends.size() != 0) {

            if (friendList != null && friendList.size() != 0) {
                for (int i = 0; i < friendList.size(); i++) {
                    friendList.get(i).setChoosed(false);
                }
            }

            for (int k = 0; k < selectedFriends.size(); k++) {
                String userId = selectedFriends.get(k).getImUserId();
                if (friendList != null && friendList.size() != 0) {
                    for (int i = 0; i < friendList.size(); i++) {
                        MessageMyFriendsBean temp = friendList.get(i);
                        if (!JsonUtils.isBlank(temp.getImUserId()) && temp.getImUserId().equals(userId)) {
                            temp.setChoosed(true);
                            break;
                        }
                    }
                }
            }
        } else {
            // With no selection, every row is simply unchecked.
            if (friendList != null && friendList.size() != 0) {
                for (int i = 0; i < friendList.size(); i++) {
                    friendList.get(i).setChoosed(false);
                }
            }
        }
    }
}
