/*
 * Hosts NewVersionWeiBaoMainFragment in root_fl of a title-less window and hands it a starting
 * position under the key "position".
 */
package com.obvoto.careasy.weibao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.fragment.NewVersionWeiBaoMainFragment;

/**
 * 维保订单fragmentactivity
 */
public class WeiBaoOrderFragmentActivity extends BaseActivity {
    /**
     * Private and assigned nowhere else in this class, so every launch passes 0.
     */
    private static int initialPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉系统自带的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_main_order_fragment_activity);
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //展示维保订单fragment
        NewVersionWeiBaoMainFragment fragment = new NewVersionWeiBaoMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", initialPosition);
        fragment.setArguments(bundle);
        // Added only on a first create; after recreation the restored fragment is kept.
        transaction.add(R.id.root_fl, fragment);
        transaction.commit();
    }
}
