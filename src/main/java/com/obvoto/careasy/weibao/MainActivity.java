/*
 * Shows the weibao main screen by setting the weibao_activity_main layout after BaseActivity's
 * onCreate has run.
 */
package com.obvoto.careasy.weibao;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibao_activity_main);
    }
}
