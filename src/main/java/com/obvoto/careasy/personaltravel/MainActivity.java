/*
 * Shows the personal-travel home screen: on creation it runs the base activity setup and then
 * inflates the persontravel_activity_main layout, with no other logic.
 */
package com.obvoto.careasy.personaltravel;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;

/**
 * 个人用车首页
 */

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personaltravel.R.layout.persontravel_activity_main);
    }
}
