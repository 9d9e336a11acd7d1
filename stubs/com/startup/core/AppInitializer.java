// Stand-in for com.startup.core.AppInitializer (not served; an in-house start-up library): only the member the app calls.
package com.startup.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Starts ARouter. ARouter finds the generated route classes (package com.alibaba.android.arouter.routes)
 * by scanning the APK's dex files, which a JVM doesn't have; there they are found on the class path
 * and put in ARouter's own route cache (SharedPreferences "SP_AROUTER_CACHE": ROUTER_MAP with the
 * class names, LAST_VERSION_NAME/LAST_VERSION_CODE of this package), which ARouter then loads.
 */
public class AppInitializer {

    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    public static void init(Application application, boolean debug) {
        if (debug) {
            ARouter.openLog();
            ARouter.printStackTrace();
        }
        Set<String> routeClasses = findRouteClasses();
        if (!routeClasses.isEmpty()) {
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                SharedPreferences cache = application.getSharedPreferences("SP_AROUTER_CACHE", Application.MODE_PRIVATE);
                cache.edit()
                        .putStringSet("ROUTER_MAP", routeClasses)
                        .putString("LAST_VERSION_NAME", info.versionName)
                        .putInt("LAST_VERSION_CODE", info.versionCode)
                        .commit();
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ARouter.init(application);
    }

    private static Set<String> findRouteClasses() {
        Set<String> names = new HashSet<>();
        String path = ROUTES_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> roots = AppInitializer.class.getClassLoader().getResources(path);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            addClassName(names, file.getName());
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
                            addClassName(names, name.substring(path.length() + 1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't list " + ROUTES_PACKAGE, e);
        }
        return names;
    }

    private static void addClassName(Set<String> names, String fileName) {
        if (fileName.endsWith(".class")) {
            names.add(ROUTES_PACKAGE + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
