/*
 * Lists reimbursement orders in two swipeable tabs under an action bar with a back button.
 * onCreate sets the action bar first and then builds the pager. The tab titles come from a string
 * array and are paired by index with the two fragments, one pair of which is chosen by
 * CommonUtils.isRentMode().
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.fragment.ReimbursementDoingOrderFragment;
import com.obvoto.careasy.reimbursement.fragment.ReimbursementHistoryOrderFragment;
import com.obvoto.careasy.reimbursement.fragment.RentReimbursementDoingOrderFragment;
import com.obvoto.careasy.reimbursement.fragment.RentReimbursementHistoryOrderFragment;

import java.util.ArrayList;

public class ReimbursementOrderMainActivity extends BaseActivity {

    private ViewPagerCompat pager;
    private SlidingTabLayout tabLayout;

    private String[] titles;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_check);
        onSaved();
        initPager();
    }

    private void onSaved() {
        ActionBar ab = getActionBar();
        // Without an action bar this whole block is skipped, and the screen has no back button of
        // its own.
        if (ab != null) {
            ab.setCustomView(R.layout.action_bar_back_login);
            ((TextView) ab.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.reimbursement_apply));// actionbar标题
            ((Button) ab.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {// 设置返回按钮事件
                @Override
                public void onClick(View v) {
                    ReimbursementOrderMainActivity.this.finish();
                }
            });
            ab.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);// 去分割线
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initPager() {
        pager = (ViewPagerCompat) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        titles = getResources().getStringArray(R.array.reimbursement_order_array);
        // When isRentMode() returns false the Rent fragment pair is used; when it returns true,
        // the other pair is used.
        if (!CommonUtils.isRentMode()) {
            fragments.add(new RentReimbursementDoingOrderFragment());
            fragments.add(new RentReimbursementHistoryOrderFragment());
        } else {
            fragments.add(new ReimbursementDoingOrderFragment());// 申请中
            fragments.add(new ReimbursementHistoryOrderFragment());// 历史
        }

        /**
         * 设置适配器
         */
        pager.setOffscreenPageLimit(fragments.size());
        pager.setViewTouchMode(false);
        tabLayout.setViewPager(pager, titles, this, fragments);
        // Opens on the first tab with no scroll animation.
        pager.setCurrentItem(0, false);
    }


}
