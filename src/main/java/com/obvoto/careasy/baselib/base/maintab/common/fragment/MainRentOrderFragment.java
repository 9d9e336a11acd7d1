/*
 * Rent order screen with five tab labels over a ViewPager of five record lists. Tapping a label
 * jumps to its page. An underline cursor one fifth of the screen wide slides under the labels
 * while pages scroll. When a page is selected, its label gets the highlight colour and the other
 * labels get the default colour. The header depends on the "form_message" argument: "true" shows a
 * back button that finishes the activity. Any other value pushes the top bar below the status bar
 * and hides the button. onCreateView must find the cursor before setCursorWidth runs, and the
 * ViewPager before initViewPager runs.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordAllFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordCompleteFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordWaitCheckFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordWaitJiaoCarFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordWaitSendCarFragment;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.util.ArrayList;

public class MainRentOrderFragment extends BaseRentFragment {

    private ViewPager viewPager;
    /**
     * This holds the index of the last selected page, set in onPageSelected and read by
     * onPageScrolled to pick a margin formula. It starts at 0.
     */
    private int currentPage;//当前打开页
    private TextView titleTv ;
    private TextView guid1Tv;
    private TextView guid2Tv;
    private TextView guid3Tv;
    private TextView guid4Tv;
    private TextView guid5Tv;
    private TextView cursor;//下面的横线

    private RelativeLayout topLayout;

    /**
     * Only the exact string "true" enables the back button. A missing argument (null) falls into
     * the else branch without a NullPointerException.
     */
    private String formMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MainRentOrderFragment","onCreateView: ");
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            formMessage = mBundle.getString("form_message");
        }

        View orderView = inflater.inflate(R.layout.car_easy_main_rent_order, container, false);
        guid1Tv = orderView.findViewById(R.id.text_tv_guid1);
        guid2Tv = orderView.findViewById(R.id.text_tv_guid2);
        guid3Tv = orderView.findViewById(R.id.text_tv_guid3);
        guid4Tv = orderView.findViewById(R.id.text_tv_guid4);
        guid5Tv = orderView.findViewById(R.id.text_tv_guid5);
        cursor = orderView.findViewById(R.id.cursor);
        titleTv = orderView.findViewById(R.id.actionbar_title);
        titleTv.setText(R.string.onorder);

        // This reads the activity's window, so the fragment must already be attached, and the
        // cursor view must be looked up first.
        setCursorWidth();



        viewPager = (ViewPager) orderView.findViewById(R.id.viewpager);
        // With five pages, a limit of 5 covers all four off-screen pages. Swiping therefore never
        // destroys a tab's view or the list it loaded.
        viewPager.setOffscreenPageLimit(5);

        // Tab i jumps to page i, so this index must match the order in which pages are added in
        // initViewPager.
        guid1Tv.setOnClickListener(new TabClickListener(0));
        guid2Tv.setOnClickListener(new TabClickListener(1));
        guid3Tv.setOnClickListener(new TabClickListener(2));
        guid4Tv.setOnClickListener(new TabClickListener(3));
        guid5Tv.setOnClickListener(new TabClickListener(4));

        initViewPager();

        topLayout = (RelativeLayout) orderView.findViewById(R.id.rl_top);
        // The string literal is compared first so that a null formMessage is handled without a
        // null check.
        if ("true".equals(formMessage)) {
            Button backBtn = (Button) orderView.findViewById(R.id.btn_title_back);
            Drawable nav_up = getResources().getDrawable(
                    R.drawable.zkml_image_selector_nav_back_normal_blue);
            // 这一步必须要做,否则不会显示.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up
                    .getMinimumHeight());
            backBtn.setCompoundDrawables(nav_up, null, null, null);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
            backBtn.setVisibility(View.VISIBLE);

        } else {
            // The top bar's layout params are replaced by LinearLayout params with a top margin
            // equal to the status bar height. This moves the title below the status bar and
            // assumes rl_top sits in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ShapeUtils.getStatusBarHeight(getActivity()), 0, 0);
            topLayout.setLayoutParams(layoutParams);
            Button backBtn = (Button) orderView.findViewById(R.id.btn_title_back);
            // INVISIBLE keeps the button's space in the layout, unlike GONE, so the title does not
            // shift.
            backBtn.setVisibility(View.INVISIBLE);
        }

        return orderView;
    }

    /**
     * The display width is split into five equal slots, one per tab. For example, a 1080 px wide
     * display gives a 216 px cursor, and integer division drops any remainder.
     */
    public void setCursorWidth() {
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int cursorScreenW = displayMetrics.widthPixels / 5;
        LinearLayout.LayoutParams cursorLayoutParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        cursorLayoutParams.width = cursorScreenW;
        cursor.setLayoutParams(cursorLayoutParams);
    }

    /**
     * One listener is created per tab label and keeps the page index it jumps to.
     */
    private class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * The five pages are built in the same order as labels guid1Tv to guid5Tv. Each call creates
     * new page instances and a new adapter on the child FragmentManager.
     */
    public void initViewPager() {
        final ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        RentCarUseRecordAllFragment rentCarUseRecordAllFragment = new RentCarUseRecordAllFragment(); //全部
        RentCarUseRecordWaitCheckFragment rentCarUseRecordWaitCheckFragment = new RentCarUseRecordWaitCheckFragment();//待审核
        RentCarUseRecordWaitSendCarFragment rentCarUseRecordWaitSendCarFragment = new RentCarUseRecordWaitSendCarFragment();//待派车
        RentCarUseRecordWaitJiaoCarFragment rentCarUseRecordWaitJiaoCarFragment = new RentCarUseRecordWaitJiaoCarFragment();//待交车
        RentCarUseRecordCompleteFragment rentCarUseRecordCompleteFragment = new RentCarUseRecordCompleteFragment();//已完成
        fragmentsList.add(rentCarUseRecordAllFragment);
        fragmentsList.add(rentCarUseRecordWaitCheckFragment);
        fragmentsList.add(rentCarUseRecordWaitSendCarFragment);
        fragmentsList.add(rentCarUseRecordWaitJiaoCarFragment);
        fragmentsList.add(rentCarUseRecordCompleteFragment);

        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragmentsList));
        // Page 0 is set before the listener is attached, so onPageSelected does not run for it. No
        // tab colour is set by this code until the first page change.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // cursor.getWidth() is the laid-out width, so it matches the one-fifth width from
            // setCursorWidth only after the first layout pass. Before that it is 0 and the margin
            // stays 0.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
            // Swiping right from the scrolled page: with width 216, position 1 and offset 0.5,
            // the margin is 216 + 108 = 324.
            if (currentPage <= position) {
                layoutParams.leftMargin = (int) (position * cursor.getWidth() + cursor.getWidth() * positionOffset);
            } else if (currentPage > position) {
                int length = cursor.getWidth();
                // Swiping back from currentPage, where position is the page to its left: width
                // 216, position 1 and offset 0.25 give 432 - 216 * 0.75 = 270. The expression
                // reduces to position * width + width * offset, the same as the other branch.
                layoutParams.leftMargin = (int) ((position + 1) * cursor.getWidth() - length * (1 - positionOffset));
            }
            // Setting the params again triggers a relayout, so the cursor moves on every scroll
            // frame.
            cursor.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // This is stored before recolouring, so the next onPageScrolled call compares against
            // the newly selected page.
            currentPage = position;
            // Exactly one label gets the highlight colour and the other four get the default
            // colour. An index outside 0..4 would change nothing, but the adapter holds exactly
            // five pages.
            if (currentPage == 0) {
                //修改颜色
                guid1Tv.setTextColor(getResources().getColor(R.color.waitshenhe));
                //还原颜色
                guid2Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid3Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid4Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid5Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 1) {
                //修改颜色
                guid2Tv.setTextColor(getResources().getColor(R.color.waitshenhe));
                //还原颜色
                guid1Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid3Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid4Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid5Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 2) {
                //修改颜色
                guid3Tv.setTextColor(getResources().getColor(R.color.waitshenhe));
                //还原颜色
                guid1Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid2Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid4Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid5Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 3) {
                //修改颜色
                guid4Tv.setTextColor(getResources().getColor(R.color.waitshenhe));
                //还原颜色
                guid1Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid2Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid3Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid5Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 4) {
                //修改颜色
                guid5Tv.setTextColor(getResources().getColor(R.color.waitshenhe));
                //还原颜色
                guid1Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid2Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid3Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
                guid4Tv.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
        }
    }
}
