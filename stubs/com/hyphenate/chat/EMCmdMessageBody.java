// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

/** A command message: an action name, never shown to the user. */
public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
