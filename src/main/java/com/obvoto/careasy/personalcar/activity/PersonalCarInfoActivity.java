/*
 * Shows three swipeable car lists for one plate number (running, abnormal and static), with a
 * sliding cursor under the tab labels. onCreate sets up the action bar, then finds the views, then
 * sizes the cursor, then builds the fragments. That order matters because the later steps use the
 * views that initViews finds. The car lists, plate number and starting tab are read from static
 * fields, so every instance shares them. Tab clicks and swipes both go through the ViewPager,
 * whose page listener moves the cursor and recolours the labels.
 */
package com.obvoto.careasy.personalcar.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarLocationBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarStatusListBean;
import com.obvoto.careasy.baselib.base.clusterutil.fragment.AbnormalCarFragment;
import com.obvoto.careasy.baselib.base.clusterutil.fragment.RunningCarFragment;
import com.obvoto.careasy.baselib.base.clusterutil.fragment.StaticCarFragment;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalCarInfoActivity extends BaseActivity {

    private TextView tabRunning, tabAbnormal, tabStatic, cursorView;

    /**
     * Index of the last selected page, set in onPageSelected; onPageScrolled compares it with the
     * scroll position to tell a forward drag from a backward one.
     */
    private int currentPage;

    private ViewPager viewPager;

    private static List<CarLocationBean> runningCars; // 运行中的车列表

    private static List<CarLocationBean> staticCars; // 静止的车列表

    private static List<CarStatusListBean> abnormalCars; // 异常的车列表

    private static String plateNo;

    /**
     * As a static int it is 0 until assigned, so the running tab opens first.
     */
    private static int initialTab; // 默认选中的TAB

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_car_info);

        initActionBar();
        initViews();
        initCursorWidth();
        onSaved();
    }


    /**
     * 创建三个fragment并选中默认TAB
     */
    public void onSaved() {
        // The fragment order fixes the page indexes (0 running, 1 abnormal, 2 static), which match
        // the TabClickListener indexes and the colour cases in onPageSelected.
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        RunningCarFragment running = new RunningCarFragment();
        running = running.newInstance(runningCars, plateNo);
        list.add(running);
        AbnormalCarFragment abnormal = new AbnormalCarFragment();
        abnormal = abnormal.newInstance(abnormalCars, plateNo);
        list.add(abnormal);
        StaticCarFragment statics = new StaticCarFragment();
        statics = statics.newInstance(staticCars, plateNo);
        list.add(statics);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // An initialTab other than 0, 1 or 2 matches no branch and leaves the pager on the page it
        // shows once the adapter is set.
        if (initialTab == 0) {
            viewPager.setCurrentItem(0);
        } else if (initialTab == 1) {
            viewPager.setCurrentItem(1);
        } else if (initialTab == 2) {
            viewPager.setCurrentItem(2);
        }
    }

    private void initViews() {
        tabRunning = (TextView) findViewById(R.id.pic_tv_guid0);
        tabAbnormal = (TextView) findViewById(R.id.pic_tv_guid1);
        tabStatic = (TextView) findViewById(R.id.pic_tv_cancle);
        cursorView = (TextView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 4 is more than the three pages, so the pager keeps every fragment instead of
        // rebuilding it on a swipe.
        viewPager.setOffscreenPageLimit(4);
        tabRunning.setOnClickListener(new TabClickListener(0));
        tabAbnormal.setOnClickListener(new TabClickListener(1));
        tabStatic.setOnClickListener(new TabClickListener(2));
    }

    /**
     * Makes the cursor one third of the screen width so it spans one tab: a 1080 px wide screen
     * gives 360 px. The cast needs the cursor's parent to be a LinearLayout.
     */
    public void initCursorWidth() {
        Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        int screenWidth = dm.widthPixels;

        int cursorWidth = screenWidth / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        layoutParams.width = cursorWidth;
        cursorView.setLayoutParams(layoutParams);
    }

    private void initActionBar() {
        // getActionBar returns null when the theme has no action bar, and the custom title and
        // back button are then skipped.
        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            final TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.personal_car_location));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Showing only the custom view hides the default title and home icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
            // Equal values mean the drag started on the current page and moves toward the next
            // one. With a width of 360, position 0 and offset 0.5, the margin is 0 + 180 = 180.
            if (currentPage == position) {
                layoutParams.leftMargin = (int) (position * cursorView.getWidth() + cursorView.getWidth() * positionOffset);
            } else {
                // Dragging back to a lower page: position is the page on the left and offset falls
                // from 1 to 0, so the cursor slides from (position+1)*width down to
                // position*width.
                layoutParams.leftMargin = (int) ((position + positionOffset) * cursorView.getWidth());
            }
            // Setting the params again applies the new margin. getWidth stays 0 until the cursor
            // has been laid out.
            cursorView.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before the recolouring so the next onPageScrolled picks the right branch. The
            // selected tab gets colour c12 and the other two get tv_c7_color.
            currentPage = position;
            if (currentPage == 0) {
                tabRunning.setTextColor(getResources().getColor(R.color.c12));
                tabAbnormal.setTextColor(getResources().getColor(R.color.tv_c7_color));
                tabStatic.setTextColor(getResources().getColor(R.color.tv_c7_color));
            }
            if (currentPage == 1) {
                tabRunning.setTextColor(getResources().getColor(R.color.tv_c7_color));
                tabAbnormal.setTextColor(getResources().getColor(R.color.c12));
                tabStatic.setTextColor(getResources().getColor(R.color.tv_c7_color));
            }
            if (currentPage == 2) {
                tabRunning.setTextColor(getResources().getColor(R.color.tv_c7_color));
                tabAbnormal.setTextColor(getResources().getColor(R.color.tv_c7_color));
                tabStatic.setTextColor(getResources().getColor(R.color.c12));
            }
        }
    }

    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        TabClickListener(int index) {
            this.tabIndex = index;
        }

        @Override
        public void onClick(View view) {
            // Only changes the page; the cursor and label colours follow through the pager's page
            // listener.
            viewPager.setCurrentItem(tabIndex);
        }
    }
}
