/*
 * Sets scheduledbus_activity_main as the content view once the superclass onCreate has run.
 */
package com.obvoto.careasy.scheduledbus;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduledbus_activity_main);
    }
}
