/*
 * Shows two car-picking pages in a swipeable pager, one by car number and one by car type, and
 * keeps a two-button radio group in step with whichever page is visible. onCreate reads four
 * string extras, binds the views, then builds both pages from those extras. The order matters
 * because initFragments uses the pager and radio group found in initViews and the values read in
 * readIntentExtras. Tapping a radio button moves the pager, and swiping calls onPageSelected,
 * which recolours and checks the matching button. The title back button only calls onBackPressed.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.CarSelectorByNoRentFragment;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.CarSelectorByTypeRentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：  调度选车 (按车号 或 按型号)
 */
public class CarSelectorRentActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Page list filled in initFragments; index 0 is the by-number page and index 1 the by-type
     * page, matching the radio ids and the positions in updateTabColors.
     */
    private List<Fragment> fragments;
    private MyFragmentAdapter pagerAdapter;
    private ViewPager viewPager;    // viewpager 滑动布局
    private Button backButton;          // 标题栏使用 返回
    private RadioButton carNoRadioButton, carTypeRadioButton;       // 车号 或 车型 按钮
    private RadioGroup carNoRadioGroup;       // 车号 或 车型 group
    private String carNosListPrimary;
    private String paiCarListData;
    private String branchId,fromOrganId;
    public CarSelectorRentActivity() {
        fragments = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_car_selector_activity);
        readIntentExtras();
        initViews();
        initFragments();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any missing extra stays null and is handed to the fragments unchanged.
            carNosListPrimary = intent.getStringExtra("mCarNosListPrimary");
            paiCarListData = intent.getStringExtra("mHasPaiCarListData");
            branchId = intent.getStringExtra("branch_id");
            fromOrganId = intent.getStringExtra("from_organ_id");
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.car_list_pager);  // 获取左右滑动页面ID
        // 以下为自定义标题使用
        backButton = (Button) findViewById(R.id.btn_title_back);   // 标题栏 返回按钮
        carNoRadioButton = (RadioButton) findViewById(R.id.car_no_rb);  // 车号
        carTypeRadioButton = (RadioButton) findViewById(R.id.car_type_rb);  // 车型
        carNoRadioGroup = (RadioGroup) findViewById(R.id.car_no_rg);

        // Styles the number tab as selected by hand, because the page listener is registered after
        // setCurrentItem(0) and so is not called for the first page.
        carNoRadioButton.setBackgroundResource(R.drawable.car_easy_jiaoche_check_left); // 初始为车号选中背景
        carNoRadioButton.setTextColor(getResources().getColor(R.color.white));
        carTypeRadioButton.setBackgroundResource(R.drawable.car_easy_jiaoche_check_right);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    private void initFragments() {

        CarSelectorByNoRentFragment carSelectorByNoRentFragment = CarSelectorByNoRentFragment.newInstance(paiCarListData, branchId,fromOrganId);
        CarSelectorByTypeRentFragment carSelectorByTypeRentFragment = CarSelectorByTypeRentFragment.newInstance(paiCarListData, carNosListPrimary);

        fragments.add(carSelectorByNoRentFragment);
        fragments.add(carSelectorByTypeRentFragment);

        pagerAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter); // 设置适配器
        // A limit of 2 with two pages keeps both fragments alive, so switching tabs does not
        // rebuild either page.
        viewPager.setOffscreenPageLimit(fragments.size()); // 设置预加载
        viewPager.setCurrentItem(0); // 默认显示第一个
        viewPager.addOnPageChangeListener(this);

        // Maps each radio id to the pager index of its fragment; any other id is ignored.
        carNoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // 单选组单选切换
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.car_no_rb) { // 按车号
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.car_type_rb) { // 按型号
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    /**
     * Sets both labels to the unselected colour first, then whitens and checks only the tab for
     * the page position. A position other than 0 or 1 leaves both labels in the unselected colour.
     * setChecked fires the group listener, which asks the pager for the page it already shows.
     */
    private void updateTabColors(int selectedId) { // 导航颜色变化

        carNoRadioButton.setTextColor(getResources().getColor(R.color.color_4897FF));
        carTypeRadioButton.setTextColor(getResources().getColor(R.color.color_4897FF));

        if (selectedId == 0) {
            carNoRadioButton.setTextColor(getResources().getColor(R.color.white));
            carNoRadioButton.setChecked(true);

        } else if (selectedId == 1) {
            carTypeRadioButton.setTextColor(getResources().getColor(R.color.white));
            carTypeRadioButton.setChecked(true);
        }

    }


}
