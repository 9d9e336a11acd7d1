package com.obvoto.careasy;

import com.startup.core.AppInitializer;
import com.obvoto.careasy.baselib.CarEasyApplication;

public class BaseApplication extends CarEasyApplication {

    @Override
    public void onCreate() {

        AppInitializer.init(this, false);
        super.onCreate();
    }
}
