// Stand-in for the RePlugin host library 2.3 (not served; a plug-in host that hooks the device class loader): only the members the app calls.
package com.qihoo360.loader2;

import android.app.Application;
import android.content.Context;

public class PMF {

    private static Context sContext;

    /** Called by RePlugin.App.attachBaseContext. */
    public static void attach(Application application) {
        sContext = application;
    }

    /** The host application, once RePlugin.App.attachBaseContext has run. */
    public static final Context getApplicationContext() {
        return sContext;
    }
}
