/*
 * Shows two pages in a ViewPager, ScheduledNotCarFragment first and ScheduledCarFragment second,
 * with two TextView tabs kept in step with them. The title comes from the "titlename" extra or
 * falls back to R.string.dingdanDiaodu. It is shown in a custom action bar view when an action bar
 * exists, and through setTitle otherwise. A tab click only moves the pager. The pager's
 * page-change listener then recolours both tabs through selectTab, so a click and a swipe end in
 * the same code.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment.ScheduledCarFragment;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment.ScheduledNotCarFragment;

import java.util.ArrayList;

/**
 * Gov order dispatch ("订单调度" of the workbench and the dispatcher console): the orders waiting
 * for dispatch and the dispatched ones, on two tabs.
 */
@Route(path = "/dispatchingmodule/gongwuplatform/DiaoDuCarActivity")
public class DiaoDuCarActivity extends BaseAppCompatActivity {

    /**
     * This is a field so the tab click listeners, which run after onCreate returns, can move the
     * pager.
     */
    private ViewPager viewPager;
    private TextView waitingTab;
    private TextView dispatchedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_rent_diaodu_new_enterprise_single);
        String title = getIntent().getStringExtra("titlename");
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The extra may be missing when the screen is opened without it; both title branches
            // use the same fallback string.
            titleView.setText(title != null ? title : getString(R.string.dingdanDiaodu));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // setDisplayOptions(int) replaces every display flag, so only the custom view with the
            // back button and title is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        } else {
            setTitle(title != null ? title : getString(R.string.dingdanDiaodu));
        }
        waitingTab = (TextView) findViewById(R.id.text_tv_guid1);
        dispatchedTab = (TextView) findViewById(R.id.text_tv_guid2);
        waitingTab.setText(R.string.enterprise_tab_sending);
        dispatchedTab.setText(R.string.enterprise_tab_sent);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Page index and tab are paired by position: 0 goes with waitingTab and 1 with
        // dispatchedTab. Reordering the pages means changing selectTab and both click listeners to
        // match.
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(new ScheduledNotCarFragment());
        pages.add(new ScheduledCarFragment());
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        // The listener is attached only after this, so setCurrentItem(0) cannot trigger a
        // recolour; the first page's tab colours are set by hand here.
        selectTab(0);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        waitingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        dispatchedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * The tab at the given position gets R.color.waitshenhe and the other gets
     * R.color.tv_c8_color. For example, position 1 turns waitingTab to tv_c8_color and
     * dispatchedTab to waitshenhe. Any position other than 0 or 1 leaves both tabs in tv_c8_color.
     */
    private void selectTab(int position) {
        waitingTab.setTextColor(getResources().getColor(position == 0 ? R.color.waitshenhe : R.color.tv_c8_color));
        dispatchedTab.setTextColor(getResources().getColor(position == 1 ? R.color.waitshenhe : R.color.tv_c8_color));
    }
}
