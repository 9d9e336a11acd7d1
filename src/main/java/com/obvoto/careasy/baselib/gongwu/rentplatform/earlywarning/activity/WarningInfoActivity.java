/*
 * Hosts the warning information screen: four warning list fragments in a ViewPager linked to a
 * TabLayout, with tab titles from R.array.warning_tab_list. onCreate builds the fragments with one
 * shared arguments Bundle that marks the rent type, and the adapter serves them by position from
 * the fragments list. The static start method checks the stored login flag first and opens the
 * login screen instead when the flag is not "true". The no-task fragment is also kept in a field
 * so that an appeal result can refresh it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity;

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
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.EleFenceFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.NoTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.SpeedAlarmkFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment.TerminalExceptionFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view.AppealDialog;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 预警信息界面
 * </p>
 */

public class WarningInfoActivity extends BaseActivity implements AppealDialog.AppealListener<Boolean> {
    @BindView(R.id.iv_no_line)
    TabLayout mTabLayout;

    @BindView(R.id.ll_cartypr)
    ViewPagerCompat mPager;

    /**
     * Kept apart from the list so that onAppealResult can refresh it.
     */
    private NoTaskFragment noTaskFragment;

    /**
     * The order of this list sets the tab order; entry i is paired with tabTitles entry i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_warning_info_activity);
        ButterKnife.bind(this);
        onSaved();
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.warning_tab_list));

        // One Bundle instance is given to all four fragments, each told that "is_rent" is "RENT".
        Bundle bundle = new Bundle();
        bundle.putString("is_rent", "RENT");
        noTaskFragment = new NoTaskFragment();
        noTaskFragment.setArguments(bundle);

        TerminalExceptionFragment exceptionFragment = new TerminalExceptionFragment();
        exceptionFragment.setArguments(bundle);

        EleFenceFragment fenceFragment = new EleFenceFragment();
        fenceFragment.setArguments(bundle);

        SpeedAlarmkFragment alarmkFragment = new SpeedAlarmkFragment();
        alarmkFragment.setArguments(bundle);

        fragments.add(noTaskFragment);
        fragments.add(exceptionFragment);
        fragments.add(fenceFragment);
        fragments.add(alarmkFragment);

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
                // tabTitles needs at least as many entries as there are fragments (four), or a
                // title lookup here throws IndexOutOfBoundsException.
                return tabTitles.get(position);
            }
        });
        // Using the title count as the offscreen limit keeps every page alive while swiping, so
        // fragments are not rebuilt; with four titles the limit is 4, which covers all other
        // pages.
        mPager.setOffscreenPageLimit(tabTitles.size());
        mPager.setCurrentItem(0);
        // Called after the adapter is set, since setupWithViewPager builds the tabs from the
        // adapter's page titles.
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.warninginfo));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//设置自定义的标题栏

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 启动方法
     *
     * @param context
     */
    public static void start(Context context, String titlename) {
        // Login is judged from the "islogin" entry in the "user_info_car" preferences, read as
        // "false" when absent; only the exact string "true" counts as logged in.
        Boolean Islogin = "true".equals(CommonUtils.getSharedPreferences(context, "user_info_car")
                .getString("islogin", "false"));

        if (Islogin) {
            Intent i = new Intent(context, WarningInfoActivity.class);
            i.putExtra("titlename", titlename);
            context.startActivity(i);
        } else {
            context.startActivity(new Intent(context, LoginMainActivity.class));
            CommonUtils.showToast(context, context.getResources()
                    .getString(R.string.loginfirst));
        }
    }

    @Override
    public void onAppealResult(Boolean ext) {
        // The refresh runs only when the no-task fragment is attached and visible; otherwise the
        // appeal result causes no refresh.
        if (noTaskFragment != null && noTaskFragment.isAdded() && noTaskFragment.isVisible()) {
            noTaskFragment.onRefresh();
        }
    }
}
