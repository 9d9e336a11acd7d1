/*
 * Shows a warning screen for the GOV side as five swipeable pages with tabs. onCreate builds the
 * five fragments, gives them all one Bundle tagged with is_rent GOV, and serves them through a
 * FragmentPagerAdapter. It links the TabLayout so each tab takes its title from warning_tab_list
 * at the same index. The activity also listens to the appeal and deal dialogs, whose results
 * refresh the no-task or fixed-point parking page. launch decides from the stored login flag
 * whether to pass a titlename extra.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.EleFenceFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.FixedPointParkingFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.NoTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.SpeedAlarmkFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.TerminalExceptionFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view.AppealDialog;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view.DealDialog;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：预警信息
 */
public class GovWarningInfoActivity extends BaseActivity implements AppealDialog.AppealListener<Boolean>,DealDialog.DealListener<Boolean>{

    @BindView(R.id.ll_cartypr)
    ViewPagerCompat mPager;
    @BindView(R.id.iv_no_line)
    TabLayout mTabLayout;
    /**
     * Pages in swipe order; the adapter reads this list for getItem and getCount, so the order of
     * adds in onCreate is the tab order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels indexed in step with fragments; the array must have at least as many entries as
     * fragments, or getPageTitle throws IndexOutOfBoundsException.
     */
    private List<String> tabTitles;

    /**
     * Kept as fields, unlike the other pages, so the dialog callbacks can reach them after
     * onCreate returns.
     */
    private NoTaskFragment noTaskFragment;
    private FixedPointParkingFragment fixedPointParkingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_warning_info_activity);
        // Must run before mPager or mTabLayout are used below, since both fields stay null until
        // bound.
        ButterKnife.bind(this);
        setupActionBar();
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.warning_tab_list));
        Bundle bundle = new Bundle();
        // The same Bundle object is set as arguments on every page, so all five see is_rent GOV.
        bundle.putString("is_rent", "GOV");

        noTaskFragment = new NoTaskFragment();
        noTaskFragment.setArguments(bundle);
        TerminalExceptionFragment terminalExceptionFragment = new TerminalExceptionFragment();
        terminalExceptionFragment.setArguments(bundle);
        EleFenceFragment eleFenceFragment = new EleFenceFragment();
        eleFenceFragment.setArguments(bundle);
        SpeedAlarmkFragment speedAlarmFragment = new SpeedAlarmkFragment();
        speedAlarmFragment.setArguments(bundle);
        fixedPointParkingFragment = new FixedPointParkingFragment();
        fixedPointParkingFragment.setArguments(bundle);

        fragments.add(noTaskFragment);
        fragments.add(terminalExceptionFragment);
        fragments.add(eleFenceFragment);
        fragments.add(speedAlarmFragment);
        fragments.add(fixedPointParkingFragment);

        // The adapter holds no list of its own: position 0 maps to the no-task page and position 4
        // to the fixed-point parking page.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        // With five titles the limit is 5, more than the four neighbours any page can have, so no
        // page is dropped while swiping.
        mPager.setOffscreenPageLimit(tabTitles.size());
        mPager.setCurrentItem(0);
        // Runs after the adapter is set, so the tabs are built from getPageTitle and follow page
        // changes.
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置actionbar
     */
    private void setupActionBar() {
        // getActionBar returns null when the theme has no action bar, and then the custom bar is
        // skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);

            //设置actionbar标题
            TextView mTitleView = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            mTitleView.setText(getString(R.string.warninginfo));

            Button backImageView = actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GovWarningInfoActivity.this.onBackPressed();
                }
            });

            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            // Showing only the custom view hides the default title and icon, leaving the layout's
            // title and back button.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void launch(Context context, String titlename) {
        // The islogin flag is stored as the string "true" or "false"; a missing flag reads as
        // "false".
        SharedPreferences params = CommonUtils.getSharedPreferences(context, "user_info_car");
        String islogin = params.getString("islogin", "false");
        if("true".equals(islogin)){
            Intent intent = new Intent(context, GovWarningInfoActivity.class);
            intent.putExtra("titlename",titlename);
            context.startActivity(intent);
        }else{
            // When not logged in, the screen still opens, but without the titlename extra, and a
            // toast asks the user to log in first.
            context.startActivity(new Intent(context, GovWarningInfoActivity.class));
            CommonUtils.showToast(context, context.getResources().getString(R.string.loginfirst));
        }
    }

    @Override
    public void onAppealResult(Boolean object) {
        if (noTaskFragment != null){
            if (noTaskFragment.isAdded() && noTaskFragment.isVisible()){
                noTaskFragment.onRefresh();
            }
        }
    }

    @Override
    public void onResult(Boolean object) {
        if (fixedPointParkingFragment != null){
            if (fixedPointParkingFragment.isAdded() && fixedPointParkingFragment.isVisible()){
                fixedPointParkingFragment.onRefresh();
            }
        }
    }
}
