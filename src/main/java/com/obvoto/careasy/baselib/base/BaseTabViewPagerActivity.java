/*
 * Tab screen built on BaseActivity. onCreate loads a layout that holds a ViewPagerCompat and a
 * SlidingTabLayout, and sets a custom action bar with a back button and a title. It takes the
 * title from the launching intent, then builds one pager page per TabInfo. Subclasses fill
 * tabInfos and supply matching titles through getTabTitles, and the starting tab comes from the
 * intent's "tab" extra.
 */
package com.obvoto.careasy.baselib.base;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorAdapter;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.IllegalInstantException;

public abstract class BaseTabViewPagerActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;

    private String title;

    private String[] tabTitles;

    private TextView titleView;

    protected ViewPagerCompat viewPager;

    /**
     * Starting page index; the "tab" intent extra overrides this default of 0.
     */
    protected int currentTab = 0;

    protected int lastSelectedTab = -1;

    private boolean showDivider = false;

    protected ArrayList<TabInfo> tabInfos = new ArrayList<>();

    protected IndicatorAdapter indicatorAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_tab_and_viewpager_activity);
        initActionBar();
        // onSaved must come after initActionBar because it writes into titleView, which
        // initActionBar looks up.
        onSaved();
        initViewPager();
    }

    private void initActionBar() {
        // Uses the framework action bar; when it is null, no back button or title view is set up.
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setCustomView(R.layout.action_bar_back_login);
            titleView = (TextView) ab.getCustomView().findViewById(R.id.actionbar_title);
            Button back = (Button) ab.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            View titleDivider = ab.getCustomView().findViewById(R.id.divider);
            if (showDivider) {
                titleDivider.setVisibility(View.VISIBLE);
            } else {
                titleDivider.setVisibility(View.GONE);
            }
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Sets the title only when the intent carries extras: a non-empty "titlename" is shown,
     * otherwise the app name.
     */
    protected void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title = bundle.getString("titlename");
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setText(R.string.app_name);
                }
            }
        }
    }

    protected void initViewPager() {

        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        // tabInfos must already hold every tab at this point. For example, three TabInfo entries
        // with only two titles make the check below throw.
        tabTitles = getTabTitles(tabInfos);

        if (tabTitles == null || tabTitles.length != tabInfos.size()) {
            throw new IllegalInstantException("Tab Title Array Error");
        }

        Intent intent = getIntent();
        if (intent != null) {
            currentTab = intent.getIntExtra("tab", currentTab);
        }

        indicatorAdapter = new IndicatorAdapter(this, getSupportFragmentManager(), tabInfos);
        viewPager.setAdapter(indicatorAdapter);
        // The limit equals the tab count, so every page is kept alive once created instead of
        // being rebuilt on swipe.
        viewPager.setOffscreenPageLimit(tabInfos.size());
        viewPager.setCurrentItem(currentTab);
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.setPageMargin(0);
        viewPager.setPageMarginDrawable(R.color.page_viewer_margin_color1);
        // keep the default title set in onSaved() when no title was passed
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Called once from initViewPager with tabInfos; the returned array needs one title per entry,
     * in the same order.
     */
    protected abstract String[] getTabTitles(List<TabInfo> list);
}
