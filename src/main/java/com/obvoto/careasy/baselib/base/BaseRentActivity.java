/*
 * Each of the six Activity callbacks from onCreate to onDestroy writes one info log under the
 * fixed tag BaseRentActivity, then calls BaseActivity's version with the same arguments.
 */
package com.obvoto.careasy.baselib.base;

import android.os.Bundle;
import android.util.Log;

/**
 * 类的用途：记录rent 模块生命周期
 */
public class BaseRentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Because the tag is a literal, a subclass's callbacks appear under BaseRentActivity
        // rather than under the subclass's own name.
        Log.i("BaseRentActivity", "onCreate: ");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.i("BaseRentActivity", "onStart: ");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i("BaseRentActivity", "onResume: ");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i("BaseRentActivity", "onPause: ");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i("BaseRentActivity", "onStop: ");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i("BaseRentActivity", "onDestroy: ");
        super.onDestroy();
    }
}
