/*
 * Shows the driver's current and history tasks as two pages of a ViewPager, with a two-tab strip
 * and a sliding cursor above it. Which pair of page fragments is created depends on
 * CarEasyApplication.modeName, which DriverTaskFragment stores before adding this fragment.
 * Tapping a tab moves the pager. Pager callbacks move the cursor and recolour the tab labels,
 * sharing the currentPage field to tell which way a scroll is going.
 */
package com.obvoto.careasy.baselib.base.maintab.driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseRentFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment.CurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment.HistoryTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.fragment.RentCurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.fragment.RentHistoryTaskFragment;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.util.ArrayList;

public class DriverTaskSingleFragment extends BaseRentFragment {
    private RelativeLayout mTopBar;
    private TextView firstTabText;
    private TextView secondTabText;
    /**
     * Index of the selected page, 0 or 1. onPageSelected writes it, and onPageScrolled reads it to
     * place the cursor.
     */
    private int currentPage;
    private TextView cursorView;
    private ViewPager viewPager;
    private TextView actionBarTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_main_new_version_order, container, false);
        LogUtils.log("DriverTaskSingleFragment", "onCreateView");
        firstTabText = view.findViewById(R.id.text_tv_guid1);
        secondTabText = view.findViewById(R.id.text_tv_guid2);
        firstTabText.setText(getString(R.string.currenttask));
        secondTabText.setText(getString(R.string.historytask));
        cursorView = view.findViewById(R.id.cursor);
        actionBarTitle = view.findViewById(R.id.actionbar_title);
        actionBarTitle.setText(R.string.privatecartask);
        // Runs only after cursorView has been found above, since it resizes that view.
        updateCursorWidth();
        viewPager = view.findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both page fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
        firstTabText.setOnClickListener(new TabClickListener(0));
        secondTabText.setOnClickListener(new TabClickListener(1));
        // Needs viewPager, which is assigned a few lines above.
        setupViewPager();

        mTopBar = view.findViewById(R.id.rl_top);
        // The new LinearLayout params expect the top bar's parent to be a LinearLayout. The top
        // margin of one status-bar height keeps the bar below the status bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ShapeUtils.getStatusBarHeight(getActivity()), 0, 0);
        mTopBar.setLayoutParams(lp);
        Button btnBack = view.findViewById(R.id.btn_title_back);
        // INVISIBLE rather than GONE keeps the button's space in the top bar.
        btnBack.setVisibility(View.INVISIBLE);
        return view;
    }

    public void updateCursorWidth() {
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Half the screen per tab: on a 1080-pixel-wide screen, the cursor is 540 pixels wide.
        int cursorWidth = screenWidth / 2;
        // The cast requires the cursor's parent to be a LinearLayout.
        LinearLayout.LayoutParams cursorParams = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        cursorParams.width = cursorWidth;
        cursorView.setLayoutParams(cursorParams);
    }

    public void setupViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // YES selects CurrentTaskFragment and HistoryTaskFragment. Any other value, including
        // null, selects the Rent variants.
        if ("YES".equals(CarEasyApplication.modeName)) {
            CurrentTaskFragment currentTaskFragment = CurrentTaskFragment.newInstance(0);
            HistoryTaskFragment historyTaskFragment = HistoryTaskFragment.newInstance(0);
            fragments.add(currentTaskFragment);
            fragments.add(historyTaskFragment);
        } else {
            RentCurrentTaskFragment currentTaskFragment = RentCurrentTaskFragment.newInstance(0);
            RentHistoryTaskFragment historyTaskFragment = RentHistoryTaskFragment.newInstance(0);
            fragments.add(currentTaskFragment);
            fragments.add(historyTaskFragment);
        }

        // The child fragment manager makes the pages children of this fragment.
        MyFragmentAdapter mAdapter = new MyFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // The listener keeps the cursor position and tab colours in step with the pager.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    private class TabClickListener implements View.OnClickListener {
        private int position = 0;

        public TabClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(position);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams li = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
            // With a 540-pixel cursor, swiping from page 0 (currentPage 0, position 0, offset 0.5)
            // gives 0*540 + 0.5*540 = 270. Swiping back from page 1 (position 0, offset 0.75)
            // gives 1*540 - 0.25*540 = 405. A position above currentPage leaves the margin as it
            // was.
            if (currentPage == position) {
                // getWidth is the laid-out width, so before the first layout pass the margin
                // computes to 0.
                li.leftMargin = (int) (currentPage * cursorView.getWidth() + positionOffset * cursorView.getWidth());
            } else if (currentPage > position) {
                li.leftMargin = (int) (currentPage * cursorView.getWidth() - (1 - positionOffset) * cursorView.getWidth());
            }
            cursorView.setLayoutParams(li);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // The selected tab uses the waitshenhe colour and the other uses tv_c8_color.
            // Positions other than 0 and 1 change neither.
            if (currentPage == 0) {
                firstTabText.setTextColor(getResources().getColor(R.color.waitshenhe));
                secondTabText.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 1) {
                firstTabText.setTextColor(getResources().getColor(R.color.tv_c8_color));
                secondTabText.setTextColor(getResources().getColor(R.color.waitshenhe));
            }
        }
    }
}
