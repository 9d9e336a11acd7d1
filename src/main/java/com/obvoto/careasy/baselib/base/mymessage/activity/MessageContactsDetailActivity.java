/*
 * Shows one contact's details, passed in through launch, and offers calling, chatting, a settings
 * menu and adding the contact as a friend. launch packs six strings into the intent. onCreate sets
 * the status bar colour, binds views, and readIntentExtras fills the toolbar and text fields
 * through StringDefaults.orDash. refresh then loads the user's friends into friendList. The
 * add-friend click scans that list by IM user id to choose between an already-friends toast and
 * opening MessageAddFriendsActivity. Until refresh succeeds the list is empty, so an early tap
 * treats the contact as not a friend.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageContactsDetailActivity extends BaseAppCompatActivity {
    private String realName;
    private String organName;
    private String duty;
    private String phone;
    private String dept;
    private String imUserId;
    @BindView(R.id.travel_days_edt)
    TextView tvOrganName;
    @BindView(R.id.total_fee_tv)
    TextView tvDutyName;
    @BindView(R.id.dialog_show)
    TextView tvPhone;
    @BindView(R.id.ll_message)
    TextView tvDeptName;
    @BindView(R.id.tv_currrent_area_not_open)
    TextView tvAddFriend;
    @BindView(R.id.showspinnerJisuan)
    TextView tvSendMessage;
    @BindView(R.id.jisuanTextViewTextView)
    ImageView ivPhone;
    private String authId = "";
    private SharedPreferences userInfoPrefs;//存储的用户对象
    /**
     * Filled only by refresh and read only by the add-friend check in onClick.
     */
    private List<MessageMyFriendsBean> friendList = new ArrayList<>();//在线好友列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        statusBarColor = R.color.color_3B80CE;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_message_contacts_detail);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because it writes into the bound text views and sets up
        // the toolbar.
        readIntentExtras();

        //获取本地存储对象
        userInfoPrefs = CommonUtils.getPrefs(this, "user_info_car");
        // A missing auth id becomes "" and is still sent in the friend query.
        authId = userInfoPrefs.getString("auth_id", "");
        refresh();
    }

    /**
     * 查询好友，验证是否已经是好友
     */
    private void refresh() {
        Map<String, Object> map = new HashMap<>();
        map.put("authId", authId);
        //查询在线好友列表
        RequestTask requestTask = new RequestTask(MessageContactsDetailActivity.this, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> header) {
                try {
                    String status = data.get("result").toString();
                    if ("success".equals(status)) {
                        Map<String, Object> jsonMap = JsonUtils.jsonToMap(data.get("model").toString());
                        List<MessageMyFriendsBean> messageMyFriendsBeen = (ArrayList<MessageMyFriendsBean>) JsonUtils.fromJson((String) jsonMap.get("userList"), new TypeToken<List<MessageMyFriendsBean>>() {
                        });
                        // Only a non-empty reply replaces friendList; an empty, failed or
                        // unparsable reply leaves the previous contents.
                        if (messageMyFriendsBeen != null && messageMyFriendsBeen.size() != 0) {
                            friendList.clear();
                            friendList.addAll(messageMyFriendsBeen);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.queryMyFriendsUrl, map);
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // Without an intent or extras nothing is read, the toolbar is never set up, and the fields
        // keep their layout text.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                realName = bundle.getString("realName");
                organName = bundle.getString("organName");
                duty = bundle.getString("duty");
                phone = bundle.getString("phone");
                dept = bundle.getString("dept");
                imUserId = bundle.getString("imUserId");
                setupToolbar();
                // Each value goes through StringDefaults.orDash, so a missing extra (null) is
                // shown through that helper rather than set directly.
                tvOrganName.setText(StringDefaults.orDash(organName));
                tvDutyName.setText(StringDefaults.orDash(duty));
                tvPhone.setText(StringDefaults.orDash(phone));
                tvDeptName.setText(StringDefaults.orDash(dept));
            }
        }
    }

    /**
     * The keys here must match the ones readIntentExtras reads. A null argument is stored as a
     * null extra and later shown through orDash.
     */
    public static void launch(Context context, String realName, String organName, String duty, String phone, String dept,String imUserId) {
        Intent intent = new Intent(context, MessageContactsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("realName", realName);
        bundle.putString("organName", organName);
        bundle.putString("duty", duty);
        bundle.putString("phone", phone);
        bundle.putString("dept", dept);
        bundle.putString("imUserId", imUserId);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The contact's real name becomes the toolbar title; setSupportActionBar then makes this
        // toolbar the activity's action bar.
        toolbar.setTitle(realName);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only item_menu opens the settings screen, with name, IM id and department. Every menu
        // click returns true and so is reported as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == R.id.item_menu) {
                    MessageSettingActivity.launch(MessageContactsDetailActivity.this, realName, imUserId,dept);

                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the menu that holds item_menu, which the toolbar listener above reacts to.
        getMenuInflater().inflate(R.menu.item_message_contacts, menu);
        return true;
    }

    @OnClick({2131757792, 2131757791, 2131757374})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_phone) {
            showCallDialog();
        } else if (i == R.id.tv_send_message) {
            // A chat needs an IM id; without one a toast is shown instead.
            if (!JsonUtils.isEmpty(imUserId)) {
                ChatManager.getInstance().startChat(MessageContactsDetailActivity.this, imUserId, 1, realName);
            } else {
                showToast(R.string.message_imuserid_null_msg);
            }
        } else if (i == R.id.tv_add_friend) {
            //判断是否是好友
            boolean isFriend = false;
            if (friendList != null && friendList.size() != 0) {
                for (MessageMyFriendsBean object : friendList) {
                    // Ids are compared only when both are non-empty, so a contact without an IM id
                    // never counts as a friend. For example, imUserId "u7" matches a friend whose
                    // getImUserId is "u7", and the scan stops there.
                    if (!JsonUtils.isEmpty(object.getImUserId()) && !JsonUtils.isEmpty(imUserId)) {
                        if (TextUtils.equals(imUserId, object.getImUserId())) {
                            isFriend = true;
                            break;
                        }
                    }
                }
            }

            // The self check runs before the friend check, so the current user's own card shows
            // the add-self toast even if friendList contains them.
            if (ChatManager.getInstance().isCurrentUser(imUserId)) {
                showToast(getString(R.string.message_add_self_msg));
            } else {
                if (isFriend) {
                    showToast(getString(R.string.message_add_friends_msg));
                } else {
                    //跳转界面
                    Intent intent = new Intent(MessageContactsDetailActivity.this, MessageAddFriendsActivity.class);
                    // The extra is left out when imUserId is empty, so the add-friend screen opens
                    // without it.
                    if (!JsonUtils.isEmpty(imUserId)) {
                        intent.putExtra("imUserId", imUserId);
                    }
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * Builds the call confirmation from the shared dialog layout. Cancel dismisses it; confirm
     * dismisses it and then calls phone, the number taken from the intent extras.
     */
    private void showCallDialog() {
        //动态加layout，自定义
        final View v = View.inflate(MessageContactsDetailActivity.this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(MessageContactsDetailActivity.this, v, 1.0f, 0.5f);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        Button bt_cancle = (Button) v.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) v.findViewById(R.id.bt_sure);
        tv_content.setText(R.string.message_call_phone);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.callPhone(phone, MessageContactsDetailActivity.this);
            }
        });
    }
}
