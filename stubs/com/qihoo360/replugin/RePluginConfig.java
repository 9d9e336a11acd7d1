// Stand-in for the RePlugin host library 2.3 (not served; a plug-in host that hooks the device class loader): only the members the app calls.
package com.qihoo360.replugin;

public class RePluginConfig {

    private boolean verifySign;
    private boolean useHostClassIfNotFound;


    public RePluginConfig setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }


    public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        this.useHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }
}
