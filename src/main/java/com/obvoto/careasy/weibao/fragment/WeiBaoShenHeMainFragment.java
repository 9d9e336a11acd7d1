/*
 * Hosts two list pages in a ViewPager under a pair of tab labels, with a sliding cursor and a
 * count badge. The first page requests orders with isFinish=NO. Tapping a tab selects its page,
 * selecting a page recolors the labels, and scrolling moves the cursor. The badge starts from the
 * checkCount argument, and each WeiBaoShenHeCountEvent updates it; the first page posts one after
 * every successful load. The subscription lasts from onCreateView to onDestroyView.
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
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeCountEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoShenHeMainFragment extends BaseFragment{

    private TextView tab1;
    private TextView tab2;
    private ViewPager viewPager;
    private TextView cursor;
    private int currentPage;
    private String checkCount;
    private BadgeView badge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R2.layout.car_easy_re_weibao_shenhe_main, container, false);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            checkCount = bundle.getString("checkCount");
        }
        badge = (BadgeView)rootView.findViewById(R2.id.num);
        tab1 = (TextView)rootView.findViewById(R2.id.text_tv_guid1);
        tab2 = (TextView)rootView.findViewById(R2.id.text_tv_guid2);
        tab1.setText(getString(R2.string.nomaintanceshenhe));
        tab2.setText(getString(R2.string.maintanceshenhe1));
        cursor = (TextView)rootView.findViewById(R2.id.cursor);
        // Sized before any scrolling so that onPageScrolled can use the cursor width as one tab's
        // span.
        adjustCursorWidth();
        viewPager = (ViewPager)rootView.findViewById(R2.id.viewpager);
        // With two pages, a limit of 2 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(2);
        tab1.setOnClickListener(new TabClickListener(0));
        tab2.setOnClickListener(new TabClickListener(1));
        initPager();
        // The badge is hidden when the count is empty or 0. Any other text is shown as it is.
        if (JsonUtils.isEmpty(checkCount) || android.text.TextUtils.equals("0", checkCount)){
            badge.setVisibility(View.GONE);
        }else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(checkCount);
            badge.setBadgePosition(2);
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoShenHeCountEvent event) {
        // Follows the same show or hide rule as onCreateView. It runs on the main thread because
        // it changes the badge view.
        if (event != null){
            checkCount = event.getCheckCount();
            if (JsonUtils.isEmpty(checkCount) || android.text.TextUtils.equals("0", checkCount)){
                badge.setVisibility(View.GONE);
            }else {
                badge.setVisibility(View.VISIBLE);
                badge.setText(checkCount);
                badge.setBadgePosition(2);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void adjustCursorWidth() {
        Display currDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        // Half the screen width is one tab's share. For example, a 1080 px screen gives a 540 px
        // cursor.
        int screenWidth = dm.widthPixels / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        params.width = screenWidth;
        cursor.setLayoutParams(params);

    }

    public void initPager(){
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        WeiBaoWaitShenHeFragment waitFragment = new WeiBaoWaitShenHeFragment();
        WeiBaoHasShenHeFragment hasFragment = new WeiBaoHasShenHeFragment();
        fragmentList.add(waitFragment);
        fragmentList.add(hasFragment);
        // The child fragment manager nests both pages in this fragment. List order 0 then 1
        // matches the indices given to the tab listeners.
        MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private class TabClickListener implements View.OnClickListener{

        /**
         * Page index selected when this tab is tapped.
         */
        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(int i) {
            // i对应了前面所选中的tab
            currentPage = i;
            // The selected tab gets the highlight color and the other tab the muted one.
            if (currentPage == 0) {
                tab1.setTextColor(getResources().getColor(R2.color.waitshenhe));
                tab2.setTextColor(getResources().getColor(R2.color.tv_c8_color));

            }
            if (currentPage == 1) {
                tab1.setTextColor(getResources().getColor(R2.color.tv_c8_color));
                tab2.setTextColor(getResources().getColor(R2.color.waitshenhe));
            }

        }

        @Override
        public void onPageScrolled(int i, float arg1, int arg2) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
            // i is the left page of the two on screen, and arg1, from 0 to 1, is how far the right
            // page has moved in. Both branches give (i + arg1) * width. With width 540, dragging
            // forward from page 0 at arg1 0.5 gives 270. Dragging back from page 1 with i 0 and
            // arg1 0.25 gives 540 - 0.75 * 540 = 135.
            if (currentPage == i) {

                params.leftMargin = (int) (currentPage * cursor.getWidth() + cursor.getWidth() * (arg1));
            } else if (currentPage > i) {

                params.leftMargin = (int) (currentPage * cursor.getWidth() - (1.0f - arg1) * cursor.getWidth());
            }
            cursor.setLayoutParams(params);

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
