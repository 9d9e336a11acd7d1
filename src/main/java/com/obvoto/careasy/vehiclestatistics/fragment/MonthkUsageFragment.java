/*
 * Shows one month's vehicle usage rate as a line chart with a total percentage, and lets the user
 * step between months with arrows or pick a date on a calendar screen. `selectedDate` is the
 * shared state: every move (arrows, calendar result) changes it, refreshes the arrow icons, then
 * calls `updateDateText` before `loadUsageRate`, because the request reads the `startDay` string
 * that `updateDateText` derives. Months are limited to those from `minDate` up to the current
 * month. Responses come back to `onResult`, which parses the model JSON into `showUsageRate` or
 * resets the chart and rate text on failure.
 */
package com.obvoto.careasy.vehiclestatistics.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.activity.CalendarActivity;
import com.obvoto.careasy.vehiclestatistics.api.ApiUrls;
import com.obvoto.careasy.vehiclestatistics.bean.UsageRateBean;
import com.obvoto.careasy.vehiclestatistics.bean.UsageRateModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthkUsageFragment extends LazyBaseFragment implements View.OnClickListener, RequestTask.RequestCallback {

    private LineChart lineChart;
    private TextView rateTv;
    private TextView usageTv;
    private TextView selectDateTv;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Any instant inside the shown month; only its year and month reach the request, though its
     * day and time take part in the `minDate` comparison.
     */
    private Date selectedDate;
    private Calendar minDate;
    private Calendar maxDate;
    
    /**
     * Month key in "yyyy-MM" form, set by `updateDateText` and sent as the "startDay" request
     * parameter; a `selectedDate` on the 15th of March 2021 gives "2021-03".
     */
    private String startDay;
    
    /**
     * Last model parsed from a successful response.
     */
    private UsageRateModel usageRateModel;

    public static MonthkUsageFragment newInstance() {
        MonthkUsageFragment fragment = new MonthkUsageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        
        // Starts at the current moment, so the first month shown is the current month.
        selectedDate = Calendar.getInstance().getTime();
        
        // minDate is the start of January 1 2019, so any time on that day is within the limit.
        minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 2019);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DATE, 1);
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        
        // Begins as now, then its time of day is pushed to 23:59:59 below so that later moments of
        // today still count as inside the range.
        maxDate = Calendar.getInstance();
        if (maxDate.before(maxDate)){
            minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
            minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH));
            minDate.set(Calendar.DATE, minDate.get(Calendar.DATE));
        }
        // end of the current day
        maxDate.set(Calendar.HOUR_OF_DAY, 23);
        maxDate.set(Calendar.MINUTE, 59);
        maxDate.set(Calendar.SECOND, 59);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_week_usage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initChart();
        updateDateText();
        updateRightArrow();
        updateLeftArrow();
    }

    @Override
    public void onFirstVisible() {
        // Loads only when `selectedDate` lies strictly between `minDate` and `maxDate`; otherwise
        // the chart keeps its no-data text.
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTime(selectedDate);
        if (selectCalendar.after(minDate) && selectCalendar.before(maxDate)){
            loadUsageRate();
        }
        
    }

    private void initViews(View view) {
        lineChart = view.findViewById(R.id.line_chart);
        rateTv = view.findViewById(R.id.rate_tv);
        usageTv = view.findViewById(R.id.usage_tv);
        selectDateTv = view.findViewById(R.id.select_date_tv);
        selectDateTv.setOnClickListener(this);
        leftArrow = view.findViewById(R.id.left_image);
        leftArrow.setOnClickListener(this);
        rightArrow = view.findViewById(R.id.right_image);
        rightArrow.setOnClickListener(this);

        // The usage caption is fixed to the monthly hint because the layout is shared with the
        // weekly screen.
        usageTv.setText(R.string.statistics_month_usage_hint);

    }

    private void initChart() {

        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setMaxHighlightDistance(300);

        XAxis x = lineChart.getXAxis();
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setGranularityEnabled(true);
        x.setTextColor(getResources().getColor(R.color.c9));
        x.setTextSize(11f);
        // Forces exactly 11 x labels evenly spread, whatever the number of points.
        x.setLabelCount(11, true);
        x.setDrawAxisLine(false);

        YAxis y = lineChart.getAxisLeft();
        // With the axis fixed from 0 to 1 and 11 forced labels, the labels fall every 0.1, shown
        // as 0%, 10% … 100%.
        y.setLabelCount(11, true);
        // Points are stored as fractions, so 1f is 100%.
        y.setAxisMaximum(1f);
        y.setAxisMinimum(0f);
        y.setTextSize(11f);
        y.setTextColor(getResources().getColor(R.color.c9));
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawGridLines(true);
        y.setGridLineWidth(getResources().getDimension(R.dimen.px1));
        y.setDrawAxisLine(false);
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The "0%" pattern multiplies by 100 and rounds: 0.3 shows as "30%", 0.375 as
                // "38%".
                return new DecimalFormat("0%").format(value);
            }
        });
        y.enableGridDashedLine(getResources().getDimension(R.dimen.px12), getResources().getDimension(R.dimen.px6), 0f);
        y.setGridColor(getResources().getColor(R.color.color_f3f3f3));
        y.setAxisLineColor(Color.WHITE);

        lineChart.getAxisRight().setEnabled(false);

        lineChart.getLegend().setEnabled(false);

        lineChart.animateXY(2000, 2000);
        // This text is what the chart shows after `clear()` in `showUsageRate` or `resetUsage`.
        lineChart.setNoDataText(getString(R.string.no_data));
        
        lineChart.invalidate();
    }

    /**
     * A null model changes nothing. An empty list updates the total rate and clears the
     * previous points from the chart.
     */
    private void showUsageRate(UsageRateModel usageRateModel) {
        if (usageRateModel != null){
            // The total rate arrives already in percent form, so only a "%" sign is appended; an
            // empty value shows "0.00%".
            if (!JsonUtils.isEmpty(usageRateModel.getTotalRate())){
                rateTv.setText(usageRateModel.getTotalRate()+"%");
            } else {
                rateTv.setText("0.00%");
            }
            
            if (usageRateModel.getList() == null || usageRateModel.getList().isEmpty()){
                lineChart.clear();
                return;
            }
            List<UsageRateBean> rateList = usageRateModel.getList();
            ArrayList<Entry> yVals1 = new ArrayList<>();
            for (int i = 0; i < rateList.size(); i++) {
                UsageRateBean bean = rateList.get(i);
                String rate;
                if (!JsonUtils.isEmpty(bean.getRate())){
                    rate = bean.getRate();
                } else {
                    rate = "0";
                }
                // Converts a percent string to a fraction with four decimals, rounding half up:
                // "37.5" gives 0.3750 and "12.34567" gives 0.1235. A non-numeric string makes
                // `BigDecimal` throw, which ends in the catch of `onResult`.
                BigDecimal decimal = new BigDecimal(rate).divide(new BigDecimal(100), 4, RoundingMode.HALF_UP);
                // X values run from 1 to the list size in list order.
                yVals1.add(new Entry(i + 1, decimal.floatValue()));
            }

            // When a data set already exists it is reused, so the styling below is applied only
            // once. Both notify calls are needed before `invalidate`, or the chart keeps the old
            // value range.
            if (lineChart.getData() != null &&
                    lineChart.getData().getDataSetCount() > 0) {
                ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(yVals1);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
                lineChart.invalidate();
            } else {
                LineDataSet set1;

                // create a dataset and give it a type
                set1 = new LineDataSet(yVals1, "DataSet 1");

                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setCubicIntensity(0.1f);
                set1.setDrawFilled(true);
                // The gradient drawable fill is used only when the Utils.getSDKInt() check passes, which reads
                // as API level 18 or higher. Otherwise a plain white fill with value 100 is used.
                if (Utils.getSDKInt() >= 18) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.statistics_fade_blue);
                    drawable.setAlpha(26);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(Color.WHITE);
                    set1.setFillAlpha(100);
                }
                set1.setDrawCircles(false);
                set1.setCircleRadius(4f);
                set1.setCircleColor(Color.WHITE);
                set1.setLineWidth(getResources().getDimension(R.dimen.dp1));
                set1.setColor(getResources().getColor(R.color.c5));
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        // Fills the area under the curve down to the left axis minimum, 0.
                        return lineChart.getAxisLeft().getAxisMinimum();
                    }
                });

                // create a data object with the data sets
                LineData data = new LineData(set1);
                data.setValueTextSize(11f);
                // Point values are hidden; the y labels carry the percentages.
                data.setDrawValues(false);

                // set data
                lineChart.setData(data);

                lineChart.invalidate();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_image){
            moveToPreviousMonth();
        } else if (v.getId() == R.id.right_image){
            moveToNextMonth();
        } else if (v.getId() == R.id.select_date_tv){
            Intent intent = new Intent(getContext(), CalendarActivity.class);
            // The current date is passed as a serializable extra. The same request code 1235 is
            // matched in `onActivityResult`.
            intent.putExtra("date", selectedDate);
            startActivityForResult(intent, 1235);
        }
    }

    private void moveToPreviousMonth(){

        // Adding -1 month keeps the day where it can and clamps it otherwise; for example, the
        // 31st of March becomes the last day of February.
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTime(selectedDate);
        selectCalendar.add(Calendar.MONTH, -1);
        // `canGoPrevious` also sets the left icon as a side effect. The right arrow is made active
        // because the month just left is one step forward.
        if (canGoPrevious(selectCalendar)) {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_icon);
            selectedDate = selectCalendar.getTime();
            // Checks one month further back, so the left icon shows whether another step is
            // possible.
            updateLeftArrow();
            updateDateText();
            loadUsageRate();
        }
    }
    private void moveToNextMonth(){
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTime(selectedDate);
        selectCalendar.add(Calendar.MONTH, 1);
        if (canGoNext(selectCalendar)){
            // Mirror of `moveToPreviousMonth`: the month just left is one step back, so the left
            // arrow is made active.
            leftArrow.setImageResource(R.mipmap.statistics_more_left_icon);
            selectedDate = selectCalendar.getTime();
            updateRightArrow();
            updateDateText();
            loadUsageRate();
        }

    }
    
    private void updateLeftArrow(){
        // Sets the left icon from whether the month before `selectedDate` is allowed.
        Calendar previousCalendar = Calendar.getInstance();
        previousCalendar.setTime(selectedDate);
        previousCalendar.add(Calendar.MONTH, -1);
        if (canGoPrevious(previousCalendar)) {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_icon);
        } else {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_gray_icon);
        }
    }
    
    private void updateRightArrow(){
        // Sets the right icon from whether the month after `selectedDate` is allowed.
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.setTime(selectedDate);
        nextCalendar.add(Calendar.MONTH, 1);
        if (canGoNext(nextCalendar)) {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_icon);
        } else {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_gray_icon);
        }
    }
    
    /**
     * Compares the full instant against `minDate`. Stepping back from a day in `minDate`'s month
     * lands in the month before, which is earlier and refused. From the following month it lands
     * in `minDate`'s month, at or after its first instant, and is allowed. It also updates the
     * left icon.
     */
    private boolean canGoPrevious(Calendar calendar){
        if (calendar.before(minDate)) {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_gray_icon);
            return false;
        } else {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_icon);
        }
        return true;
    }

    private boolean canGoNext(Calendar calendar){
        // maxDate is the end of today, so any month after the current month is refused.
        if (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)
                > maxDate.get(Calendar.YEAR) * 12 + maxDate.get(Calendar.MONTH)) {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_gray_icon);
            return false;
        } else {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_icon);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1235 && resultCode == Activity.RESULT_OK){
            // The calendar screen returns its choice under "select_date". Both arrows are
            // refreshed because the new date may sit anywhere in range.
            selectedDate = (Date) data.getSerializableExtra("select_date");
            updateLeftArrow();
            updateRightArrow();
            updateDateText();
            loadUsageRate();
        }
    }

    private void updateDateText() {
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.setTime(selectedDate);
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTime(selectedDate);
        // Moves back to day 1 of the month: on the 17th it adds 1-17 = -16 days.
        monthCalendar.add(Calendar.DAY_OF_MONTH, 1 - nextCalendar.get(Calendar.DAY_OF_MONTH));
        // `Calendar.MONTH` is zero-based, so 1 is added for display.
        String date = getString(R.string.statistics_YM, monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH) + 1);
        selectDateTv.setText(date);

        startDay = DateUtils2.formatDate("yyyy-MM", monthCalendar.getTime());

    }

    private void resetUsage() {
        // Clears the chart and writes "0%", unlike the "0.00%" that `showUsageRate` uses for an
        // empty total.
        lineChart.clear();
        rateTv.setText("0%");
    }

    private void loadUsageRate() {
        // `CommonUtils.isNewApi()` picks between two endpoints. Both send `startDay` and the
        // ONE_MONTH range and differ only in the URL and the holiday parameter.
        boolean holidayMode = CommonUtils.isNewApi();
        if (holidayMode){
            requestUsageRateAllHolidays();
        } else {
            requestUsageRate();
        }

    }

    private void requestUsageRate() {
        Map<String, String> param = new HashMap<>();
        param.put("startDay", startDay);
        param.put("includeHolidayAndWeekend", "YES");
        param.put("carUseRateTimeEnum", "ONE_MONTH");
        // The response is delivered to this fragment's `onResult` through the callback.
        RequestTask task = new RequestTask(getContext(), null);
        task.setRequestType(0);
        task.execute(ApiUrls.organUseRateInTimeRangeUrl, param);
        task.setCallback(this);

    }
    
    private void requestUsageRateAllHolidays() {
        Map<String, String> param = new HashMap<>();
        param.put("startDay", startDay);
        param.put("isSearchHoliday", "ALL");
        param.put("carUseRateTimeEnum", "ONE_MONTH");
        RequestTask task = new RequestTask(getContext(), null);
        task.setRequestType(0);
        task.execute(ApiUrls.organUseRateInTimeRangeMvcUrl, param);
        task.setCallback(this);

    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> requestParam) {
        try {
            // Expects the keys "result", "message" and "model"; a missing key throws on `toString`
            // and lands in the catch.
            String result = resultMap.get("result").toString();
            String message = resultMap.get("message").toString();
            if ("success".equals(result)) {
                String data = resultMap.get("model").toString();
                // An empty model on success is treated as a data error and resets the display.
                if (!JsonUtils.isEmpty(data)){
                    usageRateModel = JsonUtils.fromJson(data, UsageRateModel.class);
                    showUsageRate(usageRateModel);
                } else{
                    CommonUtils.showToast(getContext(), getString(R.string.data_exception));
                    resetUsage();
                }
            } else {
                CommonUtils.showToast(getContext(), message);
                resetUsage();
            }
        } catch (Exception e) {
            // The catch only shows a toast and leaves the chart as it was. It checks `isAdded`
            // because `getString` throws when the fragment is detached.
            if (isAdded()) {
                CommonUtils.showToast(getContext(), getString(R.string.data_exception));
            }
        }
    }


}
