/*
 * Shows a two-page pager of rental dispatch orders, enterprise and individual, with radio tabs
 * kept in step with the visible page. onCreate asks for a window without a title before adding
 * content, then reads the isPersonOrder extra, sets up the action bar and views, and finally
 * builds the pages. That order is required because initFragments uses the pager and tab buttons
 * bound in initViews and the flag read in onSaved. Tab clicks move the pager, and page changes
 * recolour the tabs through pageListener and updateTabs.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.EnterpricePersonFragment;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.single.NewSinglePersonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明： 新租车页面
 */
@Route(path = "/dispatchingmodule/rentplatform/NewRentDiaoduCarActivity")
public class NewRentDiaoduCarActivity extends BaseActivity {

    private List<Fragment> fragments;
    private ViewPager viewPager;    // viewpager 滑动布局
    private RadioButton enterpriseTabButton, singleTabButton;       //租车订单
    /**
     * Read from the isPersonOrder extra; a missing extra gives false, so the screen opens on the
     * enterprise page.
     */
    private boolean isPersonOrder; // 是否直接显示个人订单页

    public NewRentDiaoduCarActivity() {
        fragments = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_new_rent_diaodu_car);
        onSaved();

        initActionBar();
        initViews();
        initFragments();
    }

    private void onSaved() {
        Intent intent = getIntent();
        isPersonOrder = intent.getBooleanExtra("isPersonOrder", false);
    }

    private void initActionBar() {
        // With the title feature removed, this may return null, in which case the custom title bar
        // is skipped and only the in-layout back button is used.
        ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.dingdanDiaodu));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    private void initViews() {

        // A back button inside the layout itself, so the screen can still be closed when the
        // action bar setup above was skipped.
        Button back = (Button) findViewById(R.id.btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager_home);  // 获取左右滑动页面ID
        enterpriseTabButton = (RadioButton) findViewById(R.id.tab_enterprise_person);
        singleTabButton = (RadioButton) findViewById(R.id.tab_single_person);
        // Sets only the tab backgrounds here; text colour and checked state are set by the
        // updateTabs call in initFragments.
        enterpriseTabButton.setBackgroundResource(R.drawable.car_easy_order_diaobo_left); // 初始为选中背景
        enterpriseTabButton.setTextColor(getResources().getColor(R.color.white));
        singleTabButton.setBackgroundResource(R.drawable.car_easy_order_diaobo_right);
    }

    private void initFragments() {

        // The application's static flags are read once here, when the pages are created.
        EnterpricePersonFragment enterpricePersonFragment = EnterpricePersonFragment.newInstance(CarEasyApplication.loggedIn, CarEasyApplication.pushEnabled);
        NewSinglePersonFragment singlePersonFragment = NewSinglePersonFragment.newInstance(CarEasyApplication.pushEnabled);

        fragments.add(enterpricePersonFragment);
        fragments.add(singlePersonFragment);

        MyFragmentAdapter pagerAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter); // 设置适配器

        // updateTabs is called directly because pageListener is attached only afterwards and so
        // gets no callback for this first selection.
        if (isPersonOrder) {
            viewPager.setCurrentItem(1);
            updateTabs(R.id.tab_single_person);
        } else {
            viewPager.setCurrentItem(0); // 默认显示第一个
            updateTabs(R.id.tab_enterprise_person);
        }

        // setOnPageChangeListener keeps a single listener, so any listener set earlier this way is
        // replaced.
        viewPager.setOnPageChangeListener(pageListener);

        RadioGroup rgNaviBar = (RadioGroup) findViewById(R.id.home_page_select);

        rgNaviBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.tab_enterprise_person) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.tab_single_person) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Order must match the fragments list: position 0 maps to the enterprise tab and 1 to the
     * single tab. A position past the end would throw.
     */
    private final int[] tabIds = {R.id.tab_enterprise_person, R.id.tab_single_person};
    ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabs(tabIds[position]);
        }
    }; // 监听

    /**
     * Takes a tab resource id, not a page position. Both labels go to the unselected colour first,
     * and an id matching neither tab leaves them that way. setChecked also fires the group
     * listener, which moves the pager to the same page.
     */
    private void updateTabs(int selectedId) { // 导航颜色变化
        enterpriseTabButton.setTextColor(getResources().getColor(R.color.bacncolo));
        singleTabButton.setTextColor(getResources().getColor(R.color.bacncolo));

        if (selectedId == R.id.tab_enterprise_person) {
            enterpriseTabButton.setTextColor(getResources().getColor(R.color.white));
            enterpriseTabButton.setChecked(true);

        } else if (selectedId == R.id.tab_single_person) {
            singleTabButton.setTextColor(getResources().getColor(R.color.white));
            singleTabButton.setChecked(true);
        }

    }

}
