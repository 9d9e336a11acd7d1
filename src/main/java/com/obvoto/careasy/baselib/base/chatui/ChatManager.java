package com.obvoto.careasy.baselib.base.chatui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obvoto.careasy.baselib.base.chatui.bean.UserApiModel;
import com.obvoto.careasy.baselib.base.chatui.db.ChatDbHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

/**
 * The app's side of the Hyphenate IM: who is logged in, the own IM profile, and opening a chat
 * (chatType 1 single, 2 group, 3 chat room).
 */
public class ChatManager {

    /** Route of the chat screen; extras userId, chatType, title, orderChat, readOnly. */
    public static final String CHAT_ROUTE = "/chatui/ChatActivity";

    private static ChatManager instance;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String currentUser;

    private ChatManager() {
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** IM callbacks are delivered on this looper. */
    public void setLooper(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /** Chats can be opened (the user is logged into the IM). */
    public boolean isChatAvailable() {
        return isLoggedIn();
    }

    /** The IM user about to log in; the profile database becomes that user's. */
    public void setCurrentUser(String imUserId) {
        currentUser = imUserId;
        ChatDbHelper.getInstance().setOwner(imUserId);
    }

    public boolean isCurrentUser(String imUserId) {
        return currentUser != null && currentUser.equals(imUserId);
    }

    /** The own IM profile from the login data: imUserId, real name and avatar ("pic"). */
    public UserApiModel getUserApiModel(Context context) {
        SharedPreferences prefs = CommonUtils.getPreferences(context, CommonUtils.USER_PREFS);
        UserApiModel model = new UserApiModel();
        model.setImUserId(prefs.getString("imUserId", currentUser));
        model.setNickName(prefs.getString("applyUserRealName", ""));
        model.setAvatar(prefs.getString("pic", ""));
        return model;
    }

    public UserApiModel getUserModel(Context context) {
        return getUserApiModel(context);
    }

    /** Keeps the profile so chats show the name and avatar. */
    public void updateUserApiModel(UserApiModel model) {
        ChatDbHelper.getInstance().saveUser(model);
    }

    public void updateUserModel(UserApiModel model) {
        updateUserApiModel(model);
    }

    public void updateUser(UserApiModel model) {
        updateUserApiModel(model);
    }

    public void setUserApiModel(UserApiModel model) {
        updateUserApiModel(model);
    }

    public void setUserModel(UserApiModel model) {
        updateUserApiModel(model);
    }

    /** Logs out of the IM; the callback (may be null) hears the result on the IM looper. */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        currentUser = null;
        ChatDbHelper.getInstance().reset();
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String error) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(code, error);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Opens the chat with the user or group; an order chat past its time is read only. */
    public void startChat(Context context, String id, int chatType, String title, boolean orderChat, boolean readOnly) {
        ARouter.getInstance().build(CHAT_ROUTE)
                .withString("userId", id)
                .withInt("chatType", chatType)
                .withString("title", title)
                .withBoolean("orderChat", orderChat)
                .withBoolean("readOnly", readOnly)
                .navigation(context);
    }

    public void startChat(Context context, String id, int chatType, String title) {
        startChat(context, id, chatType, title, false, false);
    }

    /** Sends a friend invitation to the IM user, with the reason shown to them. */
    public void addContact(String imUserId, String reason, EMCallBack callback) {
        EMClient.getInstance().contactManager().aysncAddContact(imUserId, reason, callback);
    }

    /** Deletes the local chat history with the user (chatType 1) or group (2). */
    public void clearConversation(String id, int chatType) {
        EMClient.getInstance().chatManager().deleteConversation(id, true);
    }
    public void openChatRoom(Context context, String chatRoomId, int chatType, String title, String barrageOpen, String authId, boolean showError) { startChat(context, chatRoomId, chatType, title); }
    public void enterChatRoom(Context context, String chatRoomId, int chatType, String title, String barrageOpen, String authId, boolean jump) { startChat(context, chatRoomId, chatType, title); }
}
