/*
 * Hosts the personal order screen by placing NewVersionPersonOrderMainFragment into the root_fl
 * container of its layout. The window has no title bar.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.fragment.NewVersionPersonOrderMainFragment;

/**
 *司务 个人中心订单界面
 */

public class PersonOrderFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature is requested before super.onCreate and setContentView, because window
        // features must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_main_order_fragment_activity);
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new NewVersionPersonOrderMainFragment();
            // Adds the fragment only on first create; after recreation the framework
            // restores the existing fragment.
            fragmentTransaction.add(R.id.root_fl, fragment);
            fragmentTransaction.commit();
        }
    }

}
