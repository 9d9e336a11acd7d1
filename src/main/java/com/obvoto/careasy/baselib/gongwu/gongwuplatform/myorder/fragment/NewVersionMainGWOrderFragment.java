/*
 * Hosts two order-list tabs in a pager with a tab strip: index 0 is NewVersionGWDoingOrderFragment
 * and index 1 is NewVersionGWHistoryOrderFragment. The arguments choose the starting tab and
 * whether a back button that finishes the activity is shown; without it, the top bar is pushed
 * below the status bar. While registered on the bus, the fragment switches tabs 500 ms after a
 * sticky tab request or a cancel event. These delays go through one Handler, whose pending
 * callbacks onDestroy clears together with the bus registration and the sticky event.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseGovFragment;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ToMyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公务订单主页面
 * 正在处理和历史
 */

public class NewVersionMainGWOrderFragment extends BaseGovFragment {
    private TextView titleView;

    private ViewPagerCompat viewPager;

    private SlidingTabLayout tabLayout;

    private RelativeLayout topLayout;

    /**
     * Holds the delayed tab switches; onDestroy removes every pending callback so none runs
     * against a destroyed fragment's pager.
     */
    private Handler handler = new Handler();

    private String formMessage;
    private String[] tabTitles;
    //初始显示的页签
    private int initialPosition = 0;
    /**
     * Cleared in each initTabs, so building the view again does not add the two tabs twice.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Only the exact string true selects the back-button variant; with no bundle,
            // initialPosition stays 0.
            formMessage = bundle.getString("form_message");
            initialPosition = bundle.getInt("position",0);
        }
        View view ;
        view = inflater.inflate(R.layout.car_easy_main_new_version_order_main,container,false);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.gongwuorder);
        viewPager = (ViewPagerCompat) view.findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        if ("true".equals(formMessage)) {
            Button titleBackBtn = (Button) view.findViewById(R.id.btn_title_back);
            // setCompoundDrawables draws nothing without bounds, unlike its WithIntrinsicBounds
            // variant, so the bounds are set here first.
            Drawable drawable = getResources().getDrawable(R.drawable.zkml_image_selector_nav_back_normal_blue);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleBackBtn.setCompoundDrawables(drawable, null, null, null);
            titleBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            titleBackBtn.setVisibility(View.VISIBLE);
        }else{
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Without the back button, the top bar gets a top margin equal to the status bar
            // height.
            params.setMargins(0, ShapeUtils.getStatusBarHeight(getActivity()), 0, 0);
            topLayout.setLayoutParams(params);

            Button titleBackBtn = (Button) view.findViewById(R.id.btn_title_back);
            titleBackBtn.setVisibility(View.INVISIBLE);
        }
        initTabs();
        // Registered after initTabs, because a sticky event is delivered as soon as registration
        // happens and its delayed switch needs the pager to be set up.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    //初始化页签信息
    private void initTabs() {
        tabTitles = getResources().getStringArray(R.array.gw_order_list);
        fragments.clear();
        fragments.add(new NewVersionGWDoingOrderFragment());
        fragments.add(new NewVersionGWHistoryOrderFragment());
        //保留全部页签的Fragment,避免切换时重新加载
        viewPager.setOffscreenPageLimit(fragments.size());
        //禁用ViewPager滑动切换
        viewPager.setViewTouchMode(false);
        tabLayout.setViewPager(viewPager,tabTitles,getActivity(),fragments);
        // Jumps to the starting tab without animation.
        viewPager.setCurrentItem(initialPosition, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event stops it from switching tabs again in any subscriber that
        // registers later.
        EventBus.getDefault().removeStickyEvent(ToMyOrderFinishEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ToMyOrderFinishEvent event){
        //延迟切换到指定页签
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a sticky event with position 1 shows the history tab half a second
                // after it is delivered.
                viewPager.setCurrentItem(event.getPosition());
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyCancleOrderFinishEvent event){
        //延迟切换回第一个页签
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
            }
        }, 500);
    }
}
