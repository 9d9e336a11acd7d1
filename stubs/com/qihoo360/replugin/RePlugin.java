// Stand-in for the RePlugin host library 2.3 (not served; a plug-in host that hooks the device class loader): only the members the app calls.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo360.loader2.PMF;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * Plug-ins are APKs that RePlugin loads through the device's class loader, which a JVM doesn't
 * have: no plug-in can be installed, so none is installed and none can be started.
 */
public class RePlugin {

    public static PluginInfo install(String path) {
        return null;
    }

    public static boolean preload(PluginInfo pluginInfo) {
        return false;
    }

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }

    /** The installed version of the plug-in, or -1 when it is not installed. */
    public static int getPluginVersion(String pluginName) {
        return -1;
    }

    public static Intent createIntent(String pluginName, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, cls));
        return intent;
    }

    /** Starts a plug-in's activity; false, since the plug-in isn't installed. */
    public static boolean startActivity(Context context, Intent intent) {
        return false;
    }

    public static class App {

        private static RePluginConfig config;

        public static void attachBaseContext(Application app, RePluginConfig config) {
            App.config = config == null ? new RePluginConfig() : config;
            PMF.attach(app);
        }

        public static void onCreate() {
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration config) {
        }
    }
}
