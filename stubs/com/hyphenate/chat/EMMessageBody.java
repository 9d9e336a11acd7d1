// Stand-in for the Hyphenate IM SDK 3.x (not served; native code and an IM server): only the members the app calls.
package com.hyphenate.chat;

/** The content of a message. */
public abstract class EMMessageBody {
}
