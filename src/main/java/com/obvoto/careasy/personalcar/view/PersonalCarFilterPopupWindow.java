/*
 * A full-screen filter popup for choosing a date range, either as a last-day, last-week or
 * last-month preset from a radio group or as start and end dates from a picker dialog, and it
 * reports the choice as FilterData through FilterCallback. showWithFilter loads existing
 * FilterData into the views before showing. Radio changes fill start and end from the calendar
 * taken at construction, while picking a date drops the preset and checks the range. year, month,
 * day and yearSpan carry the last picked date into the next picker, and all three date fields at
 * zero mean none picked yet.
 */
package com.obvoto.careasy.personalcar.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.FilterTypeListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterData;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;
import com.obvoto.careasy.personalcar.R;

import java.util.Calendar;

public class PersonalCarFilterPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private RadioGroup timeTypeGroup;
    private RadioButton weekRadio;
    private RadioButton monthRadio;
    private RadioButton dayRadio;

    private TextView typeView;
    private RecyclerView typeRecycler;
    private ConstraintLayout typeLayout;

    private Button cancelButton;
    private Button confirmButton;

    private FilterTypeListAdapter typeAdapter;
    private FilterData filterData;
    private FilterType filterType;
    private FilterCallback callback;

    /**
     * yyyy-MM-dd strings or empty. Confirm requires both or neither unless a preset is active.
     */
    private String startTime;
    private String endTime;
    /**
     * Preset code: "0" week, "1" month, "2" day, empty for none; timeTypeSelected says whether it
     * applies.
     */
    private String timeType;
    private boolean timeTypeSelected = false;
    /**
     * Last picked date with a 1-based month. All zeros make the picker open at the construction
     * date.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Offset of the chosen year from minYear, which the picker takes as its year position; the
     * construction year has offset 30.
     */
    private int yearSpan = 0;
    private int minYear;
    private int maxYear;
    /**
     * Taken once in the constructor. It is the end date of every preset and the default picker
     * date, so a popup kept open keeps using the day it was built.
     */
    Calendar calendar;
    /**
     * Used only by reset, which runs on cancel or when the filter data is null.
     */
    protected String defaultStartTime;
    protected String defaultEndTime;
    private Context context;

    public PersonalCarFilterPopupWindow(Context context){
        super(context);
        this.context = context;
        calendar = Calendar.getInstance();
        // The picker offers 30 years on each side of the construction year.
        minYear = calendar.get(Calendar.YEAR) - 30;
        maxYear = calendar.get(Calendar.YEAR) + 30;
        yearSpan = 30;

        View view = LayoutInflater.from(context).inflate(R.layout.personal_car_easy_filter_window, null, false);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupWindowAnimation);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.float_transparent)));
        setFocusable(true);
        setOutsideTouchable(true);

        bindViews(view);
    }

    /**
     * this(context) runs first, so the views exist before the defaults are stored; the defaults
     * show only after a reset.
     */
    public PersonalCarFilterPopupWindow(Context context, String defaultStartTime, String defaultEndTime){
        this(context);
        this.defaultStartTime = defaultStartTime;
        this.defaultEndTime = defaultEndTime;
    }

    public void setCallback(FilterCallback callback){
        this.callback = callback;
    }

    private void bindViews(View view){

        startTimeView = (TextView) view.findViewById(R.id.filter_time_start_tv);
        endTimeView = (TextView) view.findViewById(R.id.filter_time_end_tv);

        timeTypeGroup = (RadioGroup) view.findViewById(R.id.filter_time_rg);
        weekRadio = (RadioButton) view.findViewById(R.id.week_rb);
        monthRadio = (RadioButton) view.findViewById(R.id.month_rb);
        dayRadio = (RadioButton) view.findViewById(R.id.day_rb);

        typeView = (TextView) view.findViewById(R.id.type_tv);
        typeRecycler = (RecyclerView) view.findViewById(R.id.filter_type_recycler);
        typeLayout = (ConstraintLayout) view.findViewById(R.id.filter_type_layout);

        cancelButton = (Button) view.findViewById(R.id.cancle_btn);
        confirmButton = (Button) view.findViewById(R.id.confirm_btn);

        FrameLayout blank = (FrameLayout) view.findViewById(R.id.blank_view);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        timeTypeGroup.setOnCheckedChangeListener(this);
        blank.setOnClickListener(this);

        // The filter type area starts hidden and nothing here shows it.
        typeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();

        if (resId == R.id.filter_time_start_tv) {
            showDatePicker(true);
        } else if (resId == R.id.filter_time_end_tv) {
            showDatePicker(false);
        } else if (resId == R.id.cancle_btn) {
            // Cancel restores the defaults but leaves the popup open.
            reset();
        } else if (resId == R.id.confirm_btn) {
            confirm();
        } else if (resId == R.id.blank_view) {
            onBlankClick(view);
        }
    }

    /**
     * clearCheck reports -1, which matches no branch, so clearing the group leaves start and end
     * as they are.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = checkedId;

        if (id == R.id.week_rb) {
            if (weekRadio.isChecked()) {
                timeTypeSelected = true;
                timeType = "0";
                selectWeek();
            }
        } else if (id == R.id.month_rb) {
            if (monthRadio.isChecked()) {
                timeTypeSelected = true;
                timeType = "1";
                selectMonth();
            }
        } else if (id == R.id.day_rb) {
            if (dayRadio.isChecked()) {
                timeTypeSelected = true;
                timeType = "2";
                selectDay();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored on the chosen type so that setFilterData can reselect it later.
        filterType = typeAdapter.getFilterType(position);
        if (filterType != null){
            filterType.setPosition(position);
        }
    }

    private void reset(){
        year = 0;
        month = 0;
        day = 0;
        // Gives 30 while the construction calendar is unchanged, which points the picker back at
        // the current year.
        yearSpan = calendar.get(Calendar.YEAR) - minYear;

        startTimeView.setText(defaultStartTime);
        endTimeView.setText(defaultEndTime);

        timeTypeGroup.clearCheck();

        startTime = defaultStartTime;
        endTime = defaultEndTime;
        timeTypeSelected = false;
        timeType = "";

        filterType = null;
        if(typeAdapter != null) {
            typeAdapter.clearSelection();
        }
    }

    /**
     * Leaves timeTypeSelected alone, so the caller must lower it.
     */
    private void clearTimeType(){
        timeType = "";
        timeTypeGroup.clearCheck();
    }

    public void setFilterData(FilterData data){
        filterData = data;
        if (filterData == null){
            // With no data, the popup falls back to the default times and no preset.
            reset();
        } else {
            timeTypeSelected = filterData.isTimeType();
            // Checking a radio fires onCheckedChanged, which fills start and end with preset
            // dates; the stored times set below then replace them, so the saved range wins.
            if(filterData.isTimeType()) {
                timeType = filterData.getTimeType();
                switch (filterData.getTimeType()){
                    case "0":
                        weekRadio.setChecked(true);
                        break;
                    case "1":
                        monthRadio.setChecked(true);
                        break;
                    case "2":
                        dayRadio.setChecked(true);
                        break;
                    default:
                        timeTypeGroup.clearCheck();
                }
            }

            startTime = filterData.getStartTime();
            endTime = filterData.getEndTime();

            startTimeView.setText(startTime);
            endTimeView.setText(endTime);

            if (filterData.getFilterType() != null && typeAdapter != null) {
                typeAdapter.setSelectedPosition(data.getFilterType().getPosition());
            }
        }
    }

    private void confirm(){
        // Checked only without a preset. Example: with an end date but no start, the
        // start_time_empty toast shows and the popup stays open.
        if(!timeTypeSelected){
            if(!TextUtils.isEmpty(endTime) && TextUtils.isEmpty(startTime)){
                ToastHelper.getInstance().show(context, context.getString(R.string.start_time_empty));
                return;
            }

            if(!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
                ToastHelper.getInstance().show(context, context.getString(R.string.end_time_empty));
                return;
            }
        }

        if (filterData == null){
            filterData = new FilterData();
        }

        // Both branches store the same times and differ only in the preset code, which is empty
        // without a preset.
        if(timeTypeSelected){
            filterData.setTimeType(timeType);
            filterData.setStartTime(startTime);
            filterData.setEndTime(endTime);
        } else {
            filterData.setTimeType("");
            filterData.setStartTime(startTime);
            filterData.setEndTime(endTime);
        }

        // A separate overload that takes a boolean and records whether the preset applies.
        filterData.setTimeType(timeTypeSelected);


        filterData.setFilterType(filterType);

        if (callback != null) {
            // An empty filter is reported as null, not as an empty object.
            if (filterData.isEmpty()){
                callback.onFilterSelected(null);
            } else {

                callback.onFilterSelected(filterData);
            }
        }

        dismiss();
    }

    public void onBlankClick(View view){
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showWithFilter(FilterData filterData, View anchor){
        setFilterData(filterData);

        // 兼容Android 7.0
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Fills the space below the anchor. Example: 1920 pixels of screen height with the
            // anchor's bottom at 300 gives a height of 1620.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
            showAsDropDown(anchor, 0, 0);
        } else {
            showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * Start is one week before now, end is the construction date, and the picker then defaults to
     * that end date.
     */
    private void selectWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        startTime = DateUtils2.format("yyyy-MM-dd", calendar.getTime());
        endTime = DateUtils2.format("yyyy-MM-dd", this.calendar.getTime());
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        syncDate(this.calendar);
    }

    private void selectMonth() {
        Calendar calendar = Calendar.getInstance();
        // Same as selectWeek, but goes back one calendar month.
        calendar.add(Calendar.MONTH, -1);
        startTime = DateUtils2.format("yyyy-MM-dd", calendar.getTime());
        endTime = DateUtils2.format("yyyy-MM-dd", this.calendar.getTime());
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        syncDate(this.calendar);
    }

    private void selectDay() {
        Calendar calendar = Calendar.getInstance();
        // Same as selectWeek, but goes back one day.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        startTime = DateUtils2.format("yyyy-MM-dd", calendar.getTime());
        endTime = DateUtils2.format("yyyy-MM-dd", this.calendar.getTime());
        startTimeView.setText(startTime);
        endTimeView.setText(endTime);
        syncDate(this.calendar);
    }

    private void syncDate(Calendar calendar){
        yearSpan = calendar.get(Calendar.YEAR) - minYear;
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 0 is stored as 1; this marks the date as already 1-based
        // for showDatePicker.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void showDatePicker(final boolean isStart) {
        String title = isStart ? context.getString(R.string.warning_select_start_time): context.getString(R.string.warning_select_end_time);
        final DateTimePickerDialog timePickerview = new DateTimePickerDialog(context, true, minYear, maxYear, true, title);
        // With no date picked, the picker gets the calendar's 0-based month and flag true;
        // otherwise it gets the stored 1-based month and flag false.
        if (year == 0 && month == 0 && day == 0) {
            timePickerview.setDate(yearSpan, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                    , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        } else {
            timePickerview.setDate(yearSpan, year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

        }
        timePickerview.setMode(1);
        timePickerview.show();

        timePickerview.setOnDateSelectedListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int yearPos, int selectedYear, int selectedMonth, int selectedDay, String hour, String minute, boolean isStartMonthZero) {
                // Any picked date drops the preset. clearCheck then fires onCheckedChanged with
                // -1, which changes nothing.
                timeTypeSelected = false;
                clearTimeType();

                // On the first pick the month gets +1 unless isStartMonthZero is set; later picks
                // copy selectedMonth as given.
                if (year == 0 && month == 0 && day == 0){
                    yearSpan = yearPos;
                    year = selectedYear;
                    if (isStartMonthZero) {
                        month = selectedMonth;
                    } else {
                        month = selectedMonth + 1;
                    }
                    day = selectedDay;
                } else {
                    yearSpan = yearPos;
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;
                }

                // Built without zero padding, so a single-digit month stays one digit until
                // normalizeDate formats it.
                String selectDate = year+"-"+month+"-"+day;
                try {
                    if (isStart) {
                        // The literal string "null" counts as no end date.
                        if (TextUtils.isEmpty(endTime) || TextUtils.equals(endTime, "null")) {
                            startTime = DateUtils2.normalizeDate(selectDate);
                            startTimeView.setText(startTime);
                        } else {
                            // Start must come strictly before end; an equal or later date clears
                            // start and shows a toast.
                            if (!DateUtils2.isBefore(selectDate, endTime)) {
                                startTime = "";
                                startTimeView.setText(startTime);
                                ToastHelper.getInstance().show(context, context.getString(R.string.start_time_msg));
                            } else {
                                startTime = DateUtils2.normalizeDate(selectDate);
                                startTimeView.setText(startTime);
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(startTime) || TextUtils.equals(startTime, "null")) {
                            endTime = DateUtils2.normalizeDate(selectDate);
                            endTimeView.setText(endTime);
                        } else {
                            if (!DateUtils2.isBefore(startTime, selectDate)) {
                                endTime = "";
                                endTimeView.setText(endTime);
                                ToastHelper.getInstance().show(context, context.getString(R.string.end_time_msg));
                            } else {
                                // Caps the range at 90 days: a gap of 91 is cleared with a
                                // warning, and 90 is accepted.
                                if (DateUtils2.daysBetween(startTime, selectDate) > 90){
                                    endTime = "";
                                    endTimeView.setText(endTime);
                                    ToastHelper.getInstance().show(context, context.getString(R.string.pick_time_90_warning));
                                } else {
                                    endTime = DateUtils2.normalizeDate(selectDate);
                                    endTimeView.setText(endTime);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure leaves start and end as they were, but year, month and day
                    // already hold the new pick.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives null when confirm finds the filter empty.
     */
    public interface FilterCallback{
        void onFilterSelected(FilterData filterData);
    }
}
