/*
 * Shows the settings screen, decides which setting rows appear from user values cached in the
 * user_info_car preferences, and routes each row tap to its own screen after checking login and
 * organization. initData reads the preferences once in onCreate, so the fields hold a snapshot for
 * the activity's lifetime. The voice switch sends its new state to the server through
 * updateVoiceOpen, which saves it locally only on success and flips the switch back on failure.
 * EventBus, registered in onCreate and unregistered in onDestroy, delivers a finished signature to
 * upload and a text size change that closes this screen.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.aboutus.AboutUsActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.mysetting.bean.GetSignUrlFinishEvent;
import com.obvoto.careasy.baselib.base.mysetting.bean.SetTextSizeFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统设置界面
 */
public class MySettingMainActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnSwitchListener{
    /**
     * Opened in initData; every string flag below is read from it at that time.
     */
    private SharedPreferences prefs;
    /**
     * isLogin holds "true" or the default "false"; userName is sent with the signature upload.
     */
    private String isLogin,userName;
    private String organId;
    private String authId;
    @BindView(R.id.ll_default_role)LinearLayout llDefaultRole;
    @BindView(R.id.ll_my_signature)
    LinearLayout llMySignature;
    /**
     * Voice notice switch; turning it on reaches onSaved and turning it off reaches onSwitchOff.
     */
    @BindView(R.id.sw)
    SwitchButton sw;
    @BindView(R.id.ll_voice_reminder)
    LinearLayout llVoiceReminder;
    @BindView(R.id.ll_message_notify)LinearLayout llMessageNotify;
    @BindView(R.id.ll_textsize)LinearLayout llTextsize;
    @BindView(R.id.ll_refuse_order_setting)LinearLayout llRefuseOrderSetting;
    /**
     * Each of these flags is compared against "YES"; any other value, including the empty default,
     * counts as no.
     */
    private String isDriver;
    private String isDispatch;
    private String voiceOpenSwitch;
    private String newOrderRemindSwitch;
    private String canRejectOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_main);
        // Binding fills the @BindView fields and must run before initData touches them.
        ButterKnife.bind(this);
        // The about-us row is not in the @OnClick list, so this activity is set as its listener by
        // hand; the same onClick handles it.
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        initActionBar();
        initData();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GetSignUrlFinishEvent event) {
        // Only a signed result is uploaded; a null event, or one whose isSign is false, is
        // ignored.
        if (event != null && event.isSign()) {
            // 去上传
            uploadSignUrl(event.getPath());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SetTextSizeFinishEvent event) {
        // Any non-null text size event closes this screen; the event's contents are not read.
        if (event != null) {
            finish();
        }
    }

    /**
     * Posts the signature path with authId and userName to the hand-sign endpoint and shows the
     * server message as a toast whatever the result; nothing is stored locally.
     */
    private void uploadSignUrl(String signUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("signUrl", signUrl);
        params.put("authId", authId);
        params.put("userName", userName);
        RequestTask getAllTask = new RequestTask(this, null);
        getAllTask.setRequestType(0);
        getAllTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> jsonObject, Map<String, String> params) {
                String message = (String) jsonObject.get("message");
                showToast(message);
            }
        });
        getAllTask.execute(CarEasyApiConstants.updateHandSignUrl, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate; without it the bus would keep a
        // reference to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the cached user values, each defaulting to empty except islogin, which defaults to
     * "false", then sets the switch state and row visibility from them.
     */
    private void initData() {
        prefs = CommonUtils.getSpFile(this,"user_info_car");
        isLogin = prefs.getString("islogin", "false");
        organId = prefs.getString("organid","");
        authId = prefs.getString("auth_id", "");
        userName   = prefs.getString("username", "");
        isDriver   = prefs.getString("isdriver", "");
        isDispatch = prefs.getString("isdiaodu", "");
        voiceOpenSwitch = prefs.getString("imVoiceOpenSwitch", "");
        newOrderRemindSwitch = prefs.getString("imShowNewOrderRemindAuthSwitch", "");
        canRejectOrder = prefs.getString("canDriverRejectOrder", "");

        if(!JsonUtils.isEmptyString(newOrderRemindSwitch) && TextUtils.equals("YES",newOrderRemindSwitch)){
            llVoiceReminder.setVisibility(View.GONE);
        }else{
            llVoiceReminder.setVisibility(View.GONE);
        }

        // The switch starts on only for an exact "YES". The listener is attached only after this
        // initial state is set, so no switch callback can run for this setup.
        if(!JsonUtils.isEmptyString(voiceOpenSwitch) && TextUtils.equals("YES",voiceOpenSwitch)){
            sw.setIsOpen(true);
        }else{
            sw.setIsOpen(false);
        }
        sw.setOnSwitchListener(MySettingMainActivity.this);

        //管理员模式下隐藏 默认角色设置,拒单审核设置
        if (CommonUtils.isAdminMode()) {
            llMySignature.setVisibility(View.VISIBLE);
            llDefaultRole.setVisibility(View.GONE);//管理员模式下不显示
            llRefuseOrderSetting.setVisibility(View.GONE);
        }else{
            llMySignature.setVisibility(View.VISIBLE);
            // Outside admin mode the default role row needs an organization id; an empty organid
            // hides it.
            if (!JsonUtils.isEmptyString(organId)){
                llDefaultRole.setVisibility(View.VISIBLE);
            }else{
                llDefaultRole.setVisibility(View.GONE);
            }

            // The refuse order row needs both canDriverRejectOrder and isdriver equal to "YES";
            // for example "YES" with isdriver "NO" hides it.
            if(!JsonUtils.isEmptyString(canRejectOrder) && TextUtils.equals("YES",canRejectOrder) && !JsonUtils.isEmptyString(isDriver) && TextUtils.equals("YES",isDriver))  {
                llRefuseOrderSetting.setVisibility(View.VISIBLE);
            }else{
                llRefuseOrderSetting.setVisibility(View.GONE);
            }
        }
        //没有组织不显示消息通知
        if (!JsonUtils.isEmptyString(organId)) {
            llMessageNotify.setVisibility(View.VISIBLE);
        } else {
            llMessageNotify.setVisibility(View.GONE);
        }

    }



    /**
     * Replaces the action bar with a custom layout whose title shows the settings string and whose
     * back button acts like the system back; nothing happens when the theme provides no action
     * bar.
     */
    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.my_setting));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Shows only the custom view, dropping the default title and home options.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The five bound rows and the about-us row all arrive here. Every branch except about-us
     * requires isLogin to be exactly "true"; otherwise it shows a toast and opens the login
     * screen.
     */
    @OnClick({R.id.ll_default_role, R.id.ll_my_signature, R.id.ll_message_notify, R.id.ll_textsize,R.id.ll_refuse_order_setting})
    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.ll_default_role) {  //默认角色
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                // A logged-in user with no organization gets a toast instead of the default role
                // screen.
                if (!JsonUtils.isEmptyString(organId)) {
                    Intent intent = new Intent(MySettingMainActivity.this,DefaultRoleSettingActivity.class);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.addtocompany3));
                }
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        } else if (viewId == R.id.ll_my_signature) {
            //手写签名
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                Intent intent = new Intent(MySettingMainActivity.this,MySignatureActivity.class);
                intent.putExtra("initNet", true);
                intent.putExtra("signUrl", "");
                startActivity(intent);
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }

        } else if (viewId == R.id.ll_message_notify) {
            //消息通知
            openMessageNotify();

        } else if (viewId == R.id.ll_textsize) {
            //字体设置
            if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
                startActivity(new Intent(MySettingMainActivity.this, TextSizeSettingActivity.class));
            } else {
                showToast(getString(R.string.loginfirst));
                launchActivity(LoginMainActivity.class);
            }
        }else if (viewId == R.id.ll_refuse_order_setting) {
            // Same login check as the other rows but no organization check; initData already
            // limits when this row is visible.
            openRefuseOrderSetting();
        } else if (viewId == R.id.ll_about_us) {
            startActivity(new Intent(MySettingMainActivity.this, AboutUsActivity.class));

        }

    }
    private void openRefuseOrderSetting() {
        //拒单设置
        if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
            Intent intent = new Intent(MySettingMainActivity.this, RefuseOrderSetting.class);
            startActivity(intent);
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    /**
     * Needs both login and an organization id, matching initData, which hides this row when
     * organid is empty.
     */
    private void openMessageNotify() {
        //消息通知
        if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin)) {
            if (!JsonUtils.isEmptyString(organId)) {
                Intent intent = new Intent(MySettingMainActivity.this,MessageNotifyActivity.class);
                startActivity(intent);
            } else {
                showToast(getString(R.string.addtocompany3));
            }
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }



    /**
     * Switch turned on: asks the server to enable voice notices.
     */
    @Override
    public void onSaved() {
         updateVoiceOpen(true);
    }

    /**
     * Sends imVoiceOpen YES or NO with authId; open is final so the callback can read it. On a
     * "success" result the new state is saved to user_info_car, so the next initData shows it. Any
     * other result, including a missing one, sets the switch to the opposite of open; a failed
     * turn-on, for example, leaves it off. The server message is shown in both cases.
     */
    private void updateVoiceOpen(final boolean open) {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        if (open) {
            params.put("imVoiceOpen", "YES");
        } else {
            params.put("imVoiceOpen", "NO");
        }
        
        RequestTask getAllTask = new RequestTask(this, null);
        getAllTask.setRequestType(0);
        getAllTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> jsonObject, Map<String, String> params) {
                String result = (String) jsonObject.get("result");
                String message = (String) jsonObject.get("message");
                if ("success".equals(result)) {
                    //提交后保存数据
                    HashMap<String,String> map = new HashMap<>();
                    if (open) {//开
                        map.put("imVoiceOpenSwitch", "YES");
                    }else{//关
                        map.put("imVoiceOpenSwitch", "NO");
                    }
                    CommonUtils.saveToPrefs(MySettingMainActivity.this, map, "user_info_car");
                } else{
                    sw.setIsOpen(!open);//action failed,change to original state
                }
                showToast(message);
            }
        });
        getAllTask.execute(CarEasyApiConstants.updateImVoiceNoticeUrl, params);
    }

    /**
     * Switch turned off: asks the server to disable voice notices.
     */
    @Override
    public void onSwitchOff() {
        updateVoiceOpen(false);
    }
}
