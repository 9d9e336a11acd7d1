/*
 * Shows the car list passed in through the launching Intent on two swipeable pages, one per
 * fragment, with a two-button radio group working as tabs above them. Both fragments are built
 * from the same list. The radio group and the pager drive each other: checking a button moves the
 * pager, and selecting a page re-colours and checks the matching button. So page index 0 must stay
 * paired with car_no_rb and index 1 with car_type_rb. onCreate must read the extras before
 * setupPager, because the fragments are created from hasPaiCars.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment.CarSelectorByNoFragment;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment.CarSelectorByTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class CarSelectorActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private Button backButton;
    private RadioGroup radioGroup;
    private RadioButton carNoRadio;
    private RadioButton carTypeRadio;
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentAdapter pagerAdapter;

    /**
     * Starts as an empty list, but onSaved replaces it with whatever the Intent carries under
     * "mHasPaiCarListData", which is null when that extra is absent.
     */
    private ArrayList<HasPaiCarModel> hasPaiCars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set; here the request
        // also runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_car_selector_activity);
        // Must run before setupPager so the fragments receive the list from the Intent rather than
        // the empty default.
        onSaved();
        findViews();
        setupPager();
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            hasPaiCars = (ArrayList<HasPaiCarModel>) intent.getSerializableExtra("mHasPaiCarListData");
        }
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.car_list_pager);
        backButton = (Button) findViewById(R.id.btn_title_back);
        carNoRadio = (RadioButton) findViewById(R.id.car_no_rb);
        carTypeRadio = (RadioButton) findViewById(R.id.car_type_rb);
        radioGroup = (RadioGroup) findViewById(R.id.car_no_rg);
        // Gives the starting page 0 its look up front: the left button gets the highlighted
        // background and white text, with no page-change event needed.
        carNoRadio.setBackgroundResource(R.drawable.car_easy_jiaoche_check_left);
        carNoRadio.setTextColor(getResources().getColor(R.color.white));
        carTypeRadio.setBackgroundResource(R.drawable.car_easy_jiaoche_check_right);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    private void setupPager() {
        CarSelectorByNoFragment carSelectorByNoFragment = CarSelectorByNoFragment.newInstance(hasPaiCars, "", "");
        CarSelectorByTypeFragment carSelectorByTypeFragment = CarSelectorByTypeFragment.newInstance(hasPaiCars, "");
        fragments.add(carSelectorByNoFragment);
        fragments.add(carSelectorByTypeFragment);

        pagerAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count (2) keeps both fragments alive, so swiping
        // never destroys and rebuilds the hidden one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        // Handles the radio-to-pager direction. setCurrentItem fires onPageSelected, which checks
        // the same button again. A RadioButton that is already checked does not report a second
        // change, so the two listeners do not loop.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.car_no_rb) {
                    viewPager.setCurrentItem(0);

                } else if(checkedId == R.id.car_type_rb) {
                    viewPager.setCurrentItem(1);

                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Resets both buttons to the unselected text colour, then whitens and checks the button for
     * the given index. Any index other than 0 or 1 leaves both buttons looking unselected and the
     * check state unchanged.
     */
    private void selectTab(int index) {
        carNoRadio.setTextColor(getResources().getColor(R.color.color_4897FF));
        carTypeRadio.setTextColor(getResources().getColor(R.color.color_4897FF));
        if(index == 0) {
            carNoRadio.setTextColor(getResources().getColor(R.color.white));
            carNoRadio.setChecked(true);

        } else if(index == 1) {
            carTypeRadio.setTextColor(getResources().getColor(R.color.white));
            carTypeRadio.setChecked(true);
        }
    }
}
