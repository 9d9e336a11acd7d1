/*
 * A full-screen filter popup for choosing a date range and, optionally, a filter type from a list.
 * The range comes either from three presets ending today (one week, one month, three months) or
 * from separate start and end date pickers. The range and its source live in shared fields:
 * startTime and endTime hold the range, timeSelected and timeType record whether a preset produced
 * it, and year/month/day hold the date the picker opens on. Callers give the list through
 * setFilterTypes and then call showAt, which loads an earlier FilterData into the controls before
 * dropping the window below an anchor. Confirm checks the range, writes it into a FilterData and
 * passes that object, or null when it is empty, to the OnFilterChangeListener before dismissing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view;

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

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.FilterTypeListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterData;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * The window is its own listener for clicks, list item clicks and radio changes, so the controls
 * wired in initViews and setFilterTypes all route into the methods below.
 */
public class FilterPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener,
                                                               RadioGroup.OnCheckedChangeListener
{
    private TextView startTimeTv;
    private TextView endTimeTv;
    private RadioButton weekRb;
    private RadioButton monthRb;
    private RadioButton threeMonthRb;
    private RadioGroup timeRg;
    private TextView typeTv;
    private RecyclerView typeRecycler;
    private ConstraintLayout typeLayout;
    private Button cancelBtn;
    private Button confirmBtn;


    private String typeName;

    private List<FilterType> filterTypes;
    private FilterTypeListAdapter typeAdapter;
    /**
     * The FilterData last loaded by setFilterData. When it is present, confirm writes into this
     * same object, so the caller's instance is updated in place.
     */
    private FilterData filterData;


    public void setOnFilterChangeListener(OnFilterChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Preset code: "0" for week, "1" for month, "2" for three months. It is empty when the range
     * came from the pickers or was reset.
     */
    private String timeType;
    private String startTime;
    private String endTime;
    /**
     * True only while a preset radio button supplied the range. Picking a date or resetting sets
     * it false, and confirm then requires start and end to be both set or both empty.
     */
    private boolean timeSelected = false;

    private FilterType selectedType;
    /**
     * The date the picker opens on, with a 1-based month. All three at zero means nothing is held,
     * so the picker falls back to calendar.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * The held year's offset from minYear, passed to the picker. It starts at 30 because minYear
     * is the current year minus 30.
     */
    private int yearSpan = 0;
    private Context context;
    /**
     * Captured at construction and refreshed whenever a preset is chosen, so "today" for the
     * picker's default date is the moment of creation or of the last preset.
     */
    Calendar calendar;
    /**
     * 最小年
     */
    private int minYear;

    /**
     * 最大年
     */
    private int maxYear;
    private OnFilterChangeListener listener;

    /**
     * The range restored by resetFilter. Both stay null when the one-argument constructor is used.
     */
    protected String defaultStartTime;
    protected String defaultEndTime;

    /**
     * The years offered by the picker run from 30 before to 30 after the construction year.
     */
    public FilterPopupWindow(Context context) {
        super(context);
        this.context = context;
        calendar = Calendar.getInstance();
        minYear = calendar.get(Calendar.YEAR) - 30;
        maxYear = calendar.get(Calendar.YEAR) + 30;
        yearSpan = 30;
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_filter_window, null, false);
        setContentView(view);
        //宽度铺满
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //高度铺满
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置动画
        setAnimationStyle(R.style.PopupWindowAnimation);
        //设置背景
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.float_transparent)));

        // Focusable lets the popup take key events such as back, and with the background drawable
        // set, touches outside it dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        //初始化界面
        initViews(view);
    }

    /**
     * The defaults are assigned after this(context) has built the views, and nothing displays them
     * until resetFilter runs.
     */
    public FilterPopupWindow( Context context, String defaultStartTime, String defaultEndTime){
        this(context);

        this.defaultStartTime = defaultStartTime;
        this.defaultEndTime = defaultEndTime;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
        if (typeTv != null){
            typeTv.setText(this.typeName);
        }
    }
    /**
     * A null or empty list leaves the type section hidden, as initViews left it GONE. Otherwise
     * the section is shown with a new adapter whose item clicks go to onItemClick.
     */
    public void setFilterTypes(List<FilterType> types)
    {
        filterTypes = types;

        if (filterTypes == null || filterTypes.isEmpty()){

        }else {
            typeLayout.setVisibility(View.VISIBLE);
            typeAdapter = new FilterTypeListAdapter(filterTypes);
            typeRecycler.setAdapter(typeAdapter);
            typeRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
                {
                    outRect.left = context.getResources().getDimensionPixelSize(R.dimen.px24);
                    outRect.right = context.getResources().getDimensionPixelSize(R.dimen.px24);
                    outRect.top = context.getResources().getDimensionPixelSize(R.dimen.px32);
                    outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.px32);
                }
            });

            typeAdapter.setOnItemClickListener(this);

        }


    }

    /**
     * Runs once from the constructor, so the other methods use these view fields without null
     * checks.
     */
    private void initViews(View view)
    {
        startTimeTv = view.findViewById(R.id.filter_time_start_tv);
        endTimeTv = view.findViewById(R.id.filter_time_end_tv);
        timeRg = view.findViewById(R.id.filter_time_rg);

        weekRb = view.findViewById(R.id.week_rb);
        monthRb = view.findViewById(R.id.month_rb);
        threeMonthRb = view.findViewById(R.id.three_month_rb);

        typeTv = view.findViewById(R.id.type_tv);

        typeRecycler = view.findViewById(R.id.filter_type_recycler);

        typeLayout = view.findViewById(R.id.filter_type_layout);

        cancelBtn = view.findViewById(R.id.cancle_btn);
        confirmBtn = view.findViewById(R.id.confirm_btn);

        FrameLayout blankView = view.findViewById(R.id.blank_view);

        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        timeRg.setOnCheckedChangeListener(this);

        // Clicks on blank_view close the window through onBlankClick without saving anything.
        blankView.setOnClickListener(this);

        typeLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v)
    {
        // Cancel only resets the controls to the defaults and keeps the window open, while confirm
        // is the path that saves and then dismisses.
        int resId = v.getId();
        if (resId == R.id.filter_time_start_tv){
            showDatePicker(true);
        }else if (resId == R.id.filter_time_end_tv){
            showDatePicker(false);
        }else if (resId == R.id.cancle_btn){
            resetFilter();
        }else if (resId == R.id.confirm_btn){
            confirm();
        }else if (resId == R.id.blank_view){
            onBlankClick(v);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // clearCheck also calls this, with an id that matches no branch, so clearing the group
        // never recomputes a range.
        if (checkedId == R.id.week_rb){
            if (weekRb.isChecked()){
                timeSelected = true;
                timeType = "0";
                selectWeek();
            }
        }else if (checkedId == R.id.month_rb){
            if (monthRb.isChecked()){
                timeSelected = true;
                timeType = "1";
                selectMonth();
            }
        }else if (checkedId == R.id.three_month_rb){
            if (threeMonthRb.isChecked()){
                timeSelected = true;
                timeType = "2";
                selectThreeMonths();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position is written onto the selected type so setFilterData can later restore the
        // highlight from FilterData.getFilterType().getPosition().
        selectedType = typeAdapter.getFilterType(position);
        if (selectedType != null){
            selectedType.setPosition(position);
        }
    }


    /**
     * Called by the cancel button and by setFilterData(null). Zeroing year, month and day makes
     * the next picker open on calendar, and the range falls back to defaultStartTime and
     * defaultEndTime.
     */
    private void resetFilter()
    {
        year = 0;
        month = 0;
        day = 0;
        startTimeTv.setText(defaultStartTime);
        endTimeTv.setText(defaultEndTime);
        timeRg.clearCheck();
        startTime = defaultStartTime;
        endTime = defaultEndTime;
        timeSelected = false;
        timeType = "";
        selectedType = null;
        if (typeAdapter != null){
            typeAdapter.clearSelection();
        }
    }


    /**
     * Used when a date is picked by hand, so no preset stays checked beside a custom range.
     */
    private void clearTimeType(){
        timeType = "";
        timeRg.clearCheck();
    }


    /**
     * Checking a radio button fires onCheckedChanged, which fills startTime and endTime with a new
     * range ending today. Because the stored start and end are assigned after the switch, the
     * saved dates replace that range.
     */
    public void setFilterData(FilterData filterData)
    {
        this.filterData = filterData;

        if (this.filterData == null){
            resetFilter();
        }else {
            timeSelected = this.filterData.isTimeType();
            if (this.filterData.isTimeType()){
                timeType = this.filterData.getTimeType();
                switch (this.filterData.getTimeType()){
                    case "0":
                        weekRb.setChecked(true);
                        break;
                    case "1":
                        monthRb.setChecked(true);
                        break;
                    case "2":
                        threeMonthRb.setChecked(true);
                        break;
                    default:
                        timeRg.clearCheck();
                        break;
                }
            }

            startTime = this.filterData.getStartTime();
            endTime = this.filterData.getEndTime();

            startTimeTv.setText(startTime);
            endTimeTv.setText(endTime);

            // The highlight is restored only when setFilterTypes has already built the adapter.
            if (this.filterData.getFilterType() != null && typeAdapter != null){
                typeAdapter.setSelectedPosition(filterData.getFilterType().getPosition());
            }
        }
    }

    /**
     * Without a preset, a half-filled range is rejected with a toast and the window stays open,
     * while both empty is allowed. For example, a start with an empty end shows the end_time_empty
     * toast and returns.
     */
    private void confirm()
    {

        if (!timeSelected){
            if (!TextUtils.isEmpty(endTime) && TextUtils.isEmpty(startTime)){
                ToastHelper.getInstance().showToast(context, context.getString(R.string.start_time_empty));
                return;
            }
            if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
                ToastHelper.getInstance().showToast(context, context.getString(R.string.end_time_empty));
                return;
            }
        }
        // Reuses the FilterData from setFilterData, so the caller's object is changed in place.
        if (filterData == null){
            filterData = new FilterData();
        }

        // Both branches store the same dates; only the time type differs, being the preset code or
        // an empty string.
        if (timeSelected){
            filterData.setTimeType(timeType);
            filterData.setStartTime(startTime);
            filterData.setEndTime(endTime);
        }else {
            filterData.setTimeType("");
            filterData.setStartTime(startTime);
            filterData.setEndTime(endTime);
        }

        filterData.setTimeType(timeSelected);
        filterData.setFilterType(selectedType);


        if (listener != null){
            // When FilterData.isEmpty() reports true, the listener receives null rather than the
            // object.
            if (filterData.isEmpty()){
                listener.onFilterChanged(null);
            }else {
                listener.onFilterChanged(filterData);
            }
        }
        // This runs whether or not a listener is set, so confirming always closes the window once
        // the checks pass.
        dismiss();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * Loads the given data first so the controls reflect it. On API 24 and above the height is the
     * screen height minus the anchor's top on screen (1920 minus 200 gives 1720). Older versions
     * keep MATCH_PARENT from the constructor.
     */
    public void showAt(FilterData filterData, View anchor)
    {
        setFilterData(filterData);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            final Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            final int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.top;
            setHeight(h);
            showAsDropDown(anchor, 0, 0);
        }else {
            showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * The range runs from seven days before now up to now.
     */
    private void selectWeek()
    {
        calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.WEEK_OF_YEAR, -1);
        startTime = DateUtils2.formatDate("yyyy-MM-dd", calendar1.getTime());
        endTime = DateUtils2.formatDate("yyyy-MM-dd", calendar.getTime());

        startTimeTv.setText(startTime);
        endTimeTv.setText(endTime);
        // Storing today as the held date makes a later picker open on the range's end day.
        updateDateFields(calendar);
    }
    /**
     * Works like selectWeek but goes one calendar month back; Calendar.add keeps the day of month,
     * or clamps it to the last day of a shorter month.
     */
    private void selectMonth(){
        calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.MONTH, -1);
        startTime = DateUtils2.formatDate("yyyy-MM-dd", calendar1.getTime());
        endTime = DateUtils2.formatDate("yyyy-MM-dd", calendar.getTime());
        startTimeTv.setText(startTime);
        endTimeTv.setText(endTime);
        updateDateFields(calendar);
    }

    private void selectThreeMonths () {
        calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.MONTH, -3);
        // This puts the start date on today's day-of-month. If that day doesn't exist in the
        // target month, the last day of that month is used.
        calendar1.set(Calendar.DAY_OF_MONTH, Math.min(calendar.get(Calendar.DAY_OF_MONTH), calendar1.getActualMaximum(Calendar.DAY_OF_MONTH)));
        startTime = DateUtils2.formatDate("yyyy-MM-dd", calendar1.getTime());
        endTime = DateUtils2.formatDate("yyyy-MM-dd", calendar.getTime());

        startTimeTv.setText(startTime);
        endTimeTv.setText(endTime);
        updateDateFields(calendar);
    }

    /**
     * 更新时间
     * @param calendar
     */
    private void updateDateFields(Calendar calendar){
        // The month is stored 1-based (Calendar.MONTH 2 becomes 3), the form showDatePicker passes
        // along with its false flag. yearSpan is the year's distance from minYear.
        yearSpan = calendar.get(Calendar.YEAR) - minYear;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 显示选择开始或者结束时间
     * @param isStart
     */
    private void showDatePicker(final boolean isStart){//true 说明是选择开始时间， false 结束时间
        String timeTitle = isStart ? context.getString(R.string.warning_select_start_time) : context.getString(R.string.warning_select_end_time);
        final DateTimePickerDialog dateTimePicker =new DateTimePickerDialog(context, true, minYear, maxYear, true, timeTitle);
        // With no held date, the picker is seeded from calendar with a 0-based month and a true
        // flag; otherwise the held 1-based month goes in with false. Hour and minute always come
        // from calendar.
        if (year == 0 && month == 0 && day == 0){
            dateTimePicker.setDate(yearSpan, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        }else {
            dateTimePicker.setDate(yearSpan, year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        }


        dateTimePicker.setShowType(1);
        dateTimePicker.show();

        dateTimePicker.setOnDatePickListener(new DateTimePickerDialog.DatePickerListener()
        {
            @Override
            public void onClick(int yearSpan, int year, int monthOfYear, int dayOfMonth, String time, String yearFormat, boolean yearIsRight)
            {
                // Any manual pick drops the preset, since the range is no longer one of the three
                // fixed spans.
                timeSelected = false;
                clearTimeType();
                // When no date was held, the returned month is kept as is if yearIsRight is true
                // and raised by one otherwise. After a held date, the returned month is stored
                // unchanged.
                if (FilterPopupWindow.this.year == 0 && FilterPopupWindow.this.month == 0 && FilterPopupWindow.this.day == 0){
                    FilterPopupWindow.this.yearSpan = yearSpan;
                    FilterPopupWindow.this.year = year;
                    if (yearIsRight){
                        FilterPopupWindow.this.month = monthOfYear;
                    }else {
                        FilterPopupWindow.this.month = monthOfYear + 1;
                    }
                    FilterPopupWindow.this.day = dayOfMonth;
                }else {
                    FilterPopupWindow.this.yearSpan = yearSpan;
                    FilterPopupWindow.this.year = year;
                    FilterPopupWindow.this.month = monthOfYear;
                    FilterPopupWindow.this.day = dayOfMonth;
                }
                // The parts are joined without zero padding (month 3 and day 5 give "-3-5" at the
                // end), and the text goes through DateUtils2.normalizeDate before it is stored and
                // shown.
                String newTime = FilterPopupWindow.this.year + "-" + FilterPopupWindow.this.month + "-" + FilterPopupWindow.this.day;
                try {
                    if(isStart){//开始时间
                        // An end time that is empty or the text "null" counts as unset, so any
                        // start is accepted. Otherwise a start for which isNotAfter(newTime,
                        // endTime) is false is cleared and a toast is shown.
                        if (TextUtils.isEmpty(endTime) || TextUtils.equals(endTime, "null")) {
                            startTime = DateUtils2.normalizeDate(newTime);
                            startTimeTv.setText(startTime);
                        } else {
                            if (!DateUtils2.isNotAfter(newTime, endTime)) {
                                startTime = "";
                                startTimeTv.setText(startTime);
                                ToastHelper.getInstance().showToast(context, context.getString(R.string.start_time_msg));
                            } else {
                                startTime = DateUtils2.normalizeDate(newTime);
                                startTimeTv.setText(startTime);
                            }

                        }
                    }else {//结束时间
                        // Mirrors the start check: with a start set, an end for which
                        // isNotAfter(startTime, newTime) is false is cleared and a toast is shown.
                        if (TextUtils.isEmpty(startTime) || TextUtils.equals(startTime, null)) {
                            endTime = DateUtils2.normalizeDate(newTime);
                            endTimeTv.setText(endTime);
                        } else {
                            if (!DateUtils2.isNotAfter(startTime, newTime)) {
                                endTime = "";
                                endTimeTv.setText(endTime);
                                ToastHelper.getInstance().showToast(context, context.getString(R.string.end_time_msg));
                            } else {
                                endTime = DateUtils2.normalizeDate(newTime);
                                endTimeTv.setText(endTime);
                            }

                        }
                    }
                } catch (Exception e) {
                    // A failure is only logged. year, month and day already hold the new date,
                    // while a time whose assignment was not reached keeps its earlier value.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes without calling the listener, so choices made since showAt are not reported.
     */
    public void onBlankClick(View view){
        dismiss();
    }


    /**
     * Receives the confirmed filter, or null when the confirmed filter is empty.
     */
    public interface OnFilterChangeListener{
        void onFilterChanged(FilterData filterData);
    }
}
