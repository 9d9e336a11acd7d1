/*
 * Shows the service-centre car-application fragment as the whole screen. It builds a bare
 * container in code and adds the fragment only on a fresh start.
 */
package com.obvoto.careasy.baselib.base.servericecenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ApplyCarFragmentForServiceCenterMain;

/**
 * Service centre page of the "my" tab: applying for a car at the user's service centre(s).
 */
public class ServericeCenterMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container has no XML id, so one is generated for the fragment transaction to target.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            ApplyCarFragmentForServiceCenterMain fragment = new ApplyCarFragmentForServiceCenterMain();
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
