// Stand-in for the Udesk SDK (not served; a customer-service XMPP server): only the members the app calls.
package cn.udesk;

/** Never connected to a chat server, so disconnecting only clears the flag. */
public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    private boolean connected;

    private UdeskSDKManager() {
    }

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void disConnectXmpp() {
        connected = false;
    }
}
