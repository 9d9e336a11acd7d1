/*
 * Lets the user reorder common addresses and common routes on two pager tabs, then save the order
 * with the right-hand action bar button. onSaved builds the action bar and must run before
 * setupTabs, because addTabs passes that button to the two fragments it creates; if there is no
 * action bar, they receive null. Page-change callbacks keep currentTab on the selected page and
 * move the indicator. A tap on the button calls the static save method of the fragment class that
 * matches currentTab.
 */
package com.obvoto.careasy.baselib.base.address.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedSortAddressFragment;
import com.obvoto.careasy.baselib.base.address.fragment.TGCommonUsedSortRouteFragment;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.base.viewpager.TitleInIndicatorView;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.PersonTravelMainTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class TGCommonUsedSortAddressActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private TitleInIndicatorView pagerIndicator;
    private ViewPagerCompat pager;
    private PersonTravelMainTabAdapter pagerAdapter;

    /**
     * Action bar button shown as finish; it saves the order and is also handed to both fragments.
     */
    private TextView sortButton;
    private int initialTab = 0;
    protected List<TabInfo> tabs = new ArrayList<>();
    protected int currentTab = 0;
    /**
     * Stays -1 until setupTabs settles on the first tab, and is later updated only when scrolling
     * goes idle.
     */
    protected int settledTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_pesron_travel_activity);
        onSaved();
        bindPager();
        setupTabs();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView carModelTextView =
                    (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            carModelTextView.setText(getResources().getString(R.string.common_management));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);

            sortButton = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            sortButton.setVisibility(View.VISIBLE);
            sortButton.setText(getResources().getString(R.string.finish));
            sortButton.setTextColor(getResources().getColor(R.color.c7));

            sortButton.setOnClickListener(this);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                                        finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    private void bindPager() {
        pagerIndicator = (TitleInIndicatorView) findViewById(R.id.pagerindicator);
        pager = (ViewPagerCompat) findViewById(R.id.pager);
        pager.setViewTouchMode(false);
    }

    private void setupTabs() {
        // addTabs fills tabs and returns the starting index, 0 here.
        currentTab = addTabs(tabs);
                // The adapter gets TabInfo entries that already hold fragment instances.
                pagerAdapter = new PersonTravelMainTabAdapter(this, getSupportFragmentManager(), tabs);
        pager.setPageMargin(0);
        pager.setPageMarginDrawable(R.color.page_viewer_margin_color1);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // The limit equals the tab count, 2 here, so both fragments stay alive while the user
        // switches pages.
        pager.setOffscreenPageLimit(tabs.size());
        pagerIndicator.init(currentTab, tabs, pager);
        // With a single tab the indicator is hidden; the two tabs added here keep it visible.
        if(tabs.size() == 1){
            pagerIndicator.setVisibility(View.GONE);
        }else {
            pagerIndicator.setVisibility(View.VISIBLE);
        }
        pager.setCurrentItem(currentTab);
        // Settled right away, since no scroll has taken place yet.
        settledTab = currentTab;
    }

    private int addTabs(List<TabInfo> tabs) {
        int titleIndex = 0;
        int defaultTab = 0;
        tabs.add(new TabInfo(titleIndex++, getString(R.string.commonaddress),TGCommonUsedSortAddressFragment.newInstance(sortButton, this)));
        tabs.add(new TabInfo(titleIndex, getString(R.string.common_route),TGCommonUsedSortRouteFragment.newInstance(sortButton, this)));
        return defaultTab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Total scroll offset in pixels: with a 1080-pixel page, margin 0, position 1 and offset
        // 200, the indicator gets 1280.
        pagerIndicator.onScrolled((pager.getWidth() + pager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        pagerIndicator.onSwitched(position);
        // Set as soon as a page is selected, even mid-scroll, so a tap on the button during a
        // swipe acts on the newly selected tab.
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // settledTab catches up only once the pager is idle.
        if(state == ViewPager.SCROLL_STATE_IDLE)
            settledTab = currentTab;
    }

    @Override
    public void onClick(View view) {
        //只针对两个tab的点击事件处理
        if(currentTab == 0){
            TGCommonUsedSortAddressFragment.submitSort();
        } else if(currentTab == 1){
            TGCommonUsedSortRouteFragment.saveSortOrder();

        }
    }
}
