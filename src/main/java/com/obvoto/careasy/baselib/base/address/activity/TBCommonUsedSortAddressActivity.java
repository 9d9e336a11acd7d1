/*
 * Sort screen for common addresses and routes: two fragments in a ViewPager, with a title
 * indicator kept in step through the page listener callbacks. The action bar's right title reads
 * "finish", and its click saves the order of whichever tab is showing by calling a static method
 * of that tab's fragment class. onSaved must run before setupPager, because the fragments are
 * created in addTabs with the finishText view that onSaved looks up.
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
import com.obvoto.careasy.baselib.base.address.fragment.TBCommonUsedSortAddressFragment;
import com.obvoto.careasy.baselib.base.address.fragment.TBCommonUsedSortRouteFragment;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.base.viewpager.TitleInIndicatorView;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.PersonTravelMainTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址和路线排序ViewPager
 */

public class TBCommonUsedSortAddressActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private TextView finishText;
    /**
     * ViewPager适配器
     */
    private PersonTravelMainTabAdapter adapter;
    private ViewPagerCompat pager;
    private TitleInIndicatorView pagerIndicator;
    private int savedIndex = 0;
    protected List<TabInfo> tabs = new ArrayList<TabInfo>();
    protected int currentPosition = 0;
    protected int lastSettledPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_pesron_travel_activity);
        // Must come before setupPager: addTabs passes finishText to both fragments, and it is null
        // until this runs, and stays null if there is no action bar.
        onSaved();
        initViewPager();
        setupPager();
    }
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {

            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.common_management));
            Button backBt = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            finishText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            finishText.setVisibility(View.VISIBLE);
            finishText.setText(getResources().getString(R.string.finish));
            finishText.setTextColor(getResources().getColor(R.color.c7));
            finishText.setOnClickListener(this);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
    private void initViewPager() {

        pagerIndicator = (TitleInIndicatorView) findViewById(R.id.pagerindicator);

        pager = (ViewPagerCompat) findViewById(R.id.pager);
        pager.setViewTouchMode(false);
    }
    private void setupPager() {
        currentPosition = addTabs(tabs);
        adapter = new PersonTravelMainTabAdapter(this, getSupportFragmentManager(), tabs);
        pager.setPageMargin(0);
        pager.setPageMarginDrawable(R.color.page_viewer_margin_color1);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // The limit equals the tab count, here 2, so both fragments stay alive while the user
        // switches pages.
        pager.setOffscreenPageLimit(tabs.size());

        pagerIndicator.init(currentPosition, tabs, pager);

        // With the two tabs added here the indicator is always shown; the single-tab branch only
        // matters if addTabs adds fewer.
        if (tabs.size() == 1) {
            pagerIndicator.setVisibility(View.GONE);
        } else {
            pagerIndicator.setVisibility(View.VISIBLE);
        }
        pager.setCurrentItem(currentPosition);
        lastSettledPosition = currentPosition;
    }
    private int addTabs(List<TabInfo> mTabs) {
        mTabs.add(new TabInfo(0, getString(R.string.commonaddress), TBCommonUsedSortAddressFragment.newInstance(finishText,this)));
        mTabs.add(new TabInfo(1, getString(R.string.common_route),TBCommonUsedSortRouteFragment.newInstance(finishText,this)));
        // The returned value is the starting tab, the address page.
        return 0;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the page position into a pixel offset for the indicator; with width 1080,
        // margin 0, position 1 and 200 offset pixels it passes 1080 * 1 + 200 = 1280.
        pagerIndicator.onScrolled((pager.getWidth() + pager.getPageMargin()) * position + positionOffsetPixels);
    }
    @Override
    public void onPageSelected(int position) {
        pagerIndicator.onSwitched(position);
        // onClick reads currentPosition, so the finish action always follows the last selected
        // page.
        currentPosition = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Records the page only once scrolling has stopped, so it never holds a page the user
            // is still swiping past.
            lastSettledPosition = currentPosition;
        }
    }
    @Override
    public void onClick(View v) {
        // Position 0 saves the address order and position 1 submits the route order; any other
        // value does nothing.
        if (currentPosition==0){
            TBCommonUsedSortAddressFragment.saveSortOrder();
        }
        else if (currentPosition==1){

            TBCommonUsedSortRouteFragment.submitSort();
        }
    }
}
