/*
 * Hosts the order list fragment inside this activity's root container. Both static starters open
 * the same screen, but startUnpaidOrderList also puts an "isUnpay" flag, which onCreate reads with
 * a default of false and passes to the fragment's factory. The fragment is added only on a fresh
 * start, not when the activity is recreated from saved state.
 */
package com.obvoto.careasy.personaltravel.personapply.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.order.fragment.OnlinePersonOrderMainFragment;

@Route(path = "/personaltravel/personapply/activity/OnlineOrderFragmentActivity")
public class OnlineOrderFragmentActivity extends BaseActivity {

    public static void startOrderList(Context context){
        Intent intent = new Intent(context,OnlineOrderFragmentActivity.class);
        context.startActivity(intent);
    }

    public static void startUnpaidOrderList(Context context,boolean isUnpay){
        Intent intent = new Intent(context,OnlineOrderFragmentActivity.class);
        intent.putExtra("isUnpay",isUnpay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_main_order_fragment_activity);
        // On recreation the FragmentManager restores the fragment it already holds, so adding
        // another one here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        boolean isUnpay = getIntent().getBooleanExtra("isUnpay",false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        OnlinePersonOrderMainFragment fragment = OnlinePersonOrderMainFragment.newInstance(isUnpay);
        transaction.add(R.id.root_fl,fragment);
        transaction.commit();
    }
}
