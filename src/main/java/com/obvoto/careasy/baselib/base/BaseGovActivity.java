/*
 * Wraps each of six Activity callbacks of BaseActivity, from onCreate to onDestroy, with an info
 * log under the fixed tag BaseGovActivity, then hands control to the superclass unchanged.
 */
package com.obvoto.careasy.baselib.base;

import android.os.Bundle;
import android.util.Log;

/**
 * 类的用途：记录gov 模块生命周期
 */
public class BaseGovActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logging comes before super, so the line is written even if the parent's onCreate fails;
        // subclasses log under this same tag.
        Log.i("BaseGovActivity", "onCreate: ");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.i("BaseGovActivity", "onStart: ");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i("BaseGovActivity", "onResume: ");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i("BaseGovActivity", "onPause: ");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i("BaseGovActivity", "onStop: ");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i("BaseGovActivity", "onDestroy: ");
        super.onDestroy();
    }
}
