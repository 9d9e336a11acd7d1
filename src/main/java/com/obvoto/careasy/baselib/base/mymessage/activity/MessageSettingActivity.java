/*
 * Shows one contact's name, initial and department, taken from the extras that launch packs, and
 * offers three actions keyed by imUserId: starting a chat, opening MessageSearchActivity, or
 * clearing the conversation after a confirm dialog. onCreate binds views, builds the action bar,
 * reads the extras and then attaches the switch listener, in that order. Clicks arrive in
 * onClick(View) and are dispatched by view id. The switch callbacks only show toasts and store
 * nothing.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.baselib.R;

/**
 * Implementing SwitchButton.OnSwitchListener lets swTransfer deliver its onSaved and onSwitchOff
 * callbacks straight to this activity once onCreate registers it.
 */
public class MessageSettingActivity extends BaseActivity implements SwitchButton.OnSwitchListener {

    @BindView(com.obvoto.careasy.personalcar.R.id.textViewshow)
    TextView tvNameFirst;
    @BindView(com.obvoto.careasy.personalcar.R.id.btn_ok)
    TextView tvName;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_message)
    TextView tvDeptName;
    @BindView(R.id.rl_bottom)
    LinearLayout llMessage;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_name_first)
    RelativeLayout rlSearchChat;
    @BindView(com.obvoto.careasy.personalcar.R.id.et_insured_phone)
    SwitchButton swTransfer;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_name)
    RelativeLayout rlClear;

    /**
     * Filled only by bindExtras; all three stay null when the activity is started without extras,
     * and a missing key also yields null.
     */
    private String realName;
    private String imUserId;
    private String deptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_setting);
        // Binding must follow setContentView and come before bindExtras and setOnSwitchListener,
        // because both use the bound view fields.
        ButterKnife.bind(this);

        initActionBar();

        bindExtras();

        swTransfer.setOnSwitchListener(this);
    }

    /**
     * Reads the same three keys that launch writes ("realName", "imUserId", "dept"); if the intent
     * or its extras are null, the views keep their layout text.
     */
    private void bindExtras(){
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                realName = bundle.getString("realName");
                imUserId = bundle.getString("imUserId");
                deptName = bundle.getString("dept");
                tvName.setText(realName);
                // The first character serves as the avatar initial, e.g. "abc" gives "a"; the
                // isEmpty check keeps substring(0, 1) from running on an empty name.
                if (!JsonUtils.isEmpty(realName)){
                    tvNameFirst.setText(realName.substring(0, 1));
                }else {
                    tvNameFirst.setText("");
                }
                tvDeptName.setText(deptName);
            }
        }
    }

    /**
     * 启动消息设置页面
     */
    public static void launch(Context context, String realName, String imUserId, String deptName) {
        // The keys written here must match those read in bindExtras; note that the department goes
        // under "dept", not "deptName".
        Intent intent = new Intent(context, MessageSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("realName", realName);
        bundle.putString("imUserId", imUserId);
        bundle.putString("dept", deptName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化顶部标题栏
     */
    private void initActionBar() {

        //初始化标题栏
        ActionBar actionBar = getActionBar();
        // The custom title layout supplies the title text, a divider that is hidden and a back
        // button that finishes this activity.
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(getString(R.string.message_setting));
        View view = actionBar.getCustomView().findViewById(R.id.divider);
        view.setVisibility(View.GONE);
        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the action bar shows
        // just the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @OnClick({2131755417, 2131755421, 2131755422})
    public void onClick(View view){
        // Ids that match none of the three branches are ignored.
        if (view.getId() == R.id.ll_message){
            // Chat needs a non-empty imUserId; otherwise a toast explains why nothing opens.
            if (!JsonUtils.isEmpty(imUserId)){
                // Passes the same literal 1 that clearConversation receives below, so both calls
                // use the same conversation type argument.
                ChatManager.getInstance().startChat(this, imUserId, 1, realName);
            }else {
                showToast(R.string.message_imuserid_null_msg);
            }
        }else if (view.getId() == R.id.rl_search_chat){
            // Unlike the chat branch, an empty imUserId here does nothing and gives no feedback.
            if (!JsonUtils.isEmpty(imUserId)){
                // MessageSearchActivity receives the id under "imUserId" and the display name
                // under "name".
                Intent intent = new Intent(this, MessageSearchActivity.class);
                intent.putExtra("imUserId", imUserId);
                intent.putExtra("name", realName);
                startActivity(intent);
            }
        }else if (view.getId() == R.id.rl_clear){
            showClearDialog();
        }
    }

    /**
     * Builds the confirm dialog from the shared common layout; both buttons dismiss it, and only
     * the confirm button acts.
     */
    private void showClearDialog() {
        View dialogView = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogView, 1f, 0.5f);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        Button bCancle = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button bSure = (Button) dialogView.findViewById(R.id.bt_sure);
        tvContent.setText(R.string.message_clear_msg);
        bCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the conversation is cleared only for a non-empty
                // imUserId, yet the "emptied" toast is shown either way.
                dialog.dismiss();
                if (!JsonUtils.isEmpty(imUserId)){
                    ChatManager.getInstance().clearConversation(imUserId, 1);
                }
                showToast(getString(R.string.messages_are_empty));
            }
        });
    }

    @Override
    public void onSaved() {
        // Neither switch callback persists the choice, so the switch state is not restored when
        // the screen is reopened.
        showToast("打开消息免打扰");
    }

    @Override
    public void onSwitchOff() {
        showToast("关闭消息免打扰");
    }
}
