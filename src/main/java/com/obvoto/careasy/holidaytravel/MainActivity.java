/*
 * Shows the holiday-travel main layout as the activity's content and does nothing else.
 */
package com.obvoto.careasy.holidaytravel;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;

public class MainActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidaytravel_activity_main);
    }
}
