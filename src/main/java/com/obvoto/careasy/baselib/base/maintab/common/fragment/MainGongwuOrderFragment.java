/*
 * Shows a five-tab pager of car-use record lists, with a cursor bar that slides under the tab
 * labels. Tab taps and the sticky ToMyOrderFinishEvent both move the pager with setCurrentItem,
 * and the pager's change listener then recolors the labels and moves the cursor. currentIndex is
 * the state shared between those callbacks: onPageSelected writes it and onPageScrolled reads it.
 * The cursor is sized to a fifth of the screen width, and its offset on scroll is computed from
 * that width.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.obvoto.careasy.baselib.base.BaseGovFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ToMyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordAllFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordCompleteFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordWaitCheckFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordWaitJiaoCarFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordWaitSendCarFragment;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainGongwuOrderFragment extends BaseGovFragment {

    //Fragment参数
    private String formMessage;

    //tab上面对应的文字
    private  TextView tabView1;
    private  TextView tabView2;
    private  TextView tabView3;
    private  TextView tabView4;
    private  TextView tabView5;

    //显示当前的页
    private ViewPager viewPager;

    //游标
    private TextView cursorView;
    private TextView titleView;

    private RelativeLayout topLayout;//头布局

    private Handler handler = new Handler();

    /**
     * Index of the last selected page, from 0 to 4. It starts at 0, matching the page set in
     * setupPager.
     */
    private int currentIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("MainGongwuOrderFragment", "onCreateView: ");
        Bundle bundle = getArguments();
        if (null != bundle) {
            formMessage = bundle.getString("form_message");
        }
        View view = inflater.inflate(R.layout.car_easy_main_rent_order, container, false);
        tabView1 = (TextView) view.findViewById(R.id.text_tv_guid1);
        tabView2 = (TextView) view.findViewById(R.id.text_tv_guid2);
        tabView3 = (TextView) view.findViewById(R.id.text_tv_guid3);
        tabView4 = (TextView) view.findViewById(R.id.text_tv_guid4);
        tabView5 = (TextView) view.findViewById(R.id.text_tv_guid5);
        cursorView = (TextView)view.findViewById(R.id.cursor);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.onorder);
        // Runs before the pager is built, so the cursor's layout params already carry the
        // one-fifth width when the pager is attached.
        adjustCursorWidth();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 5 on each side exceeds the four other pages, so all five fragments stay
        // created and none is destroyed on swipe.
        viewPager.setOffscreenPageLimit(5);
        //绑定事件监听器
        tabView1.setOnClickListener(new TabClickListener(0));
        tabView2.setOnClickListener(new TabClickListener(1));
        tabView3.setOnClickListener(new TabClickListener(2));
        tabView4.setOnClickListener(new TabClickListener(3));
        tabView5.setOnClickListener(new TabClickListener(4));

        setupPager();
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        //设置顶部的状态条
        if ("true".equals(formMessage)) {
            Button mBackBtn = (Button) view.findViewById(R.id.btn_title_back);
            Drawable backDrawable = getResources().getDrawable(R.drawable.zkml_image_selector_nav_back_normal_blue);
            backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
            mBackBtn.setCompoundDrawables(backDrawable, null, null, null);
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headParams.setMargins(0, ShapeUtils.getStatusBarHeight(getActivity()), 0, 0);
            topLayout.setLayoutParams(headParams);
            Button mBackBtn = (Button) view.findViewById(R.id.btn_title_back);
            mBackBtn.setVisibility(View.INVISIBLE);
        }
        // Registered at the end, so a sticky event delivered during register finds viewPager
        // already set up.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event keeps it from being delivered again to the next registration.
        EventBus.getDefault().removeStickyEvent(ToMyOrderFinishEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The event's position is applied 500 ms later on the main-thread Handler, so onDestroy's
     * removeCallbacksAndMessages can still cancel it. setCurrentItem then triggers the page change
     * listener, which highlights that tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ToMyOrderFinishEvent event) {
        //切换到事件指定的页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(event.getPosition());
            }
        }, 500);
    }

    /**
     * 游标宽度为屏幕宽度的五分之一
     * */
    public void adjustCursorWidth(){
        Display defaultDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        // Integer division: on a 1080 px wide display, each cursor segment is 216 px, and any
        // remainder pixels are dropped.
        int width1 = dm.widthPixels / 5;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cursorView.getLayoutParams();
        lp.width = width1;
        cursorView.setLayoutParams(lp);
    }

    //tab点击
    private class TabClickListener implements View.OnClickListener{
        private int position = 0;

        public TabClickListener(int position){
            this.position = position;
        }

        public void onClick(View view){
            viewPager.setCurrentItem(position);
        }
    }

    //定义ViewPager的数据适配器
    public void setupPager(){
        //将要分页显示的Fragment装入数组中
        ArrayList<Fragment> listFagments = new ArrayList<Fragment>();
        // List order defines page indices: the first fragment added is page 0 under tabView1, and
        // the last is page 4 under tabView5.
        CarUseRecordAllFragment carUseRecordAllFragment = new CarUseRecordAllFragment();
        CarUseRecordWaitCheckFragment carUseWaitCheckFragment = new CarUseRecordWaitCheckFragment();
        //派车管理
        CarUseRecordWaitSendCarFragment carUseRecordWaitSendCarFragment = new CarUseRecordWaitSendCarFragment();
        //等待交车管理
        CarUseRecordWaitJiaoCarFragment carUseRecordWaitJiaoCarFragment = new CarUseRecordWaitJiaoCarFragment();
        //完成
        CarUseRecordCompleteFragment carUseRecordCompleteFragment = new CarUseRecordCompleteFragment();
        //把Fragment加入数组
        listFagments.add(carUseRecordAllFragment);
        listFagments.add(carUseWaitCheckFragment);
        listFagments.add(carUseRecordWaitSendCarFragment);
        listFagments.add(carUseRecordWaitJiaoCarFragment);
        listFagments.add(carUseRecordCompleteFragment);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), listFagments));
        // The listener is attached only after this call, so no onPageSelected fires for the
        // initial page. Tab colors stay as the layout sets them until the first change.
        viewPager.setCurrentItem(0);//显示第一个项
        //设置滑动事件监听器
        viewPager.setOnPageChangeListener(new TabPageChangeListener());

    }

    //tab页面改变
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //arg0:当前页面，及你点击滑动的页面
            //arg1:当前页面偏移的百分比
            //arg2:当前页面偏移的像素的位置
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cursorView.getLayoutParams();
            // In either branch, the cursor's left margin is (page + offset) × cursor width. With a
            // 216 px cursor, scrolling from page 1 halfway toward page 2 gives arg0 = 1 and arg1 =
            // 0.5, so the margin is 1.5 × 216 = 324 px; at rest on page 3 it is 648 px.
            if(currentIndex == arg0){
                lp.leftMargin = (int)(arg0*cursorView.getWidth() + cursorView.getWidth() * arg1);
            }else{
                lp.leftMargin = (int)((arg0+arg1)*cursorView.getWidth());
            }
            cursorView.setLayoutParams(lp);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentIndex = arg0;
            if(currentIndex == 0){
                tabView1.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView4.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView5.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if(currentIndex == 1){
                tabView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView2.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView4.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView5.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
          if(currentIndex == 2){
                tabView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView3.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabView4.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView5.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
            if(currentIndex == 3){
                tabView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView4.setTextColor(getResources().getColor(R.color.waitshenhe));
                tabView5.setTextColor(getResources().getColor(R.color.tv_c8_color));
            }
             if(currentIndex == 4){
                tabView1.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView2.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView3.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView4.setTextColor(getResources().getColor(R.color.tv_c8_color));
                tabView5.setTextColor(getResources().getColor(R.color.waitshenhe));
            }
        }

    }

}
