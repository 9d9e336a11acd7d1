/*
 * Single-date picker screen for the statistics module. newInstance stores the starting date in the
 * arguments, and onCreate reads it back, falling back to the current moment. The view then sets up
 * a custom action bar and a calendar limited to 1 January 2019 through today, scrolled to and
 * marking that date. onDateSelected only records the tap; the finish button returns the recorded
 * date as "select_date" with RESULT_OK and closes the host activity, while back simply leaves.
 */
package com.obvoto.careasy.vehiclestatistics.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.calendar.model.SelectionListener;
import com.obvoto.careasy.calendar.util.CalendarUtils;
import com.obvoto.careasy.calendar.util.DateFormatter;
import com.obvoto.careasy.calendar.view.CalendarView;
import com.obvoto.careasy.vehiclestatistics.R;

import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends Fragment implements SelectionListener {

    private Date selectedDate;
    private TextView actionBarTitle;
    private TextView actionBarRightTitle;
    private CalendarView calendarView;

    /**
     * The date travels as a Serializable argument, so it is restored along with the fragment's
     * arguments.
     */
    public static CalendarFragment newInstance(Date selectedDate){
        CalendarFragment fragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", selectedDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            selectedDate = (Date) getArguments().getSerializable("date");
        }
        // Covers both missing arguments and a null date passed to newInstance.
        if(selectedDate == null){
            selectedDate = Calendar.getInstance().getTime();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_calendar_frament, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar();
        bindViews(view);
    }

    private void setupActionBar() {
        // This is the framework ActionBar; when the host has none, the finish button is never
        // wired and this fragment sets no result.
        ActionBar ab = getActivity().getActionBar();
        if(ab != null) {
            ab.setCustomView(R.layout.action_bar_back_title);
            actionBarTitle = ((TextView)ab.getCustomView().findViewById(R.id.actionbar_title));
            actionBarRightTitle = ((TextView)ab.getCustomView().findViewById(R.id.acitionbar_right_title));
            actionBarRightTitle.setVisibility(View.VISIBLE);
            actionBarRightTitle.setText(R.string.finish);
            actionBarRightTitle.setTextColor(getContext().getResources().getColor(R.color.c7));
            actionBarRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    // Holds the last date from onDateSelected, or the starting date if the user
                    // tapped none.
                    data.putExtra("select_date", selectedDate);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            });
            ((Button)ab.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // Shows only the custom view, without the default title or home affordance.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void bindViews(View view) {
        calendarView = view.findViewById(R.id.calendar_view);
        Date today = new Date(System.currentTimeMillis());
        Date maxDate = CalendarUtils.maxDate(today, today);
        // Calendar months are zero-based, so 0 is January; only the year, month and day are set,
        // so the time of day is the current one.
        Calendar minCal = Calendar.getInstance();
        minCal.set(Calendar.YEAR, 2019);
        minCal.set(Calendar.MONTH, 0);
        minCal.set(Calendar.DATE, 1);
        Date minDate = minCal.getTime();
        calendarView.getAdapter().setRangeByText(null, DateFormatter.formatDate(today.getTime(), "yyyy-MM-dd"));
        calendarView.getAdapter().setListener(this);
        // Single mode makes a tap choose one date rather than start a range.
        calendarView.getAdapter().setSingleMode(true);
        calendarView.getAdapter().setRange(minDate, maxDate, true, true);
        // Scrolls to the starting date before marking it, so the marked day is on screen.
        calendarView.getRecyclerView().scrollToPosition(calendarView.getAdapter().indexOfDate(selectedDate));
        calendarView.getAdapter().setSelectedRange(selectedDate, selectedDate);
    }

    @Override
    public void onDateSelected(Date date) {
        // Only stored here; nothing leaves this screen until the finish button is tapped.
        selectedDate = date;
    }

    @Override
    public void onRangeSelected(Date startDate, Date endDate) {

    }
}
