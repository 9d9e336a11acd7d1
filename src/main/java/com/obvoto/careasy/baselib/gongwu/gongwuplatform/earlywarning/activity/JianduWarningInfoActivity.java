/*
 * Shows the supervision warning screen as five swipeable pages with tabs titled from
 * warning_tab_list_jian_du. launch packs six caller values into Intent extras, and onCreate reuses
 * that extras Bundle as every fragment's arguments after adding is_rent JIANDU. A
 * FragmentPagerAdapter serves the fragments list, and the TabLayout mirrors it. Appeal dialog
 * results come back through onAppealResult and refresh the no-task page, the only fragment kept in
 * a field.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.HolidayFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.NoTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.SpeedAlarmkFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.TerminalExceptionFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view.AppealDialog;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：监督车预警信息
 */
public class JianduWarningInfoActivity extends BaseActivity implements AppealDialog.AppealListener<Boolean>{

    @BindView(R.id.ll_cartypr)
    ViewPagerCompat mPager;
    @BindView(R.id.iv_no_line)
    TabLayout mTabLayout;
    /**
     * Pages in swipe order; the adapter reads this list for getItem and getCount.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels indexed in step with fragments; fewer entries than pages would make getPageTitle
     * throw IndexOutOfBoundsException.
     */
    private List<String> tabTitles;

    /**
     * Held so onAppealResult can reach it after onCreate.
     */
    private NoTaskFragment noTaskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_jian_du_warning_info_activity);
        // Must run before mPager or mTabLayout are touched below.
        ButterKnife.bind(this);
        setupActionBar();
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.warning_tab_list_jian_du));
        Intent intent = getIntent();
        // The Bundle filled by launch is reused, so each fragment gets area_id, organ_type,
        // belong_source, province, id_card and real_name along with is_rent.
        Bundle bundle = intent.getExtras();
        bundle.putString("is_rent", "JIANDU");

        // The holiday page is added first, so it is tab 0, the no-task page is tab 1, and the
        // speed alarm page is tab 4.
        HolidayFragment holidayFragment = new HolidayFragment();
        holidayFragment.setArguments(bundle);

        noTaskFragment = new NoTaskFragment();
        noTaskFragment.setArguments(bundle);
        TerminalExceptionFragment terminalExceptionFragment = new TerminalExceptionFragment();
        terminalExceptionFragment.setArguments(bundle);
        EleFenceFragment eleFenceFragment = new EleFenceFragment();
        eleFenceFragment.setArguments(bundle);
        SpeedAlarmkFragment speedAlarmFragment = new SpeedAlarmkFragment();
        speedAlarmFragment.setArguments(bundle);

        fragments.add(holidayFragment);
        fragments.add(noTaskFragment);
        fragments.add(terminalExceptionFragment);
        fragments.add(eleFenceFragment);
        fragments.add(speedAlarmFragment);

        // The adapter reads fragments and tabTitles directly, so its count and titles follow those
        // lists.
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
        // Keeping every page alive lets onAppealResult reach the no-task fragment even after the user
        // has swiped away from it.
        mPager.setOffscreenPageLimit(tabTitles.size());
        mPager.setCurrentItem(0);
        // Linked after the adapter is set so the tabs come from getPageTitle.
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
        ActionBar actionBar = getActionBar();
        // With no action bar in the theme, the custom title and back button are skipped.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);

            //设置actionbar标题
            TextView mTitleView = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            mTitleView.setText(getString(R.string.warninginfo));

            Button backImageView = actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JianduWarningInfoActivity.this.onBackPressed();
                }
            });

            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            // Only the custom view is shown, hiding the default title and icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each argument becomes a String extra under its own name; no login check is made here.
     */
    public static void launch(Context context, String area_id, String organ_type, String belong_source, String province, String id_card, String real_name) {
        Intent intent = new Intent(context, JianduWarningInfoActivity.class);
        intent.putExtra("area_id",area_id);
        intent.putExtra("organ_type",organ_type);
        intent.putExtra("belong_source",belong_source);
        intent.putExtra("province",province);
        intent.putExtra("id_card",id_card);
        intent.putExtra("real_name",real_name);
        context.startActivity(intent);
    }

    @Override
    public void onAppealResult(Boolean object) {
        if (noTaskFragment != null){
            if (noTaskFragment.isAdded() && noTaskFragment.isVisible()){
                noTaskFragment.onRefresh();
            }
        }
    }
}
