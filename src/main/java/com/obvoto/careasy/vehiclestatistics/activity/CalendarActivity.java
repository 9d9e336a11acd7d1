/*
 * Hosts a CalendarFragment built from the Date passed in the "date" intent extra, and places it in
 * the calendar container of this activity's layout.
 */
package com.obvoto.careasy.vehiclestatistics.activity;

import android.os.Bundle;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.fragment.CalendarFragment;

import java.util.Date;

public class CalendarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_calendar_activity);
        // The extra is cast straight to Date, so when the extra is absent the fragment is created
        // with null.
        CalendarFragment fragment = CalendarFragment.newInstance((Date) getIntent().getSerializableExtra("date"));
        getSupportFragmentManager().beginTransaction().replace(R.id.calendar_container,
                fragment).commit();
    }
}
