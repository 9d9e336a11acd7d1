/*
 * Hosts one MainOrderFragment in root_fl and passes it is_gov from the intent, a fixed
 * form_message of "true" and a tab position. The position does not travel in the intent but in a
 * static field that startWithPosition sets before launch.
 */
package com.obvoto.careasy.baselib.base.maintab.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.MainOrderFragment;

/**
 * 主页面订单fragment 页面
 */
public class MainOrderFragmentActivity extends BaseActivity {

    /**
     * Shared by every launch. start() leaves it as it is, so a plain start reuses the last value
     * set by startWithPosition, or 0 if that was never called.
     */
    private static int position = 0;

    public static void start(Context context, int is_gov) {
        Intent intent = new Intent(context, MainOrderFragmentActivity.class);
        intent.putExtra("is_gov", is_gov);
        context.startActivity(intent);

    }

    public static void startWithPosition(Context context, int is_gov, int posi) {
        position = posi;
        Intent intent = new Intent(context, MainOrderFragmentActivity.class);
        intent.putExtra("is_gov", is_gov);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_main_order_fragment_activity);
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        MainOrderFragment fragment = new MainOrderFragment();
        // Defaults to -1 when the caller gave no is_gov extra.
        int is_gov = getIntent().getIntExtra("is_gov", -1);
        Bundle bundle = new Bundle();
        bundle.putInt("is_gov", is_gov);
        bundle.putString("form_message", "true");
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        // Adds the fragment only on a first create; after recreation the restored one is kept.
        ft.add(R.id.root_fl, fragment);
        ft.commit();
    }
}
