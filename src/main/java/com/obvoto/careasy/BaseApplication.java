package com.obvoto.careasy;

import com.startup.core.AppInitializer;
import com.obvoto.careasy.baselib.CarEasyApplication;

public class BaseApplication extends CarEasyApplication {

    /**
     * The user's organisation type from the saved login (prefs role_type, e.g. GOV or COMPANY).
     */
    private static String roleType = "";

    public static void setRoleType(String roleType) {
        BaseApplication.roleType = roleType;
    }

    @Override
    public void onCreate() {

        AppInitializer.init(this, false);
        super.onCreate();
    }
}
