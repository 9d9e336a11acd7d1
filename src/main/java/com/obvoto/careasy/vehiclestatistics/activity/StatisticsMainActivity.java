/*
 * Presents three statistics fragments (dispatch, vehicle models and vehicle usage) in a pager. The
 * pages are switched by three custom text tabs with indicator views, and a TabLayout is also bound
 * to the same pager. initViews builds the fragment list and adapter, and then setupActionBar
 * styles the title bar. Each tab click first clears every highlight through resetTabs, then
 * activates the clicked tab and moves the pager to its page without animation. The pages run in
 * the order dispatch, models, usage, so the usage tab maps to page 2 and the models tab to page 1.
 */
package com.obvoto.careasy.vehiclestatistics.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.fragment.DispatchStatisticsFragment;
import com.obvoto.careasy.vehiclestatistics.fragment.VehicleModelsStatisticsFragment;
import com.obvoto.careasy.vehiclestatistics.fragment.VehicleUsageStatisticsFragment;

import java.util.ArrayList;

/**
 * Registered with ARouter, so it can be opened through this path string.
 */
@Route(path = "/vehiclestatistics/activity/StatisticsMainActivity")
public class StatisticsMainActivity extends BaseActivity implements View.OnClickListener {


    private ViewPagerCompat viewPager;
    private String[] tabTitles;
    private TabLayout tabLayout;
    /**
     * The order in which fragments are added here fixes the page indices that onClick uses.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private TextView dispatchTab;
    private View dispatchIndicator;

    private TextView usageTab;
    private View usageIndicator;

    private TextView modelsTab;
    private View modelsIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_main_activity);
        initViews();
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getString(R.string.statistics_car_statistics));

            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        dispatchTab = (TextView) findViewById(R.id.dispatch_tv);
        dispatchTab.setOnClickListener(this);
        dispatchIndicator = findViewById(R.id.dispatch_view);

        usageTab = (TextView) findViewById(R.id.usage_tv);
        usageTab.setOnClickListener(this);
        usageIndicator = findViewById(R.id.usage_view);

        modelsTab = (TextView) findViewById(R.id.models_tv);
        modelsTab.setOnClickListener(this);
        modelsIndicator = findViewById(R.id.models_view);

        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Titles are indexed by page position in getPageTitle, so this array needs at least as
        // many entries as there are fragments.
        tabTitles = getResources().getStringArray(R.array.statistics_tab_title);

        fragments.add(DispatchStatisticsFragment.newInstance());
        fragments.add(VehicleModelsStatisticsFragment.newInstance());
        fragments.add(VehicleUsageStatisticsFragment.newInstance());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // A limit equal to the title count keeps every page's fragment alive off screen, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.setViewTouchMode(true);
        // Starts on the dispatch page and highlights its tab to match.
        viewPager.setCurrentItem(0, false);
        resetTabs();
        dispatchTab.setActivated(true);
        dispatchIndicator.setVisibility(View.VISIBLE);
        // Makes the TabLayout build its tabs from the adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        resetTabs();
        if (v.getId() == R.id.dispatch_tv) {
            dispatchTab.setActivated(true);
            dispatchIndicator.setVisibility(View.VISIBLE);
            // The check skips a redundant page change when the dispatch page is already showing.
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, false);
            }
        } else if (v.getId() == R.id.usage_tv) {
            usageTab.setActivated(true);
            usageIndicator.setVisibility(View.VISIBLE);
            // Usage is page 2 because its fragment was added third.
            if (viewPager.getCurrentItem() != 2) {
                viewPager.setCurrentItem(2, false);
            }
        } else if (v.getId() == R.id.models_tv) {
            modelsTab.setActivated(true);
            modelsIndicator.setVisibility(View.VISIBLE);
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }
    /**
     * Clears the highlight and hides the indicator on all three tabs. Each caller then activates
     * one tab, so at most one tab is active at a time.
     */
    private void resetTabs () {
        dispatchTab.setActivated(false);
        dispatchIndicator.setVisibility(View.GONE);

        modelsTab.setActivated(false);
        modelsIndicator.setVisibility(View.GONE);

        usageTab.setActivated(false);
        usageIndicator.setVisibility(View.GONE);
    }

}
