/*
 * Shows three lists of vehicles (running, abnormal, static) as swipeable fragment pages under a
 * row of three tabs with a sliding underline cursor. Callers go through start, which stores the
 * lists, the initial tab and a query key in static fields before launching the activity. onCreate
 * then builds the views and the pages from those fields. The page listener moves the cursor during
 * swipes and recolors the tabs when a page is selected, while tab clicks drive the pager directly,
 * so both the cursor and the tab colors follow the pager index.
 */
package com.obvoto.careasy.baselib.base.clusterutil.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarLocationBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarStatusListBean;
import com.obvoto.careasy.baselib.base.clusterutil.fragment.AbnormalCarFragment;
import com.obvoto.careasy.baselib.base.clusterutil.fragment.RunningCarFragment;
import com.obvoto.careasy.baselib.base.clusterutil.fragment.StaticCarFragment;

import java.util.ArrayList;
import java.util.List;

public class CarInfoActivity extends BaseActivity {
    /**
     * These static fields pass data from start to onCreate. Every instance shares them and each
     * start call overwrites them, so an activity that is recreated later reads whatever the latest
     * call stored.
     */
    private static List<CarLocationBean> runningCarList;
    private static List<CarStatusListBean> abnormalCarList;
    private static List<CarLocationBean> staticCarList;
    private static int selectedTab;
    private static String queryKey;
    private ViewPager viewPager;
    private TextView runningTab,  abnormalTab, staticTab, cursorView;

    /**
     * Index of the last page reported by onPageSelected. It starts at 0, which matches the pager's
     * first page.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_car_info_activity);
        // The order of these calls matters: initCursor and onSaved dereference cursorView and
        // viewPager, which are only assigned in initTabViews.
        initActionBar();
        initTabViews();
        initCursor();
        onSaved();
    }

    public static void start(Context context, List<CarLocationBean> runningList, List<CarStatusListBean> abnormalList, List<CarLocationBean> staticList,
                             int selectTab, String key) {
        runningCarList = runningList;
        abnormalCarList = abnormalList;
        staticCarList = staticList;
        selectedTab = selectTab;
        queryKey = key;
        Intent intent = new Intent(context, CarInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The order in which pages are added here fixes the tab indices used elsewhere: 0 is running,
     * 1 is abnormal and 2 is static. Each fragment receives its own list and the shared queryKey.
     */
    public void onSaved() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        RunningCarFragment runningCarFragment = new RunningCarFragment();
        fragments.add(RunningCarFragment.newInstance(runningCarList, queryKey));
        AbnormalCarFragment abnormalCarFragment = new AbnormalCarFragment();
        fragments.add(AbnormalCarFragment.newInstance(abnormalCarList, queryKey));
        StaticCarFragment staticCarFragment = new StaticCarFragment();
        fragments.add(StaticCarFragment.newInstance(staticCarList, queryKey));
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A selectedTab outside 0 to 2 matches none of these branches, so the pager stays on its
        // default first page.
        if (selectedTab == 0) {
            viewPager.setCurrentItem(0);
        } else if (selectedTab == 1) {
            viewPager.setCurrentItem(1);
        } else if (selectedTab == 2) {
            viewPager.setCurrentItem(2);
        }
    }

    private void initTabViews() {
        runningTab = (TextView) findViewById(R.id.pic_tv_guid0);
        abnormalTab = (TextView) findViewById(R.id.pic_tv_guid1);
        staticTab = (TextView) findViewById(R.id.pic_tv_cancle);
        cursorView = (TextView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // There are only three pages, so a limit of 4 keeps every fragment alive instead of
        // rebuilding fragments as the user swipes.
        viewPager.setOffscreenPageLimit(4);
        runningTab.setOnClickListener(new PageTabClickListener(0));
        abnormalTab.setOnClickListener(new PageTabClickListener(1));
        staticTab.setOnClickListener(new PageTabClickListener(2));
    }


    public void initCursor() {
        Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        // Each tab gets a third of the screen width, so a 1080 px wide display gives a 360 px wide
        // cursor.
        int screenW = dm.widthPixels / 3;
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        para.width = screenW;
        cursorView.setLayoutParams(para);
    }

    /**
     * The custom title and back button are set only when the window has an action bar. The back
     * button behaves like the system back key.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(getString(R.string.supervision));
            Button btn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarInfoActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Slides the cursor along with the finger by setting its left margin to the page offset
         * measured in cursor widths. Swiping from page 1 halfway toward page 2 with a 360 px
         * cursor gives (1 + 0.5) × 360 = 540 px, and both branches produce this value.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int arg2) {
            LinearLayout.LayoutParams para;
            para = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
            if (currentPage == position) {
                para.leftMargin = (int) ((position * cursorView.getWidth()) + cursorView.getWidth() * positionOffset);
            } else {
                para.leftMargin = (int) ((position + positionOffset) * cursorView.getWidth());
            }
            cursorView.setLayoutParams(para);
        }

        /**
         * Highlights the selected tab with color c12 and dims the other two with tv_c7_color. The
         * three checks are separate ifs, but only one of them can match a given index.
         */
        @Override
        public void onPageSelected(int arg0) {
            currentPage = arg0;
            if (currentPage == 0) {
                runningTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.c12));
                abnormalTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.tv_c7_color));
                staticTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.tv_c7_color));
            } if (currentPage == 1) {
                runningTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.tv_c7_color));
                abnormalTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.c12));
                staticTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.tv_c7_color));
            }if (currentPage == 2) {
                runningTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.tv_c7_color));
                abnormalTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.tv_c7_color));
                staticTab.setTextColor(CarInfoActivity.this.getResources().getColor(R.color.c12));
            }
        }


    }

    /**
     * Binds each tab to the page index given at construction. Tapping a tab moves the pager, which
     * then fires the page listener to update the cursor and the tab colors.
     */
    public class PageTabClickListener implements View.OnClickListener {
        private int index = 0;

        PageTabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }
}
