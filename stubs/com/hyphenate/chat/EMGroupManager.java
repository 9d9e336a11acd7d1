// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

/** Groups live on the IM server, which this stand-in doesn't have. */
public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        throw new HyphenateException(EMClient.SERVER_NOT_REACHABLE, "server not reachable");
    }
}
