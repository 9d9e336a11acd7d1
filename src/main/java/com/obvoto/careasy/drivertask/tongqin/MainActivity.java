package com.obvoto.careasy.drivertask.tongqin;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.drivertask.ResourceIds;

public class MainActivity extends BaseActivity {
    public MainActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds.LayoutIds.drivertask_activity_main);
    }
}
