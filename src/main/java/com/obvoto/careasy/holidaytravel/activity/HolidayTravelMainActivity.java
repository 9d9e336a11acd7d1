/*
 * Hosts two tabs, one for adding a holiday travel report and one for the report order list, each
 * shown as a fragment in the fg_content container. Each fragment is created and added with a tag
 * the first time its tab is picked. After that, switching tabs only hides and shows fragments in
 * one transaction. On recreation the fragments are looked up again by tag, so they are not added
 * twice. The action bar title view is set up first because showTab writes to it.
 */
package com.obvoto.careasy.holidaytravel.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelAddReportFragment;
import com.obvoto.careasy.holidaytravel.fragment.HolidayTravelOrderFragment;
import com.obvoto.careasy.personalcar.R;

/**
 * ARouter registers this activity under this path so other modules can open it by path string.
 */
@Route(path = "/holidaytravelmodule/HolidayTravelMainActivity")
public class HolidayTravelMainActivity extends BaseActivity {

    @BindView(R.id.rb_add)
    RadioButton rbAdd;
    @BindView(R.id.rb_order)
    RadioButton rbOrder;

    /**
     * Assigned in initActionBar and rewritten by showTab on every tab change, so initActionBar has
     * to run before the first showTab.
     */
    private TextView titleView;

    private HolidayTravelAddReportFragment addReportFragment;
    private HolidayTravelOrderFragment orderFragment;

    /**
     * The same tags are used both to add the fragments and to find them again after recreation.
     */
    private static final String TAG_ADD_REPORT = "addReport";
    private static final String TAG_ORDER = "order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.holidaytravel_re_holiday_travel_main);
        ButterKnife.bind(this);
        // After recreation the FragmentManager has already restored the fragments. Reassigning the
        // fields lets showTab hide and show them rather than adding second copies.
        if (savedInstanceState != null) {
            addReportFragment = (HolidayTravelAddReportFragment) getSupportFragmentManager().findFragmentByTag(TAG_ADD_REPORT);
            orderFragment = (HolidayTravelOrderFragment) getSupportFragmentManager().findFragmentByTag(TAG_ORDER);
        }
        initActionBar();
        onSaved();
    }

    /**
     * Always opens the add tab, even when the activity is being restored.
     */
    private void onSaved() {
        showTab(0);
    }

    /**
     * Uses the custom action bar layout, hides its right-hand button and divider, and makes its
     * back button finish the activity. DISPLAY_SHOW_CUSTOM replaces the default display options
     * with the custom view alone.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            //右边按钮
            TextView rightBtn = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightBtn.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.add_report));
            //下边分隔线
            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            //返回键绑定事件
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @SuppressLint("NewApi")
    private void showTab(int index) {
        resetTabColors();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        switch (index) {
            case 0:
                titleView.setText(getResources().getString(R.string.add_report));
                rbAdd.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_add_arrange_new_select, 0, 0);
                rbAdd.setTextColor(rbAdd.getResources().getColor(R.color.selecttextcolor));
                if (addReportFragment == null) {
                    addReportFragment = new HolidayTravelAddReportFragment();
                    ft.add(R.id.fg_content, addReportFragment, TAG_ADD_REPORT);
                } else {
                    ft.show(addReportFragment);
                }
                break;
            case 1:
                titleView.setText(getResources().getString(R.string.report_order));
                rbOrder.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_add_arrange_order_select, 0, 0);
                rbOrder.setTextColor(rbOrder.getResources().getColor(R.color.selecttextcolor));
                if (orderFragment == null) {
                    orderFragment = new HolidayTravelOrderFragment();
                    ft.add(R.id.fg_content, orderFragment, TAG_ORDER);
                } else {
                    ft.show(orderFragment);
                }
                break;
        }

        // Commits even after the activity state has been saved. A change made in that window may
        // not be kept if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    private void resetTabColors() {
        rbAdd.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.car_easy_add_arrange_new_normal, 0, 0);
        rbAdd.setTextColor(rbAdd.getResources().getColor(R.color.tabcolog));
        rbOrder.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_add_arrange_order_normal, 0, 0);
        rbOrder.setTextColor(rbOrder.getResources().getColor(R.color.tabcolog));
    }

    private void hideFragments(FragmentTransaction ft) {
        if (addReportFragment != null) {
            ft.hide(addReportFragment);
        }
        if (orderFragment != null) {
            ft.hide(orderFragment);
        }
    }

    /**
     * Both tab handlers take a View so they can act as click callbacks. Each one only picks the
     * tab index.
     */
    public void onAdd(View view) {
        showTab(0);
    }

    public void onOrder(View view) {
        showTab(1);
    }

}
