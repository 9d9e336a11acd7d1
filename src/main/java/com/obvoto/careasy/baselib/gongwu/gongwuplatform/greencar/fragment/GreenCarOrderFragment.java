/*
 * Shows a three-tab order screen: a ViewPager with three child order-list fragments, three tab
 * labels above it and a sliding cursor under them. onCreateView wires the tabs, sizes the cursor
 * and then builds the pager, so the views must be found before either setup step runs. A tab click
 * only moves the pager. The pager's callbacks then recolor the tabs and slide the cursor, and
 * currentPage carries the selected index between those callbacks.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.fragment;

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

public class GreenCarOrderFragment extends BaseFragment {
    private ViewPager viewPager;//页卡内容
    private TextView waitTab,doingTab,finishedTab;
    private TextView cursorView;//滑动游标
    /**
     * Index of the selected page, 0 to 2; onPageSelected writes it and onPageScrolled reads it.
     */
    private int currentPage = 0;//默认页卡

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_zijia_order, container, false);
        initViews(view);
        initCursor();
        initViewPager();
        return view;
    }

    private void initViews(View view) {
        waitTab = (TextView) view.findViewById(R.id.pic_tv_guid0);
        doingTab = (TextView) view.findViewById(R.id.pic_tv_guid1);
        finishedTab = (TextView) view.findViewById(R.id.pic_tv_guid2);

        cursorView = (TextView) view.findViewById(R.id.cursor);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With only three pages, a limit of 3 keeps every page attached once it is created, so
        // switching tabs does not tear down a page's view and its loaded list.
        viewPager.setOffscreenPageLimit(3);
        //滑动页卡点击
        waitTab.setOnClickListener(new TabClickListener(0));
        // Tab indices must match the order in which initViewPager adds the pages; the first tab
        // maps to 0.
        doingTab.setOnClickListener(new TabClickListener(1));
        finishedTab.setOnClickListener(new TabClickListener(2));
    }

    /*
    获取屏幕宽度并设置游标的宽

     */
    public void initCursor() {
        // Needs an attached activity, which holds while onCreateView runs.
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        //游标宽度为屏幕宽度的三分之一
        int dispalymetricsWidth = metrics.widthPixels / 3;
        // The cast requires the cursor's parent to be a LinearLayout. The width is a third of the
        // screen, one slot per tab: a 1080 px wide screen gives 360 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        layoutParams.width = dispalymetricsWidth;
        cursorView.setLayoutParams(layoutParams);
    }

    /*
     主页面内容
      */
    public  void initViewPager(){
        // The order of adds fixes the page indices used by TabClickListener and onPageSelected.
        ArrayList<Fragment> listViews = new ArrayList<Fragment>();
        listViews.add(new GrrenCarOrdeWaitCheckFragment());
        listViews.add(new GrrenCarOrdeDoingFragment());
        listViews.add(new GrrenCarOrdeFinishedFragment());
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(),listViews));
        viewPager.setCurrentItem(0);
        // The listener is registered after setCurrentItem(0), so that first selection triggers no
        // recolor and the tabs keep their layout colors until a page changes.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /*
        上面的选项卡监听
     */
    public class TabClickListener implements View.OnClickListener {
        /**
         * Pager index this tab selects, fixed by the constructor.
         */
        private int position = 0;
        TabClickListener(int pos){
            position = pos;
        }
        @Override
        public void onClick(View view){
            // Only switches the page; the tab colors and the cursor follow through the pager's
            // callbacks.
            viewPager.setCurrentItem(position);
        }
    }


/*创建滑动监听的接口*/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /*选中页面监听
        * 判断当前是哪项页卡*/
        @Override
        public void onPageSelected(int position) {
            // Stores the index for onPageScrolled, then gives the selected tab the highlight color
            // and the other two the plain color; an index outside 0 to 2 changes no color.
            currentPage = position;
            if (currentPage == 0){
                waitTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                doingTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                finishedTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 1){
                doingTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                waitTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                finishedTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 2){
                finishedTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                doingTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                waitTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
        }
/*
实现视图的滑动效果
 */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The margin is (position + positionOffset) times the cursor width. With a 360 px
            // cursor, dragging halfway from page 1 toward page 2 (position 1, offset 0.5) gives a
            // 540 px margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorView
                    .getLayoutParams();
            if (currentPage == position) {
                layoutParams.leftMargin = (int) (position * cursorView.getWidth() + positionOffset * (cursorView.getWidth()));
            } else {
                layoutParams.leftMargin = (int) ((position + positionOffset) * cursorView.getWidth());
            }
            cursorView.setLayoutParams(layoutParams);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
