// Stand-in for the RePlugin host library 2.3 (not served; a plug-in host that hooks the device class loader): only the members the app calls.
package com.qihoo360.replugin.base;

import com.qihoo360.loader2.PMF;

public class IPC {

    /** The host's package name. */
    public static String getPackageName() {
        return PMF.getApplicationContext().getPackageName();
    }
}
