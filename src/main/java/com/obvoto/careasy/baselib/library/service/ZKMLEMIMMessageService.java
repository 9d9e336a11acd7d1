/*
 * Logs the saved user into the Hyphenate IM on each start command. It reads islogin, imUserId and
 * imPassword from the user preferences and calls EMClient.login only when the user is flagged as
 * logged in, both values are non-empty and ChatManager reports no IM login yet. A successful login
 * loads the groups and conversations and refreshes ChatManager's user model; a failure is only
 * logged.
 */
package com.obvoto.careasy.baselib.library.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

/**
 * Keeps the IM session of a logged-in user: at start it logs into the IM with the saved imUserId and
 * imPassword when that has not happened yet, and loads the groups and conversations.
 */
public class ZKMLEMIMMessageService extends Service {

    private static final String TAG = "ZKMLEMIMMessageService";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is meant to be started, not bound; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = CommonUtils.getPreferences(this, CommonUtils.USER_PREFS);
        String imUserId = prefs.getString("imUserId", "");
        String imPassword = prefs.getString("imPassword", "");
        if ("true".equals(prefs.getString("islogin", "")) && !TextUtils.isEmpty(imUserId)
                && !TextUtils.isEmpty(imPassword) && !ChatManager.getInstance().isLoggedIn()) {
            // The current user is set before the login answer arrives, so it is in place even if
            // the login fails.
            ChatManager.getInstance().setCurrentUser(imUserId);
            EMClient.getInstance().login(imUserId, imPassword, new EMCallBack() {
                @Override
                public void onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    ChatManager.getInstance().updateUserApiModel(
                            ChatManager.getInstance().getUserApiModel(ZKMLEMIMMessageService.this));
                }

                @Override
                public void onError(int code, String error) {
                    LogUtils.info(TAG, "IM login failed: " + code + " " + error);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again with a null intent. The intent is not used here, so the same login
        // check simply runs again.
        return START_STICKY;
    }
}
