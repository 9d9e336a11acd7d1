/*
 * Monthly dispatch statistics screen: for a chosen month it fetches vehicle usage counts and shows
 * a donut chart of dispatched versus remaining vehicles, plus the counts and the usage rate as
 * text. onCreate sets year and month to the current month and derives startDay and endDay.
 * onFirstVisible triggers loadStats, which picks the plain or "/mvc/app" endpoint; onResult parses
 * the "model" into a DispatchDataBean and either fills or resets the chart. The month picker
 * writes new year and month values, recomputes the range and calls onFirstVisible again to reload.
 */
package com.obvoto.careasy.vehiclestatistics.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.dialog.YearMonthPickerDialog;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.activity.DispatchedCarListActivity;
import com.obvoto.careasy.vehiclestatistics.api.ApiUrls;
import com.obvoto.careasy.vehiclestatistics.bean.DispatchDataBean;
import com.obvoto.careasy.vehiclestatistics.chart.PercentValueFormatter;
import com.obvoto.careasy.view.colorcardview.CardView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DispatchStatisticsFragment extends LazyBaseFragment implements View.OnClickListener, RequestTask.RequestCallback {

    private TextView selectMonthText;
    private PieChart carNumChart;
    private TextView carNumText;
    private CardView carChartCard;
    private TextView dispatchedCarNum;
    private TextView dispatchedCarNumText;
    private TextView monthUsage;
    private ImageView usageRuleImage;
    private TextView monthUsageText;
    private ImageView dateRuleImage;

    /**
     * month is 1-based (1 to 12), unlike Calendar.MONTH.
     */
    private int year = 0;
    private int month = 0;
    private Calendar calendar;
    /**
     * Offset of year from 2019, the picker's first year, so 2021 gives 2.
     */
    private int yearIndex = 0;
    private String yearMonthText;
    private String startDay;
    private String endDay;
    private DispatchDataBean dispatchData;
    /**
     * Index 0 labels the dispatched slice and index 1 the remaining slice, so the array needs at
     * least two entries.
     */
    private String[] statusLabels;

    public static DispatchStatisticsFragment newInstance() {
        DispatchStatisticsFragment dispatchStatisticsFragment = new DispatchStatisticsFragment();
        Bundle bundle = new Bundle();
        dispatchStatisticsFragment.setArguments(bundle);
        return dispatchStatisticsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){

        }
        statusLabels = getResources().getStringArray(R.array.statistics_dispatch_label);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        yearIndex = year - 2019;
        // Must run before bindViews, which shows yearMonthText.
        updateDateRange();
    }

    /**
     * Turns year and month into "yyyy-MM-dd" strings for the first and last day of that month; for
     * year 2024 and month 1 it gives "2024-01-01" and "2024-01-31".
     */
    private void updateDateRange() {
        Calendar calendarAboutYM = Calendar.getInstance();
        calendarAboutYM.set(Calendar.YEAR, year);
        calendarAboutYM.set(Calendar.MONTH, month - 1);
        //获取所选月份的最后一天
        int lastDate = calendarAboutYM.getActualMaximum(Calendar.DATE);
        //获取所选月份的第一天
        int firstDate = calendarAboutYM.getActualMinimum(Calendar.DATE);
        Calendar oneCal = Calendar.getInstance();
        oneCal.set(Calendar.YEAR, year);
        oneCal.set(Calendar.MONTH, month - 1);
        oneCal.set(Calendar.DATE, firstDate);
        Calendar lastCal = Calendar.getInstance();
        lastCal.set(Calendar.YEAR, year);
        lastCal.set(Calendar.MONTH, month - 1);
        lastCal.set(Calendar.DATE, lastDate);
        startDay = DateUtils2.formatDate("yyyy-MM-dd", oneCal.getTime());
        endDay = DateUtils2.formatDate("yyyy-MM-dd", lastCal.getTime());

        // Both year and month are passed as format arguments to the statistics_YM string.
        yearMonthText = getString(R.string.statistics_YM, year, month);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_dispatch_statistics_fragemnt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupPieChart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onFirstVisible() {
        loadStats();
    }

    private void bindViews(View view) {
        selectMonthText = view.findViewById(R.id.select_month_tv);
        carNumChart = view.findViewById(R.id.car_num_chart);
        carNumText = view.findViewById(R.id.car_num_tv);
        carChartCard = view.findViewById(R.id.car_chart_card);
        dispatchedCarNum = view.findViewById(R.id.dispatched_car_num);
        dispatchedCarNumText = view.findViewById(R.id.dispatched_car_num_tv);
        monthUsage = view.findViewById(R.id.month_usage);
        usageRuleImage = view.findViewById(R.id.usage_rule_image);
        monthUsageText = view.findViewById(R.id.month_usage_tv);
        dateRuleImage = view.findViewById(R.id.date_rule_image);

        selectMonthText.setText(yearMonthText);

        selectMonthText.setOnClickListener(this);
        dispatchedCarNum.setOnClickListener(this);
        usageRuleImage.setOnClickListener(this);
        dateRuleImage.setOnClickListener(this);
        // Stays disabled until a response carries a model, so the list cannot open before counts
        // are shown.
        dispatchedCarNum.setEnabled(false);
    }

    private void setupPieChart() {
        carNumChart.setUsePercentValues(false);
        carNumChart.getDescription().setEnabled(false);
        // The side offsets leave room for labels and value lines drawn outside the slices.
        carNumChart.setExtraOffsets(28f, 15f, 28f, 15f);

        carNumChart.setDragDecelerationFrictionCoef(0.95f);

        carNumChart.setDrawHoleEnabled(true);
        carNumChart.setHoleColor(Color.WHITE);

        carNumChart.setHoleRadius(57f);

        carNumChart.setDrawCenterText(false);

        carNumChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        carNumChart.setRotationEnabled(false);
        // Taps do not highlight slices.
        carNumChart.setHighlightPerTapEnabled(false);

        carNumChart.animateY(1400, Easing.EaseInOutQuad);

        Legend legend = carNumChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        // The legend is styled but hidden; slices carry their own labels instead.
        legend.setEnabled(false);

        // entry label styling
        carNumChart.setEntryLabelColor(getResources().getColor(R.color.c8));
        carNumChart.setEntryLabelTextSize(12f);
        carNumChart.setNoDataText(getString(R.string.no_data));
    }

    /**
     * Parses the counts as BigDecimal, with a missing dispatched or remaining count read as "0". A
     * missing total stays as the empty string, on which the BigDecimal constructor throws
     * NumberFormatException; onResult's catch then resets the chart. The text views are updated
     * even when the total is zero.
     */
    private void updateChart(DispatchDataBean dispatchDataBean) {
        if(dispatchDataBean != null){
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            String outCarnum = "0";
            if(!JsonUtils.isEmpty(dispatchDataBean.getOutCarNum())){
                outCarnum = dispatchDataBean.getOutCarNum();
            }
            BigDecimal outCarnumBigDecimal = new BigDecimal(outCarnum);
            String leftCarnum = "0";
            if(!JsonUtils.isEmpty(dispatchDataBean.getLeftCarNum())){
                leftCarnum = dispatchDataBean.getLeftCarNum();
            }
            BigDecimal leftCarnumBigDecimal = new BigDecimal(leftCarnum);
            String totalCarNum = "";
            if(!JsonUtils.isEmpty(dispatchDataBean.getTotalCarNum())){
                totalCarNum = dispatchDataBean.getTotalCarNum();
            }
            BigDecimal totalCarNumBigDecimal = new BigDecimal(totalCarNum);
            String rate = "0";
            // A zero total skips the division and the chart, leaving rate at "0".
            if(totalCarNumBigDecimal.compareTo(BigDecimal.ZERO) != 0){
                // Divides to 4 decimals, HALF_UP: 3 dispatched out of 8 gives 0.3750, and 5
                // remaining gives 0.6250 for the second slice.
                BigDecimal out1 = outCarnumBigDecimal.divide(totalCarNumBigDecimal, 4, RoundingMode.HALF_UP);
                float out = out1.floatValue();
                BigDecimal ratio = new BigDecimal("100");
                // 100 times 0.3750 is 37.5000, and setScale(2) makes it "37.50", shown as
                // "37.50%".
                rate = ratio.multiply(out1).setScale(2, RoundingMode.HALF_UP).toString();
                PieEntry pieEntry1 = new PieEntry(out, statusLabels[0]);
                float left = leftCarnumBigDecimal.divide(totalCarNumBigDecimal, 4, RoundingMode.HALF_UP).floatValue();
                PieEntry pieEntry2 = new PieEntry(left, statusLabels[1]);
                entries.add(pieEntry1);
                entries.add(pieEntry2);
                PieDataSet dataSet = new PieDataSet(entries, getString(R.string.statistics_dispatch));

                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);

                // Resource ids, resolved to colours by createColors; the order follows the
                // entries, so c5 is the dispatched slice and c8 the remaining one.
                int[] colors= {R.color.c5, R.color.c8};

                dataSet.setColors(ColorTemplate.createColors(getResources(), colors));

                dataSet.setValueLineColor(getResources().getColor(R.color.c11));
                dataSet.setValueLinePart1OffsetPercentage(50f);
                dataSet.setValueLinePart1Length(0.4f);
                dataSet.setValueLinePart2Length(0.5f);
                dataSet.setUsingSliceColorAsValueLineColor(false);
                dataSet.setValueTextColors(ColorTemplate.createColors(getResources(), colors));
                // Both labels and values sit outside the slices, joined by value lines in colour
                // c11.
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

                PieData data = new PieData(dataSet);
                // The chart's percent mode is off, because the slice values are already fractions
                // that the formatter scales by 100.
                data.setValueFormatter(new PercentValueFormatter());
                data.setValueTextSize(16f);
                carNumChart.setData(data);
                // Passing null clears any highlight left from earlier data.
                carNumChart.highlightValues(null);
                carNumChart.invalidate();
            }
            dispatchedCarNumText.setText(outCarnum);
            monthUsageText.setText(rate+"%");
            carNumText.setText(totalCarNum);
        }
    }

    private void resetChart() {
        // Clearing removes the data, so the chart shows its no-data text.
        carNumChart.clear();
        dispatchedCarNumText.setText("0");
        monthUsageText.setText("0%");
        carNumText.setText("0");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.select_month_tv){
            showMonthPicker();
        }else if(v.getId() == R.id.dispatched_car_num){
            // Opens the list for the range currently shown.
            DispatchedCarListActivity.start(getContext(), startDay, endDay);
        }else if(v.getId() == R.id.usage_rule_image){
            UsageRateRuleDialog dialog = UsageRateRuleDialog.newInstance(true);
            dialog.show(getChildFragmentManager(), "");
        }else if(v.getId() == R.id.date_rule_image){
            DateValidRuleDialog dialog = DateValidRuleDialog.newInstance();
            dialog.show(getChildFragmentManager(), "");
        }
    }

    /**
     * Opens a year-month picker preset to the current selection. A pick earlier than the limit
     * shows a toast and changes nothing; otherwise the fields, the header text and the day range
     * are updated and the stats reload.
     */
    private void showMonthPicker() {
        String title = getContext().getString(R.string.select_time);
        // Local value that shadows the field; it is the picker's first year, matching the 2019
        // base of yearIndex.
        int year = 2019;
        final YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog(getActivity(), year, title);
        if(this.year == 0 && this.month == 0){
            yearMonthPickerDialog.setSelection(yearIndex, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }else{
            yearMonthPickerDialog.setSelection(yearIndex, this.year, this.month);
        }

        yearMonthPickerDialog.setPickerMode(1);
        yearMonthPickerDialog.show();
        yearMonthPickerDialog.setOnYearMonthSelectedListener(new YearMonthPickerDialog.OnYearMonthSelectedListener() {
            @Override
            public void onClick(int yearIndex, int year, int month) {
                Calendar currentCal = Calendar.getInstance();
                currentCal.set(Calendar.YEAR, year);
                currentCal.set(Calendar.MONTH, month - 1);
                // Limit is December 2019, built, like currentCal, from the current day and time;
                // selections before it are rejected.
                Calendar limitCal = Calendar.getInstance();
                limitCal.set(Calendar.YEAR, 2019);
                limitCal.set(Calendar.MONTH, 11);
                if(currentCal.before(limitCal)){
                    CommonUtils.showToast(getContext(), R.string.statistics_calendar_limit);
                }else{
                    DispatchStatisticsFragment.this.yearIndex = yearIndex;
                    DispatchStatisticsFragment.this.year = year;
                    DispatchStatisticsFragment.this.month = month;
                    yearMonthText = getString(R.string.statistics_YM, DispatchStatisticsFragment.this.year, DispatchStatisticsFragment.this.month);
                    selectMonthText.setText(yearMonthText);
                    // Must come before the reload, since the requests read startDay and endDay.
                    updateDateRange();
                    // Reuses the lazy-load hook to fetch stats for the new month.
                    onFirstVisible();
                }
            }
        });
    }

    /**
     * CommonUtils.useMvcApi() decides between the "/mvc/app" endpoint and the plain one; both send
     * the same startDay and endDay.
     */
    private void loadStats(){
        if(CommonUtils.useMvcApi()){
            requestStatsMvc();
        }else{
            requestStats();
        }
    }

    private void requestStats() {
        Map<String, String> map = new HashMap<>();
        map.put("startDay", startDay);
        map.put("endDay", endDay);
        RequestTask requestTask = new RequestTask(getContext(), null);
        requestTask.setRequestMode(0);
        requestTask.execute(ApiUrls.organUseRateBetweenTimeUrl, map);
        requestTask.setCallback(this);
    }

    private void requestStatsMvc() {
        Map<String, String> map = new HashMap<>();
        map.put("startDay", startDay);
        map.put("endDay", endDay);
        RequestTask requestTask = new RequestTask(getContext(), null);
        requestTask.setRequestMode(0);
        requestTask.execute(ApiUrls.organUseRateBetweenTimeMvcUrl, map);
        requestTask.setCallback(this);
    }

    @Override
    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
        try{
            String result = stringObjectMap.get("result").toString();
            String msg = stringObjectMap.get("message").toString();
            if("success".equals(result)){
                String data = stringObjectMap.get("model").toString();
                if(!JsonUtils.isEmpty(data)){
                    dispatchData = JsonUtils.fromJson(data, DispatchDataBean.class);
                    updateChart(dispatchData);
                    dispatchedCarNum.setEnabled(true);
                }else{
                    resetChart();
                    dispatchedCarNum.setEnabled(false);
                }
            }else{
                dispatchedCarNum.setEnabled(false);
                CommonUtils.showMessage(getContext(), msg);
                resetChart();
            }
        }catch (Exception e){
            if(isAdded()){
                resetChart();
                dispatchedCarNum.setEnabled(false);
            }
        }
    }
}
