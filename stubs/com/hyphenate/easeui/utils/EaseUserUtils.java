// Stand-in for EaseUI (the Hyphenate UI kit, a source module, not served): only the members the app calls.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/** No user-profile provider is set, so a user's nick is the user name and the avatar view keeps its image. */
public class EaseUserUtils {

    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            textView.setText(username);
        }
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
    }
}
