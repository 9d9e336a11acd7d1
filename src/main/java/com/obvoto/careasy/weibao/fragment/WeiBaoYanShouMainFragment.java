/*
 * Hosts two pages in a ViewPager, WeiBaoWaitYanShouFragment and WeiBaoHasYanShouFragment, under
 * two tab labels with a half-screen-wide sliding cursor. A badge shows a count that starts from
 * the "acceptCount" argument. Each WeiBaoYanShouCountEvent, which the waiting-list fragment posts
 * after every successful load, then replaces that count. The EventBus subscription lasts from
 * onCreateView to onDestroyView. Tapping a label selects its page, and page callbacks move the
 * cursor and recolour the labels.
 */
package com.obvoto.careasy.weibao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.BadgeView;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouCountEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车辆维保验收维修保养主框架页面处理
 */
public class WeiBaoYanShouMainFragment extends BaseFragment{

    private ViewPager viewPager;
    /**
     * The last selected page, 0 at start, used as the base for cursor offsets while swiping.
     */
    private int currentIndex;
    private TextView cursor;
    private TextView waitTab,hasTab;
    private String acceptCount;
    private BadgeView badgeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_re_weibao_shenhe_main,container,false);
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if(bundle != null){
            acceptCount = bundle.getString("acceptCount");
        }

        badgeView = (BadgeView)view.findViewById(R.id.num);
        waitTab = (TextView) view.findViewById(R.id.text_tv_guid1);
        hasTab = (TextView) view.findViewById(R.id.text_tv_guid2);

        waitTab.setText(getString(R.string.nomaintancesyanshou));
        hasTab.setText(getString(R.string.maintancesyanshou1));

        //初始化背景滑块
        cursor = (TextView) view.findViewById(R.id.cursor);
        updateCursorWidth();

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both page views alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        waitTab.setOnClickListener(new TabClickListener(0));
        hasTab.setOnClickListener(new TabClickListener(1));

        setupViewPager();

        // The badge is hidden when the count is empty or "0"; otherwise it shows the count text.
        if(JsonUtils.isEmpty(acceptCount) || TextUtils.equals("0", acceptCount)){
            badgeView.setVisibility(View.GONE);
        }else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(acceptCount);
            badgeView.setBadgePosition(2);
        }


        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoYanShouCountEvent event) {

        // Applies the same show-or-hide rule as onCreateView, to the count from the newest event.
        if(event != null){
            acceptCount = event.getAcceptCount();
            if(JsonUtils.isEmpty(acceptCount) || TextUtils.equals("0", acceptCount)){
                badgeView.setVisibility(View.GONE);
            }else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(acceptCount);
                badgeView.setBadgePosition(2);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private class TabClickListener implements View.OnClickListener{
        /**
         * The page to select: 0 for the waiting tab, 1 for the other.
         */
        private int index = 0;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 滑块宽度设为屏幕宽度的一半
     */
    public void updateCursorWidth() {
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenW = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        // Each of the two tabs is half the screen, so the cursor is too. Example: 1080 px wide
        // gives 540.
        int width = screenW / 2;
        lp.width = width;
        cursor.setLayoutParams(lp);
    }

    public void setupViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        Fragment waitFragment = new WeiBaoWaitYanShouFragment();
        Fragment hasFragment = new WeiBaoHasYanShouFragment();

        fragments.add(waitFragment);
        fragments.add(hasFragment);

        // The child fragment manager nests the two pages inside this fragment's lifecycle.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
            // Swiping toward the next page gives currentIndex*w + w*offset, e.g. index 0, w 540,
            // offset 0.5 give 270. Swiping back gives currentIndex*w - (1-offset)*w, e.g. index 1,
            // offset 0.25 give 540 - 405 = 135. Other cases keep the old margin.
            if (currentIndex == position) {
                lp.leftMargin = (int) (currentIndex * cursor.getWidth() + (cursor.getWidth() * positionOffset));
            } else if (currentIndex > position) {
                lp.leftMargin = (int) (currentIndex * cursor.getWidth() - (1 - positionOffset) * cursor.getWidth());
            }
            cursor.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Updating currentIndex here makes later scroll callbacks measure from the newly
            // selected page.
            currentIndex = position;
            if (currentIndex == 0) {
                waitTab.setTextColor(getResources().getColor(R.color.waitshenhe));
                hasTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if (currentIndex == 1) {
                waitTab.setTextColor(getResources().getColor(R.color.tv_c8_color));
                hasTab.setTextColor(getResources().getColor(R.color.waitshenhe));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
