/*
 * Sends a friend request to one IM user. The target id comes from the "imUserId" extra, and the
 * verification text is pre-filled from the cached user profile. The submit button first adds the
 * contact through ChatManager and, only when that succeeds, posts the same id and message to the
 * server. The server's message is shown as a toast, and the screen closes only on "success". A
 * switch on the page flips the isActive flag through its listener callbacks.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.personalcar.R;
import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送好友请求页面
 */
public class MessageAddFriendsActivity extends BaseActivity implements SwitchButton.OnSwitchListener {

    /**
     * Editable verification text. loadUserInfo fills it, and onClick reads back whatever the user
     * left in it.
     */
    @BindView(R.id.putintooperation)
    ContainsEmojiEditText tvVerificationMsg;
    @BindView(R.id.elv_check)
    TextView tvDuty;//职务和是否室主任 info
    /**
     * Its switch listener is this activity, so toggling it sets isActive through onSaved and
     * onSwitchOff.
     */
    @BindView(R.id.et_insured_phone)
    SwitchButton swTransfer;

    /**
     * Submit button; a click on it runs onClick().
     */
    @BindView(R.id.et_detail_address)
    BigButton submit;

    private SharedPreferences userPrefs;

    private String message;
    private String applyInfo;//职务和是否室主任 info

    /**
     * Peer IM id from the intent. An empty or missing value blocks the request with a toast.
     */
    private String friendImUserId;
    /**
     * Login id read from the "user_info_car" preferences and sent with the server request. It is
     * an empty string when the key is absent.
     */
    private String authId;

    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_add_friends);
        // Binding must come before the switch listener and loadUserInfo, because both use the
        // bound fields.
        ButterKnife.bind(this);
        //读取传递过来的数据
        readIntent();
        initActionBar();
        swTransfer.setOnSwitchListener(this);
        loadUserInfo();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            friendImUserId = intent.getStringExtra("imUserId");
        }
    }

    private void loadUserInfo() {
        userPrefs = CommonUtils.getSharedPreferences(MessageAddFriendsActivity.this, "user_info_car");
        authId = userPrefs.getString("auth_id", "");
        String deptName = userPrefs.getString("deptName", "");
        // The default message is prefix + department + suffix, or the prefix alone, and then the
        // real name is appended. For example, department "Sales" and name "Li" give prefix +
        // "Sales" + suffix + "Li".
        if (!JsonUtils.isEmpty(deptName)) {
            message = getString(R.string.message_send_apply_msg1) + deptName + getString(R.string.message_send_apply_msg2);
        } else {
            message = getString(R.string.message_send_apply_msg1);
        }

        String applyUserName = userPrefs.getString("applyUserRealName", "");
        if (!JsonUtils.isEmpty(applyUserName)) {
            message = message + applyUserName;
            applyInfo = applyUserName;
        }

        tvVerificationMsg.setText(message);

        String applyUserDuty = userPrefs.getString("duty", "");
        if (!JsonUtils.isEmpty(applyUserDuty)) {
            // When there is no real name, applyInfo is still null here, so the duty starts it.
            applyInfo = (applyInfo == null ? "" : applyInfo + getString(R.string.message_sprit)) + applyUserDuty;
        }

        // Only a major flag of exactly "YES" appends the separator and the major label. For
        // example, name "Li" and duty "Manager" give "Li" + separator + "Manager" + separator +
        // major label.
        String applyUserIsMajor = userPrefs.getString("ismajor", "");
        if (!JsonUtils.isEmpty(applyUserIsMajor)) {
            if (TextUtils.equals("YES", applyUserIsMajor)) {
                applyInfo = applyInfo + getString(R.string.message_sprit) + getString(R.string.message_major);
            }
        }

        tvDuty.setText(applyInfo);
    }

    /**
     * The back button calls finish() directly instead of going through onBackPressed.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getString(R.string.message_friend_verification));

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

    //添加按钮
    @OnClick(R.id.et_detail_address)
    public void onClick() {
        // Nothing is sent without a peer id.
        if (!JsonUtils.isEmpty(friendImUserId)) {
            // Uses the edited text rather than the prefilled one, so the server gets the same
            // message the IM request carried.
            message = tvVerificationMsg.getText().toString();
            // The server request is made only inside onSuccess, so a failed IM add never reaches
            // the server.
            ChatManager.getInstance().addContact(friendImUserId, message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    sendFriendRequest();
                }

                @Override
                public void onError(int code, String error) {
                    showToast(error);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else {
            showToast(R.string.message_imuserid_null_msg);
        }
    }

    //发送好友请求
    private void sendFriendRequest() {
        // The callback's thread is not guaranteed to be the main thread, so the request task is
        // built and started on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("authId", authId);
                map.put("friendImUserId", friendImUserId);
                map.put("message", message);
                RequestTask requestTask = new RequestTask(MessageAddFriendsActivity.this, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> mapreturns, Map<String, String> header) {
                        // A missing "result" or "message" key throws on toString() and ends in the
                        // data-exception toast.
                        try {
                            String result = mapreturns.get("result").toString();
                            String msg = mapreturns.get("message").toString();

                            if (!JsonUtils.isEmpty(msg)) {
                                showToast(msg);
                            }
                            // Any non-empty server message is toasted first. Only "success" closes
                            // the page, so on any other result the user can retry.
                            if ("success".equals(result)) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_exception));
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.ADD_FRIEND_URL, map);
            }
        });
    }

    /**
     * isActive is set to true here and to false in onSwitchOff, so it tracks the switch's state.
     */
    @Override
    public void onSaved() {
        isActive = true;
    }

    @Override
    public void onSwitchOff() {
        isActive = false;
    }
}
