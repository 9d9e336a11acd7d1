/*
 * Shows three route-choosing pages in a ViewPager, with three tab labels and a cursor that slides
 * beneath them. onCreateView registers with EventBus first, so a sticky ToChooseRouteEvent posted
 * earlier reaches onReceiveEvent before initViewPager reads its type to pick the starting page.
 * Tab clicks move the pager. The page-change listener shares currentPage to move the cursor and
 * recolor the tabs. onDestroy unregisters and drops the sticky event.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ToChooseRouteEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseRouteMainFragment extends BaseFragment {
    private TextView firstTab, secondTab, thirdTab;
    private TextView cursorView;

    private int currentPage;

    private ViewPager viewPager;

    /**
     * Until a sticky event arrives, initViewPager uses the type of this freshly built instance.
     */
    private ToChooseRouteEvent routeEvent = new ToChooseRouteEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_re_choose_route_main, container, false);
        // EventBus throws if the same subscriber registers twice, so this check lets the view be
        // recreated while the fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run first, since the next two calls use the views it binds.
        initViews(view);
        setCursorWidth();
        initViewPager();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event stops a later instance from opening on a stale type.
        EventBus.getDefault().removeStickyEvent(ToChooseRouteEvent.class);
    }

    /**
     * Binds the tab views, the cursor and the view pager of the fragment's root view.
     */
    private void initViews(View view) {
        firstTab = view.findViewById(R.id.pic_tv_guid0);
        secondTab = view.findViewById(R.id.pic_tv_guid1);
        thirdTab = view.findViewById(R.id.pic_tv_cancle);
        cursorView = view.findViewById(R.id.cursor);
        viewPager = view.findViewById(R.id.viewpager);
        // A limit of 3 is more than the three pages need, so every page stays alive while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(3);
        firstTab.setOnClickListener(new PageTabClickListener(0));
        secondTab.setOnClickListener(new PageTabClickListener(1));
        thirdTab.setOnClickListener(new PageTabClickListener(2));
    }

    public void setCursorWidth() {
        WindowManager wm = getActivity().getWindow().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // On a 1080 px wide screen the cursor is 360 px, the width of one of the three tabs.
        int initWidth = screenWidth / 3;
        LinearLayout.LayoutParams cursorWidth = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        cursorWidth.width = initWidth;
        cursorView.setLayoutParams(cursorWidth);
    }

    public void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CarTravelFragment());
        fragments.add(new PickUpAndSendStationFragment());
        fragments.add(new PickUpAndSendAirFragment());
        // 给ViewPager设置适配器
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Type 0 opens page 0, types 1–4 open page 1 and types 5–8 open page 2. Any other value
        // leaves the pager on its default first page.
        int type = 0;
        if (null != routeEvent){
            type = routeEvent.getType();
        }
        if (type == 0){
            viewPager.setCurrentItem(0);
        } else if (type == 1 || type == 2
                || type == 3 || type == 4){//跳转到接送站页面
            viewPager.setCurrentItem(1);
        } else if (type == 5 || type == 6
                || type == 7 || type == 8){//跳转到接送机页面
            viewPager.setCurrentItem(2);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ToChooseRouteEvent event){
        if (null != event){
            // A null event is ignored, and the previous event is kept.
            this.routeEvent = event;
        }
    }
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
            // Dragging forward from page 0 with a 360 px cursor at offset 0.5 gives a margin of 0
            // + 180 = 180.
            if (currentPage == position) {
                lp.leftMargin = (int) (currentPage * cursorView.getWidth() + cursorView.getWidth() * positionOffset);
            } else if (currentPage > position) {
                // Here position is the page to the left, and the offset falls from 1 toward 0.
                // With currentPage 1 and offset 0.25, the margin is 360 − 0.75 × 360 = 90.
                lp.leftMargin = (int) (currentPage * cursorView.getWidth() - (1 - positionOffset) * cursorView.getWidth());
            }
            cursorView.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // This also sets which branch onPageScrolled takes on the next drag.
            currentPage = position;
            // The selected tab gets the waitshenhe color and the other two get tv_c8_color.
            if (currentPage == 0) {
                firstTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                secondTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                thirdTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 1) {
                secondTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                firstTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                thirdTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentPage == 2) {
                thirdTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                secondTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                firstTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
        }
    }

    public class PageTabClickListener implements View.OnClickListener {

        /**
         * The index follows the order the pages were added in initViewPager (0 =
         * CarTravelFragment, 1 = station, 2 = airport).
         */
        private int index = 0;

        PageTabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // This triggers onPageSelected, so the cursor and tab colors update the same way as
            // after a swipe.
            viewPager.setCurrentItem(index);
        }

    }

}
