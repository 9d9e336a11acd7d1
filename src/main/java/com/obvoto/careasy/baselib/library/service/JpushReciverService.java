/*
 * Handles JPush broadcasts and routes each by its action. On Android 8.0 and above, a received
 * notification is rebuilt as a local notification on a channel named after the package. Tapping it
 * opens the driver or the main tab activity, depending on the user role, and the badge count is
 * reset. On other versions and for other actions, registration ids and connection changes are
 * logged, custom messages and notifications are relayed as an app broadcast, and non-driver users
 * get an incremented badge. Opened notifications are handed to CommonUtils.openMessage. The fields
 * messageType and receivedMessage are filled during onReceive and read by broadcastMessage, so
 * they must be set before it runs.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.chatui.bean.NoticeEvent;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;

import java.util.Iterator;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReciverService extends BroadcastReceiver {
    private static final String TAG = "JpushReciverService";
	/**
	 * Only a starting value; updateBadgeCount overwrites it from FontSizeStore before using it.
	 */
	private int badgeCount = CarEasyApplication.badgeCount;
    private String receivedMessage;
    private String alertMessage;
    /**
     * Sent as msgType when no extras JSON has supplied a type; the custom-message path never
     * changes it.
     */
    private String messageType = "-1";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));
        //8.0以上版本，自行创建通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "8.0处理了");
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The same id serves as the PendingIntent request code and as the notify id. A later
            // push with the same id replaces both the intent extras and the shown notification.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String channelId = context.getPackageName();
            String channelName = "消息通知";
            // Creating a channel whose id already exists reuses that channel, so calling this on
            // every push does not add duplicates.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(context,channelId);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            Intent mIntent;
           // The role check picks the tab activity that the notification tap will launch.
           if(CommonUtils.isDriverRole()){
                mIntent =new Intent(context, DriverMainTabActivity.class);
            }else{
                mIntent =new Intent(context, MainTabActivity.class);
            }
            // The key is added to the bundle before putExtras copies it, so the launched activity
            // receives it as an extra.
            bundle.putString("jpush","jpush");
            // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP brings an
            // existing instance of the activity forward and drops the activities above it.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtras(bundle);
            // Shown notifications reset the stored badge to zero. The launcher badge is cleared on
            // every manufacturer except the one the check excludes, where ShortcutBadger is not
            // called.
            FontSizeStore.getInstance().setBadgeCount(0);
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                ShortcutBadger.removeCount(context.getApplicationContext());
            }
            // Reads role_type from the user_info_car preferences, with an empty string when it is
            // missing.
            CarEasyApplication.setChannel(CommonUtils.getSharedPrefs(context, "user_info_car")
                    .getString("role_type", ""));
            PendingIntent pendingIntent =PendingIntent.getActivity(context, notifactionId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // setAutoCancel removes the notification once it is tapped.
            builder.setContentTitle(title)
                    .setChannelId(channelId)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.car_easy_caricon)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(notifactionId, builder.build());

        } else {
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                broadcastMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                String dateJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
                alertMessage = bundle.getString(JPushInterface.EXTRA_ALERT);
                // Both fields take the alert text; receivedMessage is the one broadcastMessage
                // sends.
                receivedMessage = bundle.getString(JPushInterface.EXTRA_ALERT);
                System.out.println("extras: " + dateJson);
                if (dateJson != null && !TextUtils.isEmpty(dateJson)) {
                    JSONObject extrasJson;
                    try {
                        extrasJson = new JSONObject(dateJson);
                        // getString throws JSONException if "type" is missing, which skips the
                        // event post. messageType keeps its earlier value in that case.
                        messageType = extrasJson.getString("type");
                        // Requires a "hasFather" key: if it is missing, the exception skips
                        // postNoticeEvent, even though messageType was already set.
                        extrasJson.getString("hasFather");
                        postNoticeEvent(dateJson,extrasJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                    // Only non-driver users have their badge count incremented.
                    if (!CommonUtils.isDriverRole()) {
                        updateBadgeCount(context);
                    }
                    // Runs even when the extras JSON failed to parse, carrying whatever
                    // messageType the instance holds.
                    broadcastMessage(context, bundle);

                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
                // Opening a notification resets the stored badge to zero and clears the launcher
                // badge, outside the excluded manufacturer.
                FontSizeStore.getInstance().setBadgeCount(0);
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    ShortcutBadger.removeCount(context.getApplicationContext());
                }
                CarEasyApplication.setChannel(CommonUtils.getSharedPrefs(context, "user_info_car")
                        .getString("role_type", ""));
                bundle.putString("jpush","jpush");
                CommonUtils.openMessage(context,bundle,true);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // False is used when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }

    /**
     * Posts a new NoticeEvent, with none of its fields set here, to subscribers of the default
     * EventBus.
     */
    private void postNoticeEvent(String extras,JSONObject object) {
        NoticeEvent event = new NoticeEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Reads the persisted count, adds one, stores it, and shows it on the launcher: a stored 3
     * becomes 4.
     */
    private void updateBadgeCount(Context context) {
        badgeCount =  FontSizeStore.getInstance().getBadgeCount();
        badgeCount++;
        FontSizeStore.getInstance().setBadgeCount(badgeCount);
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            ShortcutBadger.applyCount(context.getApplicationContext(), badgeCount);
        }
    }

    // 打印所有的 intent extra 数据
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each inner entry is written under the outer extras key, formatted as
                        // [name - value].
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    private void broadcastMessage(Context context, Bundle bundle) {
        Log.i(TAG, "" + bundle.toString());
        Intent mMainActivityIntent = new Intent("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION");
        mMainActivityIntent.putExtra("message", "CarEasyApp");
        mMainActivityIntent.putExtra("msgType", messageType);
        mMainActivityIntent.putExtra("receiceMessage", receivedMessage);
        context.sendBroadcast(mMainActivityIntent);
    }
}
