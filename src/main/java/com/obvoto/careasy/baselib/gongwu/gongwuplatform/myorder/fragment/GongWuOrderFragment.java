/*
 * Hosts five order-list pages in a ViewPager, with five clickable tab headers above them and a
 * cursor bar that slides under the headers while the pager scrolls. Page changes come from three
 * sources: swiping, tapping a tab, or a sticky ToMyOrderFinishEvent that jumps to a given page
 * after a 500 ms delay. The page-change listener moves the cursor and recolours the tabs. The
 * delayed jump runs on the fragment's own Handler, and onDestroy clears it together with the
 * EventBus registration.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ToMyOrderFinishEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：公务用车订单界面，按状态分页显示
 */
public class GongWuOrderFragment extends BaseFragment {

    private TextView tab0;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    /**
     * A TextView used only as the indicator bar; its width is set once to a fifth of the screen
     * and its leftMargin is changed while the pager scrolls.
     */
    private TextView cursorView;
    /**
     * Index of the last selected page, written in onPageSelected and read by onPageScrolled to
     * pick a margin formula.
     */
    private int currentPage;
    private ViewPager viewPager;

    /**
     * Created on the thread that builds the fragment and used only for the delayed page jump, so
     * onDestroy can drop any pending jump.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_gongwu_order, container, false);
        // Must run first, because setCursorWidth and initViewPager read cursorView and viewPager,
        // which are assigned here.
        initViews(view);
        setCursorWidth();
        initViewPager();

        // Registration is only undone in onDestroy, so this check keeps a second onCreateView on
        // the same instance from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event stops it from being delivered again to the next instance that
        // registers.
        EventBus.getDefault().removeStickyEvent(ToMyOrderFinishEvent.class);
        // Drops a page jump still waiting in its 500 ms delay, so it cannot run after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Because it is sticky, an event posted before registration is still delivered as soon as
     * onCreateView registers, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ToMyOrderFinishEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(event.getPosition());
            }
        },500);
    }

    private void initViews(View view) {
        tab0 = (TextView) view.findViewById(R.id.pic_tv_guid0);
        tab1 = (TextView) view.findViewById(R.id.pic_tv_guid1);
        tab2 = (TextView) view.findViewById(R.id.pic_tv_guid2);
        tab3 = (TextView) view.findViewById(R.id.pic_tv_guid3);
        tab4 = (TextView) view.findViewById(R.id.pic_tv_guid4);

        cursorView = (TextView) view.findViewById(R.id.cursor);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 5 is more than enough to keep all five pages alive, so moving between them
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        // Each index must match that page's position in the list built in initViewPager.
        tab0.setOnClickListener(new TabClickListener(0));
        tab1.setOnClickListener(new TabClickListener(1));
        tab2.setOnClickListener(new TabClickListener(2));
        tab3.setOnClickListener(new TabClickListener(3));
        tab4.setOnClickListener(new TabClickListener(4));
    }

    /**
     * 设置底部滚动条的宽度
     */
    public void setCursorWidth() {
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) cursorView
                .getLayoutParams();
        // Integer division, for example 1080 px / 5 = 216 px per tab slot.
        para.width = dm.widthPixels / 5;
        cursorView.setLayoutParams(para);
    }


    public void initViewPager() {
        // The order of additions fixes page positions 0 to 4, which the tab indexes and
        // onPageSelected rely on.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new CarUseRecordAllFragment());//全部
        //待审核
        fragmentList.add(new CarUseRecordWaitCheckFragment());
        //待派车
        fragmentList.add(new CarUseRecordWaitSendCarFragment());
        // Position 3, between the dispatch page and the completed page.
        fragmentList.add(new CarUseRecordWaitJiaoCarFragment());
        //已完成
        fragmentList.add(new CarUseRecordCompleteFragment());
        // The child manager is used because these pages are nested inside this fragment.
        MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // The listener is attached after this call, so onPageSelected does not run for the first
        // page and the tab colours are not set here.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The cast requires the cursor's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorView
                    .getLayoutParams();
            // With a 216 px cursor, position 1 and offset 0.5, this gives 0.5*216 + 1*216 = 324
            // px.
            if (currentPage == position) {//从左往右滑
                // 改变滚动条的x坐标值，进行滚动
                params.leftMargin =
                        (int) (positionOffset * cursorView.getWidth() + (position) * cursorView.getWidth());
            } else {//从右往左滑
                // Same example: (1 + 0.5) * 216 = 324 px.
                params.leftMargin =
                        (int) ((position + positionOffset) * cursorView.getWidth());
            }
            cursorView.setLayoutParams(params);
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each branch below gives the selected tab the waitshenhe colour and sets the other
            // four to tv_c8_color; a position outside 0 to 4 leaves every colour unchanged.
            currentPage = position;
            if (currentPage == 0) {
                tab0.setTextColor(getResources().getColor(R.color.waitshenhe));
                tab1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab4.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 1) {
                tab1.setTextColor(getResources().getColor(R.color.waitshenhe));
                tab0.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab4.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 2) {
                tab2.setTextColor(getResources().getColor(R.color.waitshenhe));
                tab1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab0.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab4.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 3) {
                tab3.setTextColor(getResources().getColor(R.color.waitshenhe));
                tab1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab0.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab4.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 4) {
                tab4.setTextColor(getResources().getColor(R.color.waitshenhe));
                tab1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tab0.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
        }
    }


    /**
     * 头标点击监听
     */
    public class TabClickListener implements View.OnClickListener {
        /**
         * The page position this tab opens.
         */
        private int index = 0;

        TabClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // This goes through the pager's page-change callbacks, so the cursor and tab colours
            // update the same way as for a swipe.
            viewPager.setCurrentItem(index);
        }
    }


}
