/*
 * Shows two child pages in a ViewPager, with two tab labels and an underline cursor that slides
 * between them. onCreateView binds the views first, then sizes the cursor to half the screen
 * width, then builds the pager. The first page gets the leader flag from the arguments, or from
 * the static field when the arguments lack it. A tab click selects its page. The pager's callbacks
 * then move the cursor and recolour the labels. The currentPage field, set on selection, is what
 * the scroll handler compares positions against.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.single;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.ArrayList;

/**
 * 租车平台
 */
public class NewSinglePersonFragment extends BaseFragment {
    /**
     * 通用支持控件
     */
    private ViewPager viewPager;
    /**
     * viewpager当前页
     */
    private int currentPage;
    /**
     * 界面控件
     */
    private TextView guid1, guid2;
    private TextView cursor;

    /**
     * 传参变量
     */
    private static boolean currentWillLeader = false;
    /**
     * The flag is passed in the fragment arguments, so each instance keeps its own value and it
     * survives process recreation; the static field is only used when no arguments were set.
     */
    public static NewSinglePersonFragment newInstance(boolean currentWillLeader) {
        NewSinglePersonFragment.currentWillLeader = currentWillLeader;
        NewSinglePersonFragment fragment = new NewSinglePersonFragment();
        Bundle args = new Bundle();
        args.putBoolean("currentWillLeader", currentWillLeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dispatching_rent_diaodu_new_enterprise_single, container, false);
        // Views must be bound first, because the two calls after this dereference cursor and
        // viewPager.
        FindView(v);
        setCursorWidth();
        setupViewPager();
        return v;
    }

    private void FindView(View view) {
        guid1 = (TextView) view.findViewById(R.id.text_tv_guid1);
        guid2 = (TextView) view.findViewById(R.id.text_tv_guid2);
        /** 移动下划线 */
        cursor = (TextView) view.findViewById(R.id.cursor);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With a limit of 2 and only two pages, both child fragments stay created while the other
        // one is shown.
        viewPager.setOffscreenPageLimit(2);
        // Each listener carries its tab index. A click calls setCurrentItem, which drives the
        // page-change callbacks that move the cursor and recolour the labels.
        guid1.setOnClickListener(new TabClickListener(0));
        guid2.setOnClickListener(new TabClickListener(1));
    }


    public void setCursorWidth() {
        // Reads the display width in pixels. For example, a 1080-pixel-wide display gives a
        // 540-pixel cursor, one tab wide.
        Display currDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        // 屏幕宽度的一半
        int screenW = dm.widthPixels / 2;
        RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();// 取控件textView当前的布局参数
        cursorParams.width = screenW;
        cursor.setLayoutParams(cursorParams);// 控件的宽强制设为screenW
    }

    public void setupViewPager(){
        ArrayList<Fragment> fragmentList=new ArrayList<>();
        // A missing key also falls back to the static value, not only absent arguments.
        boolean willLeader = getArguments() != null
                ? getArguments().getBoolean("currentWillLeader", currentWillLeader) : currentWillLeader;
        NewRentSingleSendingCarFragment newRentSingleSendingCarFragment = NewRentSingleSendingCarFragment.newInstance(willLeader);
        // The second page is built with no flag.
        NewRentSingleSentCarFragment newRentSingleSentCarFragment = new NewRentSingleSentCarFragment();
        fragmentList.add(newRentSingleSendingCarFragment);
        fragmentList.add(newRentSingleSentCarFragment);
        // The child fragment manager makes the two pages owned by this fragment rather than by the
        // activity.
        viewPager.setAdapter(new MyFragmentAdapter(
                getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    /**
     * Keeps the cursor under the page being dragged and highlights the selected tab's label.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();// 取控件textView当前的布局参数
            // 本例两页,0到1页滑动的时候，cursor的左边距 = (current_item+position_offset)*imageview的宽度
            if (currentPage == position) {
                cursorParams.leftMargin = (int) (currentPage * cursor.getWidth() + cursor.getWidth() * positionOffset);
            } else if (currentPage > position) {// 1到0页滑动的时候
                cursorParams.leftMargin = (int) (currentPage * cursor.getWidth() - (1 - positionOffset)
                        * cursor.getWidth());

            }

            cursor.setLayoutParams(cursorParams);
        }

        @Override
        public void onPageSelected(int index) {
            currentPage = index;
            // waitshenhe colours the selected tab and tv_c8_color the other. Indexes 2 and 3 grey
            // both labels.
            if (currentPage == 0) {
                guid1.setTextColor(getResources().getColor(
                        R.color.waitshenhe));
                guid2.setTextColor(getResources().getColor(
                        R.color.tv_c8_color));
            }
            if (currentPage == 1) {
                guid1.setTextColor(getResources().getColor(
                        R.color.tv_c8_color));
                guid2.setTextColor(getResources().getColor(
                        R.color.waitshenhe));
            }
            if (currentPage == 2) {
                guid1.setTextColor(getResources().getColor(
                        R.color.tv_c8_color));
                guid2.setTextColor(getResources().getColor(
                        R.color.tv_c8_color));
            }
            if (currentPage == 3) {
                guid1.setTextColor(getResources().getColor(
                        R.color.tv_c8_color));
                guid2.setTextColor(getResources().getColor(
                        R.color.tv_c8_color));
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
    /**
     * Remembers the page index it was built with and jumps to it on click.
     */
    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }
}
