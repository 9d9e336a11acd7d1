/*
 * Notification settings screen with a voice reminder switch driven by stored preferences and three
 * notice switches driven by the server. First the stored ids and voice values are read, the voice
 * switch is set from them and all listeners are attached; then the server's switch state is
 * requested. Each toggle sends one request. If the request fails, the toggled switch is set back
 * to its previous state. On success, only the voice switch's new value is written to preferences;
 * the notice switches are read from the server again the next time the screen is created.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

public class MessageNotifyActivity extends BaseActivity {

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.ll_refuse_order_setting)
    LinearLayout llMessagePush;//消息推送
    @BindView(R.id.sw_text_message)
    TextView tvNightDisturb;

    @BindView(R.id.ll_textsize)
    SwitchButton swMessagePush;//消息推送开关
    @BindView(R.id.ll_message_push)
    SwitchButton swTextMessage;//短信通知开关
    @BindView(R.id.ll_message_notify)
    SwitchButton swVoiceReminder;//语音提醒开关
    @BindView(R.id.sw_message_push)
    LinearLayout llNightDisturb;//深夜免打扰
    @BindView(R.id.sw_voice_reminder)
    LinearLayout llTextMessage;//短信通知
    @BindView(R.id.progressmycards)
    LinearLayout llVoiceReminder;
    @BindView(R.id.ll_text_message)
    SwitchButton swNightDisturb;//打开免打扰开关
    private String authId;
    private SharedPreferences prefs;
    /**
     * Stored "YES" or "NO" for the voice switch. It is read only once, in loadUserPrefs.
     */
    private String voiceSwitchValue;//语音提醒开关
    /**
     * The voice reminder row is shown only when this is exactly "YES".
     */
    private String newOrderRemindValue;//是否展示语音提醒

    private String organId;
    private String applyUserPhone;
    /**
     * These three keys are sent as switchKey in updateNoticeSwitch. The same strings decide which
     * switch to restore when a request fails.
     */
    private String noticePushKey = "NOTICE_PUSH_MESSAGE";
    private String noticeShortMessageKey = "NOTICE_SHORT_MESSAGE";
    private String nightAntiHarassKey = "NIGHT_ANTI_HARASS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_message_notify);
        // Binding must come first, because every later step touches the injected views.
        ButterKnife.bind(this);
        initActionBar();
        // loadUserPrefs must run before loadSwitchInfo, because the request needs authId.
        loadUserPrefs();
        loadSwitchInfo();
    }

    private void loadSwitchInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> dataMap, Map<String, String> headerMap) {
                String result = (String) dataMap.get("result");
                String message = (String) dataMap.get("message");
                // On success the three notice rows are shown. On failure they are hidden and the
                // server message is shown as a toast.
                if ("success".equals(result)) {
                    llMessagePush.setVisibility(View.VISIBLE);
                    llTextMessage.setVisibility(View.VISIBLE);
                    llNightDisturb.setVisibility(View.VISIBLE);
                    Map<String, Object> map = JsonUtils.jsonToMap((String) dataMap.get("model"));
                    String noticePush = (String) map.get("noticePushSwitch");
                    String noticeShortMessage = (String) map.get("noticeShortMessageSwitch");
                    String nightAntiHarass = (String) map.get("nightAntiHarassSwitch");
                    String nightAntiStartTime = (String) map.get("nightAntiStartTime");
                    String nightAntiEndTime = (String) map.get("nightAntiEndTime");
                    // A switch is turned on only for exactly "YES". A null, empty or "NO" value,
                    // or one in another case, leaves it off.
                    if (JsonUtils.isEmpty(noticePush) || !TextUtils.equals("YES", noticePush)) {
                        swMessagePush.setIsOpen(false);
                    } else {
                        swMessagePush.setIsOpen(true);
                    }
                    if (JsonUtils.isEmpty(noticeShortMessage) || !TextUtils.equals("YES", noticeShortMessage)) {
                        swTextMessage.setIsOpen(false);
                    } else {
                        swTextMessage.setIsOpen(true);
                    }
                    if (JsonUtils.isEmpty(nightAntiHarass) || !TextUtils.equals("YES", nightAntiHarass)) {
                        swNightDisturb.setIsOpen(false);
                    } else {
                        swNightDisturb.setIsOpen(true);
                    }
                    // If either time is empty, both go through StringDefaults.orDash before
                    // formatting. So a set start with a missing end still produces a complete tip.
                    if (JsonUtils.isEmpty(nightAntiStartTime) || JsonUtils.isEmpty(nightAntiEndTime)) {
                        tvNightDisturb.setText(getString(R.string.night_disturb_tip, StringDefaults.orDash(nightAntiStartTime), StringDefaults.orDash(nightAntiEndTime)));
                    } else {
                        tvNightDisturb.setText(getString(R.string.night_disturb_tip, nightAntiStartTime, nightAntiEndTime));
                    }
                } else {
                    showToast(message);
                    llMessagePush.setVisibility(View.GONE);
                    llTextMessage.setVisibility(View.GONE);
                    llNightDisturb.setVisibility(View.GONE);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.userSwitchInfoUrl, params);
    }

    private void loadUserPrefs() {
        // Every value defaults to an empty string when it is absent. An empty authId is still sent
        // in later requests.
        prefs = CommonUtils.getPreferences(this, "user_info_car");
        authId = prefs.getString("auth_id", "");
        voiceSwitchValue = prefs.getString("imVoiceOpenSwitch", "");
        newOrderRemindValue = prefs.getString("imShowNewOrderRemindAuthSwitch", "");
        organId = prefs.getString("organid", "");
        applyUserPhone = prefs.getString("applyUserPhone", "");
        // The voice state is applied from preferences before the listeners are attached.
        applyVoiceSwitchState();
        bindSwitchListeners();
    }

    private void applyVoiceSwitchState() {
        // An empty value and any value other than "YES" are treated the same way: the row is
        // hidden and the switch is off.
        if (JsonUtils.isEmpty(newOrderRemindValue) || !TextUtils.equals("YES", newOrderRemindValue)) {
            llVoiceReminder.setVisibility(View.GONE);
        } else {
            llVoiceReminder.setVisibility(View.VISIBLE);
        }
        if (JsonUtils.isEmpty(voiceSwitchValue) || !TextUtils.equals("YES", voiceSwitchValue)) {
            swVoiceReminder.setIsOpen(false);
        } else {
            swVoiceReminder.setIsOpen(true);
        }
    }

    private void bindSwitchListeners() {
        // For each switch, onSaved reports the on position and onSwitchOff the off position. The
        // resulting boolean becomes "YES" or "NO" in the request.
        swVoiceReminder.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                updateVoiceOpen(true);
            }

            @Override
            public void onSwitchOff() {
                updateVoiceOpen(false);
            }
        });
        swMessagePush.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                updateNoticeSwitch(noticePushKey, true);
            }

            @Override
            public void onSwitchOff() {
                updateNoticeSwitch(noticePushKey, false);
            }
        });
        swTextMessage.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                updateNoticeSwitch(noticeShortMessageKey, true);
            }

            @Override
            public void onSwitchOff() {
                updateNoticeSwitch(noticeShortMessageKey, false);
            }
        });
        swNightDisturb.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                updateNoticeSwitch(nightAntiHarassKey, true);
            }

            @Override
            public void onSwitchOff() {
                updateNoticeSwitch(nightAntiHarassKey, false);
            }
        });
    }

    private void initActionBar() {
        // If the activity has no action bar, no title or back button is set.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionbarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionbarTitle.setText(getString(R.string.message_notify));
            Button actionbarBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            actionbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // setDisplayOptions with a single flag replaces all display options, so only the
            // custom view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * option is final so the callback can use it to restore the switch or store the new value.
     */
    private void updateVoiceOpen(final boolean option) {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        if (option) {
            params.put("imVoiceOpen", "YES");
        } else {
            params.put("imVoiceOpen", "NO");
        }
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> dataMap, Map<String, String> headerMap) {
                String result = (String) dataMap.get("result");
                String message = (String) dataMap.get("message");
                // On failure the switch is set back to !option. For example, a failed turn-on
                // leaves the switch off again.
                if (!"success".equals(result)) {
                    swVoiceReminder.setIsOpen(!option);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    if (option) {
                        map.put("imVoiceOpenSwitch", "YES");
                    } else {
                        map.put("imVoiceOpenSwitch", "NO");
                    }
                    // Storing the value keeps the preferences in line with the server, so the next
                    // applyVoiceSwitchState starts from it.
                    CommonUtils.savePreferences(MessageNotifyActivity.this, map, "user_info_car");
                }
                // The server message is shown as a toast on both success and failure.
                showToast(message);
            }
        });
        requestTask.execute(CarEasyApiConstants.updateImVoiceNoticeUrl, params);
    }

    /**
     * Sends authId, organId, the stored phone and the key with "YES" or "NO". Nothing is saved
     * locally on success.
     */
    private void updateNoticeSwitch(final String key, final boolean option) {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("organId", organId);
        params.put("phone", applyUserPhone);
        params.put("switchKey", key);
        if (option) {
            params.put("switchValue", "YES");
        } else {
            params.put("switchValue", "NO");
        }
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> dataMap, Map<String, String> headerMap) {
                String result = (String) dataMap.get("result");
                String message = (String) dataMap.get("message");
                if (!"success".equals(result)) {
                    // The switch whose key matches is restored to !option. A key that matches none
                    // of the three leaves every switch as it is.
                    if (!JsonUtils.isEmpty(key) && TextUtils.equals(noticePushKey, key)) {
                        swMessagePush.setIsOpen(!option);
                    } else if (!JsonUtils.isEmpty(key) && TextUtils.equals(noticeShortMessageKey, key)) {
                        swTextMessage.setIsOpen(!option);
                    } else if (!JsonUtils.isEmpty(key) && TextUtils.equals(nightAntiHarassKey, key)) {
                        swNightDisturb.setIsOpen(!option);
                    }
                }
                showToast(message);
            }
        });
        requestTask.execute(CarEasyApiConstants.setUserSwitchUrl, params);
    }

}
