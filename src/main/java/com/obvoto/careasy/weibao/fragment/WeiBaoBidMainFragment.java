/*
 * Hosts a two-page bid screen: a ViewPager holding a WeiBaoBidingFragment and a
 * WeiBaoBidedFragment, two tab labels, a sliding underline and a count badge. onCreateView reads
 * the optional "bidCount" argument, builds the views and pager, registers for EventBus events, and
 * then sets the badge. A sticky WeiBaoBidFinishEvent switches pages after a 500 ms delay through
 * the shared Handler. A WeiBaoBidCountEvent refreshes the badge. The field currentPage is written
 * by onPageSelected and read by onPageScrolled to position the underline. onDestroy unregisters
 * and drops any pending delayed page switch.
 */
package com.obvoto.careasy.weibao.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.obvoto.careasy.weibao.bean.WeiBaoBidCountEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoBidFinishEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 投标管理Fragment
 */
public class WeiBaoBidMainFragment extends BaseFragment {


    private TextView bidingTextView;
    private TextView bidedTextView;
    private TextView cursorView;
    private ViewPager viewPager;

    /**
     * Index of the last selected page. It starts at 0, matching setCurrentItem(0) in
     * initViewPager.
     */
    private int currentPage;

    /**
     * Created at field initialisation, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();

    private BadgeView badgeView;

    /**
     * The badge text as a string. An empty value or "0" hides the badge.
     */
    private String bidCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_re_weibao_shenhe_main, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            bidCount =  bundle.getString("bidCount");
        }

        badgeView = (BadgeView) view.findViewById(R.id.num);

        bidingTextView = (TextView) view.findViewById(R.id.text_tv_guid1);
        bidedTextView = (TextView) view.findViewById(R.id.text_tv_guid2);

        bidingTextView.setText(getString(R.string.biding));
        bidedTextView.setText(getString(R.string.bided));
        cursorView = (TextView) view.findViewById(R.id.cursor);
        // Must run after cursorView is assigned, because initCursor reads its layout params.
        initCursor();

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both child fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);

        bidingTextView.setOnClickListener(new TabClickListener(0));
        bidedTextView.setOnClickListener(new TabClickListener(1));

        initViewPager();
        // EventBus rejects registering the same subscriber twice. The check lets onCreateView run
        // again for a new view without that failure.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Same visibility rule as the count event handler. For example, "3" shows the badge with
        // text 3, while "0" or an empty string hides it.
        if (JsonUtils.isEmpty(bidCount) || TextUtils.equals("0", bidCount)) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(bidCount);
            badgeView.setBadgePosition(2);
        }
        return view;
    }


    /**
     * Being sticky, an event posted before registration is delivered as soon as register runs,
     * which happens after the pager is built. The 500 ms delay is cancelled if onDestroy clears
     * the handler first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final WeiBaoBidFinishEvent bidFinishEvent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != bidFinishEvent) {
                    viewPager.setCurrentItem(bidFinishEvent.getPosition());
                }
            }
        }, 500);

    }

    /**
     * Replaces bidCount and reapplies the badge rule, ignoring a null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoBidCountEvent bidCountEvent) {
        if (null != bidCountEvent) {
            bidCount = bidCountEvent.getBidCount();
            if (JsonUtils.isEmpty(bidCount) || TextUtils.equals("0", bidCount)) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(bidCount);
                badgeView.setBadgePosition(2);
            }
        }

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registration is made in onCreateView but removed here, so if the view is recreated,
        // the existing registration is kept.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 初始化下滑线
     */
    public void initCursor() {
        // Throws if the fragment is not attached, because getActivity() would be null.
        Display currDisplay = getActivity().getWindow().getWindowManager()
                .getDefaultDisplay();// 获取屏幕分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        currDisplay.getMetrics(dm);
        int displayWidth = dm.widthPixels;
        // The underline spans one of two tabs; a 1080 px wide screen gives 540 px.
        int item_width = displayWidth / 2;// 计算下划线宽度
        // The cast requires cursorView's parent to be a LinearLayout.
        LinearLayout.LayoutParams cursor_Params = (LinearLayout.LayoutParams) cursorView
                .getLayoutParams();
        cursor_Params.width = item_width;// 初始化下划线长度

        cursorView.setLayoutParams(cursor_Params);
    }

    /**
     * 初始化viewpager
     */
    public void initViewPager(){
        ArrayList<Fragment> listViews = new ArrayList<Fragment>(); // 构建数据
        WeiBaoBidingFragment bidingFragment = new WeiBaoBidingFragment();
        WeiBaoBidedFragment bidedFragment = new WeiBaoBidedFragment();


        listViews.add(bidingFragment);
        listViews.add(bidedFragment);

        // Child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), listViews); // 构建adapter
        viewPager.setAdapter(myFragmentAdapter);// 设置viewpager的适配器
        viewPager.setCurrentItem(0);// 显示第一个Fragment
        viewPager.setOnPageChangeListener(new CursorPageChangeListener());// 设置viewPager的滑动监听器
    }






    /**
     * PageChange监听
     */
    private class CursorPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // 开始滑动
            LinearLayout.LayoutParams cursor_Params = (LinearLayout.LayoutParams) cursorView
                    .getLayoutParams();
            // While swiping forward from the current page, for example from 0 to 1 with width 540
            // and offset 0.5, leftMargin = 0*540 + 540*0.5 = 270. Uses cursorView.getWidth(),
            // which is 0 until layout has happened.
            if (currentPage == position) {
                cursor_Params.leftMargin = (int) (currentPage
                        * cursorView.getWidth() + cursorView
                        .getWidth() * positionOffset);
            } else if (currentPage > position) {
                cursor_Params.leftMargin = (int) (currentPage
                        * cursorView.getWidth() - (1 - positionOffset)
                        * cursorView.getWidth());
            }
            cursorView.setLayoutParams(cursor_Params);// 设置下划线位置
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
            // Updated here so later onPageScrolled calls measure from the new page.
            currentPage = position;
            // The selected tab gets the waitshenhe colour and the other gets tv_c8_color. Any
            // position other than 0 or 1 leaves the colours unchanged.
            if (currentPage == 0) {
                bidingTextView.setTextColor(getResources().getColor(R.color.waitshenhe));
                bidedTextView.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if(currentPage == 1){
                bidingTextView.setTextColor(getResources().getColor(R.color.tv_c8_color));
                bidedTextView.setTextColor(getResources().getColor(R.color.waitshenhe));
            }
        }
    }


    /**
     * 顶端导航栏点击事件
     */
    private class TabClickListener implements View.OnClickListener {

        /**
         * Page index to show. The constructor sets it to 0 for the first tab and 1 for the second.
         */
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the item triggers onPageSelected and scroll callbacks, so the underline and
            // colours update through the same path as a swipe.
            viewPager.setCurrentItem(index);
        }
    }


}
