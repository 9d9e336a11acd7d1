/*
 * Edits a group's name and saves it. Text changes show or hide a clear icon, and the action bar's
 * finish button sends the trimmed name with the groupId from the "groupId" intent extra to the
 * group info URL. On a "success" result it changes the name in the Hyphenate group manager and
 * sends an "updateGroupName" command message to the group on a background thread. It also posts a
 * GroupNameChangeEvent and closes, without waiting for that thread.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupNameChangeEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.personalcar.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageModifyGroupNameActivity extends BaseActivity {


    @BindView(R.id.discount_rate)
    ContainsEmojiEditText etName;
    @BindView(R.id.tv_choice_driver_type)
    ImageView ivDelete;

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_message_modify_group_name);
        ButterKnife.bind(this);
        setupActionBar();
        setupNameWatcher();
        // Reading groupId after the listeners are set is enough, because it is only used when the
        // finish button is pressed.
        onSaved();
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("groupId");
        }
    }

    private void setupNameWatcher() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field holds text, so clearing it through
                // onClick also hides the icon.
                if (!JsonUtils.isEmpty(editable.toString())) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 自定义创建Actionbar，应用到此Activity界面
     */
    private void setupActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            barTitle.setText(getResources().getString(R.string.message_edit_group_name));
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView rightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(getResources().getString(R.string.finish));
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is trimmed before the check, so input of only spaces counts as
                    // empty and gets the "please input" toast instead of a request.
                    final String groupName = etName.getText().toString().trim();
                    if (!JsonUtils.isEmpty(groupName)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("groupId", groupId);
                        map.put("groupName", groupName);
                        RequestTask task = new RequestTask(MessageModifyGroupNameActivity.this, null);
                        task.setRequestType(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> error) {
                                String resultStr = (String) result.get("result");
                                String message = (String) result.get("message");
                                showToast(message);
                                if ("success".equals(resultStr)) {
                                    // changeGroupName is a blocking call that can throw
                                    // HyphenateException, so it runs off the main thread; if it
                                    // fails, the stack trace is printed and the command message is
                                    // still sent.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                EMClient.getInstance().groupManager().changeGroupName(groupId, groupName);
                                            } catch (HyphenateException e) {
                                                e.printStackTrace();
                                            }
                                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                            message.setChatType(EMMessage.ChatType.GroupChat);
                                            EMCmdMessageBody cmdBody = new EMCmdMessageBody("updateGroupName");
                                            message.setTo(groupId);
                                            message.addBody(cmdBody);
                                            // Other group members receive the new name in the
                                            // "groupName" attribute of a command message with the
                                            // action "updateGroupName".
                                            message.setAttribute("groupName", groupName);
                                            EMClient.getInstance().chatManager().sendMessage(message);
                                        }
                                    }).start();
                                    // The event and finish() run right after the thread starts, so
                                    // listeners get the new name before the SDK calls have
                                    // finished.
                                    GroupNameChangeEvent event = new GroupNameChangeEvent();
                                    event.setGroupName(groupName);
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                            }
                        });
                        task.execute(CarEasyApiConstants.updateGroupInfoUrl, map);
                    } else {
                        showToast(R.string.message_please_input_group_name);
                    }
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @OnClick(2131756287)
    public void onClick() {
        // Empties the field; the text watcher then hides the clear icon.
        etName.setText("");
    }
}
