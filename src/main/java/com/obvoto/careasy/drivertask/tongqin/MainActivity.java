/*
 * Hosts the driver-task module's main screen: after the base activity setup runs, it sets the
 * drivertask_activity_main layout as its content.
 */
package com.obvoto.careasy.drivertask.tongqin;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.drivertask.R;

public class MainActivity extends BaseActivity {
    public MainActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.drivertask_activity_main);
    }
}
