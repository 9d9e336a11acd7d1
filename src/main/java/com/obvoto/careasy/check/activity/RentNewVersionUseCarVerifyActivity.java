/*
 * Shows use-car review as two swipe-locked pages, the waiting fragment first and the
 * already-reviewed fragment second, tied to a SlidingTabLayout. ButterKnife binds the views, the
 * action bar gets the userverfiery title and a back arrow that finishes, and initPager attaches
 * the fragments. The starting tab comes from the "sequence" extra, defaulting to 0.
 */
package com.obvoto.careasy.check.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.check.fragment.RentUseCarCheckedFragment;
import com.obvoto.careasy.check.fragment.RentUseCarWaitVerFragment;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;

/**
 * This path is the one the review hub builds for both use-car labels.
 */
@Route(path = "/check/RentNewVersionUseCarVerifyActivity")
public class RentNewVersionUseCarVerifyActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so these fields are non-private and are null until
     * that call.
     */
    @BindView(R.id.ll_cartypr)
    ViewPagerCompat mPager;
    @BindView(R.id.iv_no_line)
    SlidingTabLayout mTabLayout;

    /**
     * The list order defines the tab index: 0 is waiting, 1 is reviewed, matching "sequence".
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private String[] tabTitles;

    private int sequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_easy_use_car_verify_new);
        // Must run before initPager, which uses the bound pager and tab layout.
        ButterKnife.bind(this);

        onSaved();
        initPager();
    }

    private void onSaved() {
        ActionBar mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionBarTitle = mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getString(R.string.userverfiery));
            Button backBtn = mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击返回箭头后结束
                    finish();
                }
            });
            mActionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initPager() {
        Intent intent = getIntent();
        if (null != intent) {
            //初始选中的页签
            sequence = intent.getIntExtra("sequence",0);
        }
        // Titles come from use_car_verify, so they pair by index with the two fragments added
        // below.
        tabTitles = getResources().getStringArray(R.array.use_car_verify);

        fragments.add(new RentUseCarWaitVerFragment());
        fragments.add(new RentUseCarCheckedFragment());

        // Keeping both pages off-screen means switching tabs does not tear down the other
        // fragment.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.setViewTouchMode(false);
        //viewPager加载adapter
        mTabLayout.setViewPager(mPager, tabTitles, this, fragments);
        // false jumps straight to the requested tab without a scroll animation.
        mPager.setCurrentItem(sequence, false);
    }
}
