// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

/** There is no IM server: logging in fails with SERVER_NOT_REACHABLE (on the main thread); messages stay local. */
public class EMClient {

    static final int SERVER_NOT_REACHABLE = 300;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, final EMCallBack callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(SERVER_NOT_REACHABLE, "server not reachable");
            }
        });
    }

    /** Whether a user is logged in (never, without an IM server). */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** Logging out needs no server: the user is cleared and the callback told so on the main thread. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
    public EMContactManager contactManager() { return contactManager; }
}
