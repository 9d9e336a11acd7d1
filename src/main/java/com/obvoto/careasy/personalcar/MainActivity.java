/*
 * Shows the personalcar_activity_main layout as its whole content after BaseActivity's own
 * onCreate work, with no other logic.
 */
package com.obvoto.careasy.personalcar;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalcar_activity_main);
    }
}
