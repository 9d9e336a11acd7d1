/*
 * Hosts two attendance tabs in one frame, a clock-in fragment and a monthly statistics fragment,
 * and switches between them with two radio buttons. onCreate builds the action bar and views,
 * wires the buttons, recovers any fragments restored by the system by their tags, and then always
 * opens tab 0. switchTab creates each fragment once and after that only hides or shows it. The
 * statistics fragment reports month changes through a listener that rewrites the action bar title,
 * and the title's right button forwards to that fragment.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.fragment.AttendanceClockFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.fragment.AttendanceCountFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

public class AttendanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This field and countFragment are created lazily by switchTab or recovered by tag in
     * onCreate; null means the tab was never opened.
     */
    private AttendanceClockFragment clockFragment;

    private AttendanceCountFragment countFragment;
    private FrameLayout frameLayout;
    private RadioButton clockButton;
    private RadioButton countButton;
    private TextView titleView;
    private TextView rightTitleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_attendace_activity);

        // The order matters because onSaved and switchTab dereference the title views and buttons
        // these two calls assign.
        initActionBar();
        initViews();
        onSaved();
        // The fragment manager has already re-added the fragments, so they are looked up by the
        // tags switchTab uses; left null, switchTab would add a second copy. The restored count
        // fragment gets a listener bound to this activity's title view.
        if (savedInstanceState != null) {
            clockFragment = (AttendanceClockFragment) getSupportFragmentManager().findFragmentByTag("clock");
            countFragment = (AttendanceCountFragment) getSupportFragmentManager().findFragmentByTag("count");
            if (countFragment != null) {
                countFragment.setListener(createMonthChangeListener());
            }
        }
        // The clock tab is opened first, also after a restore.
        switchTab(0);

    }

    private void onSaved() {
        clockButton.setOnClickListener(this);
        countButton.setOnClickListener(this);
    }
    @SuppressLint("NewApi")
    private void switchTab(int i) {
        // Both tabs are reset and every existing fragment is hidden before one is highlighted and
        // shown, so only one is visible; an index other than 0 or 1 leaves all of them hidden.
        resetTabs();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (i) {
            case 0:
                titleView.setText(getString(R.string.attendance_clock));
                // The right title action is offered only on the statistics tab.
                rightTitleView.setVisibility(View.GONE);
                clockButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.tabbar_punch_press, 0, 0);
                clockButton.setTextColor(clockButton.getResources().getColor(R.color.selecttextcolor));
                // The first visit adds the fragment under its tag; later visits only show it, so
                // its state is kept.
                if (clockFragment == null) {
                    clockFragment = new AttendanceClockFragment();
                    transaction.add(R.id.framelayout, clockFragment, "clock");
                } else {
                    transaction.show(clockFragment);

                }
                break;
            case 1:
                titleView.setText(getString(R.string.attendance_monthly_calendar));
                rightTitleView.setVisibility(View.VISIBLE);
                countButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.tabbar_statistics_press, 0, 0);
                countButton.setTextColor(clockButton.getResources().getColor(R.color.selecttextcolor));

                if (countFragment == null) {
                    countFragment = new AttendanceCountFragment();

                    // The listener is set when the fragment is created or restored, so the title
                    // follows month changes for the fragment's lifetime.
                    countFragment.setListener(createMonthChangeListener());
                    transaction.add(R.id.framelayout, countFragment, "count");
                } else {
                    transaction.show(countFragment);

                }
                break;
        }


        // This does not throw if the state was already saved, but the change may then be lost.
        transaction.commitAllowingStateLoss();

    }

    private AttendanceCountFragment.MonthChangeListener createMonthChangeListener() {
        return new AttendanceCountFragment.MonthChangeListener() {
            @Override
            public void onMonthChanged(int month, int day) {
                // For example, month 3 and day 15 append (3月15日) to the monthly calendar title.
                titleView.setText(getString(R.string.attendance_monthly_calendar) + "(" + month
                        + "月" + day + "日" + ")");
            }
        };
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (clockFragment != null){
            transaction.hide(clockFragment);
        }
        if (countFragment != null){
            transaction.hide(countFragment);
        }
    }


    private void resetTabs() {

        clockButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.tabbar_punch_normal,0,0);
        clockButton.setTextColor(clockButton.getResources().getColor(R.color.tabcolog));
        countButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0 , R.drawable.tabbar_statistics_normal,0,0);
        countButton.setTextColor(clockButton.getResources().getColor(R.color.tabcolog));
    }

    private void initViews() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        clockButton = (RadioButton) findViewById(R.id.clock);
        countButton = (RadioButton) findViewById(R.id.count);
        // When tabs are disabled, the radio group is hidden and the user stays on the clock tab
        // opened in onCreate.
        if (CommonUtils.isTabEnabled()){
            findViewById(R.id.radiogroup).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.radiogroup).setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_attendance);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.btn_title_right);
            rightTitleView.setOnClickListener(this);
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the custom view
            // fills the bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clock) {
            switchTab(0);
        } else if (id == R.id.count) {
            switchTab(1);
        } else if (id == R.id.btn_title_right && countFragment != null) {
            countFragment.openStatistics();
        }
    }

}
