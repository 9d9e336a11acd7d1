/*
 * Hosts a two-tab verification screen in which a sliding tab strip drives a pager of two list
 * fragments. onCreate inflates the layout, binds the views, installs a custom action bar whose
 * back button finishes the activity, and then builds the pager. The intent flag
 * "checkOuterOrganAuth" picks which pair of fragment classes fills the pages. The "sequence" extra
 * picks the tab shown first.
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
import com.obvoto.careasy.check.fragment.NewUseCarCheckedFragment;
import com.obvoto.careasy.check.fragment.NewUseCarWaitVerFragment;
import com.obvoto.careasy.check.fragment.UseCarCheckedFragment;
import com.obvoto.careasy.check.fragment.UseCarWaitVerFragment;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;

/**
 * Registers the activity under this route path so it can be opened by path string, with the caller
 * supplying the extras read in initViewPager.
 */
@Route(path = "/check/NewVersionUseCarVerifyActivity")
public class NewVersionUseCarVerifyActivity extends BaseActivity{
    @BindView(R.id.ll_cartypr)
    ViewPagerCompat mPager;
    @BindView(R.id.iv_no_line)
    SlidingTabLayout mTabLayout;

    /**
     * When true, the pages use the New* fragment pair; otherwise they use the older pair. It stays
     * false when the intent lacks the flag.
     */
    private boolean outerOrganAuth;
    /**
     * Index of the tab shown first, taken from "sequence" and defaulting to 0; for example,
     * sequence=1 opens the second tab.
     */
    private int initialPage;
    private String[] verifyTabTitles;
    /**
     * Page fragments in tab order: the WaitVer fragment is at index 0 and the Checked fragment at
     * index 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_easy_use_car_verify_new);
        // Binding must happen before initViewPager, which dereferences mPager and mTabLayout.
        ButterKnife.bind(this);
        onSaved();
        initViewPager();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.userverfiery));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViewPager() {
        Intent intent = getIntent();
        if (intent != null) {
            outerOrganAuth = intent.getBooleanExtra("checkOuterOrganAuth", false);
            initialPage = intent.getIntExtra("sequence", 0);
        }
        verifyTabTitles = getResources().getStringArray(R.array.use_car_verify);
        if (outerOrganAuth){
            fragments.add(new NewUseCarWaitVerFragment());
            fragments.add(new NewUseCarCheckedFragment());
        }else {
            fragments.add(new UseCarWaitVerFragment());
            fragments.add(new UseCarCheckedFragment());
        }

        // A limit equal to the fragment count (2) keeps both pages alive, so switching tabs does
        // not recreate them.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.setViewTouchMode(false);
        // Titles and fragments are matched by index, so the first string in use_car_verify labels
        // the first fragment.
        mTabLayout.setViewPager(mPager, verifyTabTitles, this, fragments);
        // Passing false jumps straight to the requested tab without a scroll animation.
        mPager.setCurrentItem(initialPage, false);
    }
}
