package com.obvoto.careasy.baselib.base.mymessage;

/**
 * Told by a category screen that its row in the message centre is to be removed.
 */
public interface MessageCallback {
    void onRemove();
}
