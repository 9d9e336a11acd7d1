package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.obvoto.careasy.baselib.AppResources;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.fragment.NewVersionPersonOrderMainFragment;

/**
 *司务 个人中心订单界面
 */

public class PersonOrderFragmentActivity extends BaseActivity {

    /**
     * Hosts the personal order list by adding its fragment into the root container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.car_easy_main_order_fragment_activity);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new NewVersionPersonOrderMainFragment();
        // Adds a new fragment on every create, including after recreation, which may stack a copy
        // on top of any fragment the framework restored.
        fragmentTransaction.add(AppResources.IdRes.root_fl, fragment);
        fragmentTransaction.commit();
    }

}
