/*
 * Lets the user search for a flight in two swipeable tabs, SearchByFlightNumberFragment, which
 * receives the "time" extra, and SearchByRiseAndDownAddressFragment, held in a ViewPagerCompat
 * with a TitleInIndicatorView. onCreate reads the extra before setupPager so that addTabs can hand
 * searchTime to the first fragment. The page-change callbacks keep the indicator in step with
 * swipes and record the current and settled positions. When a screen started with request code 111
 * answers 111, this activity returns 111 to its own caller and closes.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.base.viewpager.TitleInIndicatorView;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.PersonTravelMainTabAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.airplane.SearchByFlightNumberFragment;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.airplane.SearchByRiseAndDownAddressFragment;

import java.util.ArrayList;
import java.util.List;

public class FlightSearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPagerCompat viewPager;
    private TitleInIndicatorView indicatorView;
    /**
     * Index of the selected tab, updated by onPageSelected; starts at the value addTabs returns.
     */
    private int currentPosition;
    private PersonTravelMainTabAdapter tabAdapter;
    protected List<TabInfo> tabs = new ArrayList<TabInfo>();
    /**
     * Stays -1 until the pager first comes to rest, then copies currentPosition each time
     * scrolling goes idle.
     */
    protected int settledPosition = -1;
    /**
     * May be null when the starting Intent carries no "time" extra; it is passed on unchanged.
     */
    private String searchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_flight_search_activity);
        initActionBar();
        readTimeFromIntent();
        initViews();
        setupPager();
    }

    private void readTimeFromIntent() {
        searchTime = getIntent().getStringExtra("time");
    }

    private void initViews() {
        indicatorView = (TitleInIndicatorView) findViewById(R.id.pagerindicator);
        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        // ViewPagerCompat-specific switch set before the adapter is attached.
        viewPager.setViewTouchMode(true);
    }

    private void setupPager() {
        currentPosition = addTabs(tabs);
        tabAdapter = new PersonTravelMainTabAdapter(FlightSearchActivity.this, getSupportFragmentManager(), tabs);
        viewPager.setPageMargin(0);
        viewPager.setPageMarginDrawable(R.color.page_viewer_margin_color1);

        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(this);
        // Matching the limit to the tab count keeps every fragment alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(tabs.size());
        indicatorView.init(currentPosition, tabs, viewPager);
        // The indicator is hidden only for a single tab; addTabs always adds two, so here it stays
        // visible.
        if (tabs.size() == 1) {
            indicatorView.setVisibility(View.GONE);
        } else {
            indicatorView.setVisibility(View.VISIBLE);
        }
        viewPager.setCurrentItem(currentPosition);
    }
    /**
     * Fills the given list in display order and returns the index of the tab to show first, here
     * the flight-number tab.
     */
    private int addTabs(List<TabInfo> tabs) {
        int position = 0;
        tabs.add(new TabInfo(position++, getString(R.string.by_flight_number), SearchByFlightNumberFragment.newInstance(searchTime)));
        // No PreOrderInfoBean exists on this screen, so the fragment gets null.
        tabs.add(new TabInfo(position++, getString(R.string.by_rise_down_address), SearchByRiseAndDownAddressFragment.newInstance((PreOrderInfoBean)null)));
        return 0;
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBar.setCustomView(R.layout.action_bar_back_login);
            TextView tvTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(getString(R.string.choice_flight));
            Button btnBack = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlightSearchActivity.this.onBackPressed();
                }
            });

            mActionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the page index and partial swipe into an absolute pixel offset; for example
        // page 1 with width 1080, margin 0 and 200 px offset gives 1 * 1080 + 200 = 1280.
        indicatorView.onScrolled(position * (viewPager.getWidth() + viewPager.getPageMargin()) + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicatorView.onSwitched(position);
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            settledPosition = currentPosition;
        }
    }

    /**
     * Result code 111 tells the caller that a flight was saved.
     */
    public void onSaved() {
        setResult(111);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored and the screen stays open.
        super.onActivityResult(requestCode, resultCode, data);
        // A result screen started with request code 111 answers 111 once it saved the flight.
        if (requestCode == 111 && resultCode == 111) {
            onSaved();
        }
    }
}
