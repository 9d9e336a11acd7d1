// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.List;

/** Friend invitations, kept in memory (there is no IM server to carry them). */
public class EMContactManager {

    private final List<String> invitedUsers = new ArrayList<>();

    EMContactManager() {
    }

    /** Records the invitation and tells the callback on the main thread. */
    public void aysncAddContact(final String username, String reason, final EMCallBack callback) {
        synchronized (this) {
            if (!invitedUsers.contains(username)) {
                invitedUsers.add(username);
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public synchronized List<String> getInvitedUsers() {
        return new ArrayList<>(invitedUsers);
    }
}
