/*
 * Hosts four order pages in a ViewPager, with the full list first, under four tab labels and a
 * sliding cursor. Tapping a tab moves the pager. Scrolling the pager moves the cursor by its own
 * width per page, and selecting a page recolours the labels so only the chosen one uses the
 * highlight colour. onCreateView calls initViews before setIndicatorWidth and setupPager because
 * both use the views it looks up.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;

import java.util.ArrayList;

public class PersonCarOrderFragment extends BaseFragment {

    private TextView tabTextView0;
    private TextView tabTextView1;
    private TextView cursor;
    private TextView tabTextView2;
    private TextView tabTextView3;
    private int selectedTab;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pv = inflater.inflate(R.layout.car_easy_person_order, container, false);

        initViews(pv);
        setIndicatorWidth();
        setupPager();

        return pv;
    }

    private void initViews(View view) {
        tabTextView0 = (TextView) view.findViewById(R.id.pic_tv_guid0);
        tabTextView1 = (TextView) view.findViewById(R.id.pic_tv_guid1);
        tabTextView2 = (TextView) view.findViewById(R.id.pic_tv_guid2);
        tabTextView3 = (TextView) view.findViewById(R.id.pic_tv_guid3);
        cursor = (TextView) view.findViewById(R.id.cursor);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 4 covers all four pages, so the pager never destroys one while swiping and
        // each keeps what it has loaded.
        viewPager.setOffscreenPageLimit(4);

        tabTextView0.setOnClickListener(new TabClickListener(0));
        tabTextView1.setOnClickListener(new TabClickListener(1));
        tabTextView2.setOnClickListener(new TabClickListener(2));
        tabTextView3.setOnClickListener(new TabClickListener(3));
    }

    public void setIndicatorWidth() {
        Display currDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        int screenWidth = dm.widthPixels;// 获取分辨率宽度
        // The cursor spans one of the four tabs, for example 270 pixels on a 1080-pixel-wide
        // screen; onPageScrolled moves it by this width per page.
        int cursorWidth = screenWidth / 4;// 计算indicator的宽度
        LinearLayout.LayoutParams cursorParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        cursorParams.width = cursorWidth;
        cursor.setLayoutParams(cursorParams);
    }

    public void setupPager() {
        ArrayList<Fragment> pageViews = new ArrayList<>();
        // The order of the pages here fixes the tab indexes 0 to 3 used by TabClickListener and
        // onPageSelected.
        pageViews.add(new PersonCarOrderAllFragment());
        pageViews.add(new PersonCarOrdeWaitFragment());
        pageViews.add(new PersonCarOrdeStartFragment());
        pageViews.add(new PersonCarOrdeFinishFragment());

        MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), pageViews);
        viewPager.setAdapter(fragmentAdapter);

        // Set before the listener is added, so onPageSelected does not run for this first page and
        // selectedTab stays at its default of 0.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    @Override

    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Drives the cursor and tab colours from the pager; only scroll and selection events are used.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override

        public void onPageScrollStateChanged(int arg0) {

        }

        @Override

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            LinearLayout.LayoutParams cursorParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();



            // The left margin follows the scroll. With a 270-pixel cursor, position 1 and offset
            // 0.5 give 1.5 × 270 = 405 pixels; both branches compute position plus offset, times
            // the cursor width.
            if (selectedTab == position) {

                cursorParams.leftMargin = (int) (position * cursor.getWidth() + positionOffset * cursor.getWidth());

            } else {

                cursorParams.leftMargin = (int) ((position + positionOffset) * cursor.getWidth());

            }

            cursor.setLayoutParams(cursorParams);

        }

        @Override

        public void onPageSelected(int position) {
            // Stored for onPageScrolled. One of the four branches below then gives the selected
            // label the highlight colour and the other three the plain colour.
            selectedTab = position;

            if (selectedTab == 0) {
                tabTextView0.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabTextView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }

            if (selectedTab == 1) {

                tabTextView1.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabTextView0.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (selectedTab == 2) {
                tabTextView2.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabTextView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView0.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (selectedTab == 3) {
                tabTextView3.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabTextView0.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabTextView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
        }

    }

    /**
     * ViewPager tab的点击监听
     */

    public class TabClickListener implements View.OnClickListener {

        /**
         * Pager index to select on click, fixed when the listener is created.
         */
        private int position = 0;

        TabClickListener(int pos) {
            position = pos;
        }

        @Override

        public void onClick(View arg0) {
            viewPager.setCurrentItem(position);
        }

    }

}
