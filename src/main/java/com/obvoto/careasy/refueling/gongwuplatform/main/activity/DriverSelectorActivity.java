/*
 * Lets the user pick a driver from two tabbed lists, own-unit drivers and external-unit drivers,
 * hosted in a pager with a sliding tab strip. initViews builds both fragments and binds them to
 * the tabs before the action bar is set up. The activity also listens for the add-external-driver
 * dialog. When a driver is added, it asks the external list fragment to reload through
 * onFirstVisible.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.AddExternalDriverDialog;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.ExternalUnitDriverListFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.ThisUnitDriverListFragment;

import java.util.ArrayList;

public class DriverSelectorActivity extends BaseActivity implements AddExternalDriverDialog.OnDriverAddedListener {
    private ViewPagerCompat viewPager;

    private SlidingTabLayout tabLayout;

    /**
     * Page order: index 0 is the own-unit list and index 1 the external list; the titles array is
     * matched to pages by this index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Kept separately so onDriverAdded can reach the external list without looking it up in the
     * pager.
     */
    private ExternalUnitDriverListFragment externalDriverFragment;

    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_driver_selector_activity);
        initViews();
        setupActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(R.string.refueling_title_driver_selector);
            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        titles = getResources().getStringArray(R.array.refueling_selector_driver_title);

        // 本单位
        fragments.add(ThisUnitDriverListFragment.newInstance());
        // 外单位
        externalDriverFragment = ExternalUnitDriverListFragment.newInstance();
        fragments.add(externalDriverFragment);

        // With two pages, a limit of two keeps both fragments retained rather than destroyed when
        // off screen. This keeps the external fragment attached for onDriverAdded.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setViewTouchMode(false);
        viewPager.setCurrentItem(0, false);
        tabLayout.setViewPager(viewPager, titles, DriverSelectorActivity.this, fragments);
    }

    @Override
    public void onDriverAdded() {
        if (externalDriverFragment != null && externalDriverFragment.isAdded()) {
            externalDriverFragment.onFirstVisible();
        }
    }
}
