/*
 * Shows a vehicle's weekly usage rate as a line chart for one Sunday-to-Saturday week, with arrows
 * and a calendar picker to change the week. selectedDate is the shared state: every navigation
 * path moves it, refreshes the arrow icons, rebuilds the week label (which also recomputes
 * startDay) and then loads usage. The load posts startDay to one of two endpoints, and onResult
 * parses the reply into a UsageRateModel that updateUsage draws. Week moves are kept between
 * minDate and maxDate, set in onCreate.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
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

/**
 * Use the {@link WeekUsageFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class WeekUsageFragment extends LazyBaseFragment implements View.OnClickListener, RequestTask.RequestCallback {
    /**
     * Line chart whose x values are list indexes labelled as weekdays and whose y values are rates
     * scaled to the 0..1 range.
     */
    private LineChart lineChart;

    /**
     * Shows the total rate of the loaded week with a percent sign appended.
     */
    private TextView rateText;
    private TextView usageText;
    /**
     * Shows the week range; tapping it opens the calendar picker.
     */
    private TextView selectDateText;

    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Last model parsed in onResult; it is kept but only passed straight to updateUsage.
     */
    private UsageRateModel usageRateModel;

    /**
     * Sunday of the selected week as yyyy-MM-dd, written by updateWeekLabel and sent as the
     * request's startDay, so the label must be updated before each load.
     */
    private String startDay;
    /**
     * Any day inside the displayed week; the week is derived from it each time rather than stored.
     */
    private Date selectedDate;

    private Calendar minDate;
    /**
     * End of today (23:59:59, milliseconds left as created), used as the upper bound for moving
     * forward.
     */
    private Calendar maxDate;


    public WeekUsageFragment() {
        // Required empty public constructor
    }

    /**
     * The argument bundle is left empty; the fragment needs no arguments.
     */
    public static WeekUsageFragment newInstance() {
        WeekUsageFragment fragment = new WeekUsageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // Starts on the current week.
        selectedDate = Calendar.getInstance().getTime();

        // The lower bound is the start of 1 January 2019. Stepping back is blocked once the target
        // date falls before this instant.
        minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 2019);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        minDate.set(Calendar.DATE, 1);
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);

        // Captured once at creation, so the forward limit does not advance if the fragment stays
        // alive past midnight.
        maxDate = Calendar.getInstance();
        if (maxDate.before(maxDate)) {
            minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
            minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH));
            minDate.set(Calendar.DATE, minDate.get(Calendar.DATE));

        }

        maxDate.set(Calendar.HOUR_OF_DAY, 23);
        maxDate.set(Calendar.MINUTE, 59);
        maxDate.set(Calendar.SECOND,59);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.statistics_week_usage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the chart setup and the label and arrow updates, which all
        // write to them.
        bindViews(view);
        setupChart();
        // Also sets startDay, which the first load reads.
        updateWeekLabel();
        updateRightArrow();
        updateLeftArrow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onFirstVisible() {
        //load rate
        Calendar c = Calendar.getInstance();
        // Loads only when today lies strictly between the bounds, which holds in the usual case
        // since selectedDate was set from the clock after minDate.
        c.setTime(selectedDate);
        if (c.after(minDate) && c.before(maxDate)) {
            loadUsage();
        }

    }

    private void bindViews(View view) {
        lineChart = (LineChart) view.findViewById(R.id.line_chart);

        rateText = (TextView) view.findViewById(R.id.rate_tv);
        usageText = (TextView) view.findViewById(R.id.usage_tv);

        selectDateText = (TextView) view.findViewById(R.id.select_date_tv);
        selectDateText.setOnClickListener(this);

        leftArrow = (ImageView) view.findViewById(R.id.left_image);
        leftArrow.setOnClickListener(this);

        rightArrow = (ImageView) view.findViewById(R.id.right_image);
        rightArrow.setOnClickListener(this);

        // The caption is fixed; only the rate and chart change with data.
        usageText.setText(R.string.statistics_week_usage);
    }

    private void setupChart() {
        lineChart.getDescription().setEnabled(false);

        // enable touch gestures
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
        // Granularity keeps labels on whole indexes, so each label maps to one weekday.
        x.setGranularityEnabled(true);
        x.setTextColor(getResources().getColor(R.color.c9));
        x.setTextSize(11f);
        x.setDrawAxisLine(false);

        x.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Entries use the list index as x, so index 0 is Sunday through 6 for Saturday;
                // any other value falls through the default into case 0 and is shown as Sunday.
                String w;
                switch ((int) value) {
                    default:
                    case 0:
                        w = getResources().getString(R.string.statistics_sunday);
                        break;

                    case 1:
                        w = getResources().getString(R.string.statistics_monday);
                        break;

                    case 2:
                        w = getResources().getString(R.string.statistics_tuesday);
                        break;

                    case 3:
                        w = getResources().getString(R.string.statistics_wednesday);
                        break;

                    case 4:
                        w = getResources().getString(R.string.statistics_thursday);
                        break;

                    case 5:
                        w = getResources().getString(R.string.statistics_friday);
                        break;

                    case 6:
                        w = getResources().getString(R.string.statistics_saturday);
                        break;

                }
                return w;
            }
        });


        YAxis leftAxis = lineChart.getAxisLeft();
        // Eleven forced labels over the fixed 0..1 range give steps of 0.1, shown as 0%, 10%, ...,
        // 100% by the formatter below.
        leftAxis.setLabelCount(11, true);
        leftAxis.setAxisMaximum(1.0F);
        leftAxis.setAxisMinimum(0.0F);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(getResources().getColor(R.color.c9));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(getResources().getDimension(R.dimen.px1));
        leftAxis.setDrawAxisLine(false);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The "0%" pattern multiplies by 100 and rounds to a whole number, so 0.4568
                // prints as 46%.
                DecimalFormat df = new DecimalFormat("0%");
                return df.format(value);
            }
        });
        leftAxis.enableGridDashedLine(getResources().getDimension(R.dimen.px12), getResources().getDimension(R.dimen.px6), 0f);
        leftAxis.setGridColor(getResources().getColor(R.color.color_f3f3f3));
        leftAxis.setAxisLineColor(Color.WHITE);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        // Animates both axes over 2000 ms each whenever the chart redraws with new data.
        lineChart.animateXY(2000, 2000);

        lineChart.setNoDataText(getString(R.string.no_data));

        lineChart.invalidate();
    }

    /**
     * A null model leaves the screen unchanged. An empty or missing list updates the
     * total-rate text and clears the chart.
     */
    private void updateUsage(UsageRateModel rateModel) {
        // A non-empty totalRate is shown as given plus "%", so the server value is expected
        // already in percent.
        if (rateModel != null) {
            if (!JsonUtils.isEmpty(rateModel.getTotalRate())) {
                rateText.setText(rateModel.getTotalRate() + "%");
            } else {
                rateText.setText("0.00%");
            }


            if (rateModel.getList() == null || rateModel.getList().isEmpty()) {
                // An empty list clears the chart, which then shows the no-data text set in
                // setupChart.
                lineChart.clear();
            } else {

                List<UsageRateBean> list = rateModel.getList();

                ArrayList<Entry> values = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    UsageRateBean bean = list.get(i);
                    // A missing rate counts as zero so the point still exists and the x indexes
                    // stay aligned with weekdays.
                    String number = "0";
                    if (!JsonUtils.isEmpty(bean.getRate())) {
                        number = bean.getRate();
                    }
                    BigDecimal decimal = new BigDecimal(number);
                    // Rates arrive in percent and are divided by 100 to four decimals, half-up, to
                    // fit the 0..1 axis; "45.6789" becomes 0.4568.
                    BigDecimal result = decimal.divide(new BigDecimal(100), 4, RoundingMode.HALF_UP);
                    values.add(new Entry(i, result.floatValue()));

                }

                // When a data set already exists only its values are replaced, keeping the styling
                // set on the first load.
                if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
                    ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(values);
                    lineChart.getData().notifyDataChanged();
                    lineChart.notifyDataSetChanged();
                    lineChart.invalidate();
                } else {
                    LineDataSet set1;

                    set1 = new LineDataSet(values, "DataSet 1");

                    set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    set1.setCubicIntensity(0.2f);
                    set1.setDrawFilled(true);
                    // On API 18 and up the area under the curve is filled with a drawable at alpha
                    // 26 of 255; older versions fall back to a white fill.
                    if (Utils.getSDKInt() >= 18) {
                        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.statistics_fade_blue);
                        d.setAlpha(26);
                        set1.setFillDrawable(d);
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
                            // The fill reaches down to the left axis minimum, 0, so the shaded
                            // area starts at the chart bottom.
                            return lineChart.getAxisLeft().getAxisMinimum();
                        }
                    });

                    // create a data object with the data sets
                    LineData data = new LineData(set1);
                    data.setValueTextSize(11f);
                    // Point values are hidden; the y axis labels carry the scale.
                    data.setDrawValues(false);

                    // set data
                    lineChart.setData(data);

                    lineChart.invalidate();
                }


            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_image) {
            moveToPreviousWeek();
        } else if (v.getId() == R.id.right_image) {
            moveToNextWeek();
        } else if (v.getId() == R.id.select_date_tv) {
            Intent intent = new Intent(getContext(), CalendarActivity.class);
            // The current date is sent as "date"; the reply is read back under "select_date" in
            // onActivityResult with the same request code 1234.
            intent.putExtra("date", selectedDate);
            startActivityForResult(intent, 1234);
        }
    }

    private void moveToPreviousWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        // Steps back one full week; the same weekday lands in the previous week.
        c.add(Calendar.DATE, -7);

        // isAfterMinDate also sets the left arrow icon, so the arrow greys out as soon as a step
        // back is refused.
        if (isAfterMinDate(c)) {
            // After a step back there is always a later week to return to, so the right arrow is
            // set to its active icon.
            rightArrow.setImageResource(R.mipmap.statistics_more_right_icon);

            selectedDate = c.getTime();
            // Checks whether yet another step back would be allowed, so the left arrow greys when
            // the new week is the earliest.
            updateLeftArrow();
            updateWeekLabel();
            loadUsage();
        }
    }

    private void updateLeftArrow() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        // Looks one week back only to choose the icon; selectedDate is not changed.
        c.add(Calendar.DATE, -7);

        if (isAfterMinDate(c)) {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_icon);
        } else {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_gray_icon);
        }
    }

    private void updateRightArrow() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        // Looks one week ahead only to choose the icon; isBeforeMaxDate sets it as well, so both
        // branches here repeat that outcome.
        c.add(Calendar.DATE, 7);

        if (isBeforeMaxDate(c)) {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_icon);
        } else {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_gray_icon);
        }
    }

    /**
     * Mirrors moveToPreviousWeek. Moving forward is allowed only while the week 7 days ahead
     * starts no later than today.
     */
    private void moveToNextWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        c.add(Calendar.DATE, 7);
        if (isBeforeMaxDate(c)) {
            // Moving forward always leaves an earlier week, so the left arrow becomes active.
            leftArrow.setImageResource(R.mipmap.statistics_more_left_icon);

            selectedDate = c.getTime();
            // Greys the right arrow when the week after the new one would start after today.
            updateRightArrow();
            updateWeekLabel();
            loadUsage();
        }

    }

    /**
     * Compares c as given, not its week start, and also sets the left arrow icon on each call as a
     * side effect.
     */
    private boolean isAfterMinDate(Calendar c) {
        if (c.before(minDate)) {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_gray_icon);
            return false;
        } else {
            leftArrow.setImageResource(R.mipmap.statistics_more_left_icon);
            return true;
        }
    }

    /**
     * Besides returning the check, this always sets the right arrow icon. The week of c (from its
     * Sunday) is refused only when it starts after today.
     */
    private boolean isBeforeMaxDate(Calendar c) {
        Calendar weekStart = (Calendar) c.clone();
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a Wednesday (4) moves back 3 days
        // to its Sunday.
        weekStart.add(Calendar.DATE, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
        // With today's week selected, one week ahead starts after today and is refused; from last
        // week, one week ahead is this week, whose Sunday is not after the end of today.
        if (weekStart.after(maxDate)) {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_gray_icon);
            return false;
        } else {
            rightArrow.setImageResource(R.mipmap.statistics_more_right_icon);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {

            // The picked date may be any day; the week, arrows and request are all derived from it
            // again below.
            selectedDate = (Date) data.getSerializableExtra("select_date");

            // Both arrows are recomputed because the picked week can be anywhere in range, not
            // just next to the previous one.
            updateLeftArrow();
            updateRightArrow();

            updateWeekLabel();

            loadUsage();
        }

    }

    private void updateWeekLabel() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);

        // Reads the weekday of selectedDate, 1 for Sunday through 7 for Saturday.
        int days = c.get(Calendar.DAY_OF_WEEK);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(selectedDate);
        // Adding SUNDAY - days moves back to the week's Sunday; for a Wednesday (4) that is -3
        // days, rolling across month or year ends as needed.
        startCalendar.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY - days);


        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(selectedDate);
        // Adding SATURDAY - days moves forward to the week's Saturday; for a Wednesday (4) that is
        // +3 days.
        endCalendar.add(Calendar.DAY_OF_WEEK, Calendar.SATURDAY - days);

        int startYear = startCalendar.get(Calendar.YEAR);

        // Calendar months are zero-based, so 1 is added for display.
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);

        int endYear = endCalendar.get(Calendar.YEAR);

        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

        // A week that starts in December and ends in January shows both years; otherwise the end
        // year is omitted.
        if (startYear != endYear) {
            selectDateText.setText(getString(R.string.statistics_week_range, startYear, startMonth, startDay, endYear, endMonth, endDay));
        } else {
            selectDateText.setText(getString(R.string.statistics_week_range_same_year, startYear, startMonth, startDay, endMonth, endDay));
        }

        // Stored for the next request; the request reads this field, not the label text.
        this.startDay = DateUtils2.formatDate("yyyy-MM-dd", startCalendar.getTime());
    }

    private void showNoData() {
        lineChart.clear();

        // Shown for failed replies or an empty model; an empty totalRate inside a good reply shows
        // "0.00%" in updateUsage instead.
        rateText.setText("0%");
    }

    private void loadUsage() {
        // Chooses between the two endpoints; both send the same week start and time range and
        // differ only in URL and holiday filter.
        if (CommonUtils.isHolidayVersion()) {
            loadHolidayWeekUsage();
        } else {
            loadWeekUsage();
        }
    }

    private void loadWeekUsage() {

        // Reads startDay as last set by updateWeekLabel, so callers update the label first.
        Map<String, String> map = new HashMap<>();
        map.put("startDay", startDay);
        map.put("includeHolidayAndWeekend", "YES");
        map.put("carUseRateTimeEnum", "ONE_WEEK");
        RequestTask task = new RequestTask(getContext(), null);
        task.setRequestMode(0);
        task.execute(ApiUrls.WEEK_USAGE_URL, map);
        // The result comes back through onResult on this fragment.
        task.setCallback(this);
    }

    private void loadHolidayWeekUsage() {

        Map<String, String> map = new HashMap<>();
        map.put("startDay", startDay);
        // Unlike loadWeekUsage, this asks the holiday endpoint with isSearchHoliday set to ALL.
        map.put("isSearchHoliday", "ALL");
        map.put("carUseRateTimeEnum", "ONE_WEEK");
        RequestTask task = new RequestTask(getContext(), null);
        task.setRequestMode(0);
        task.execute(ApiUrls.HOLIDAY_WEEK_USAGE_URL, map);
        task.setCallback(this);
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map2) {
        try {
            // Expects result, message and model keys; a missing one makes toString throw, which
            // the catch below handles.
            String result = map.get("result").toString();
            String message = map.get("message").toString();
            // Only "success" is parsed; any other result shows the server message and clears the
            // chart.
            if ("success".equals(result)) {
                String model = map.get("model").toString();
                if (!JsonUtils.isEmpty(model)) {
                    // Parsed into a model whose list holds one rate per weekday, drawn in list
                    // order from Sunday.
                    usageRateModel = JsonUtils.fromJson(model, UsageRateModel.class);
                    updateUsage(usageRateModel);
                } else {
                    CommonUtils.showToast(getContext(), getString(R.string.data_exception));
                    showNoData();
                }
            } else {
                CommonUtils.showToast(getContext(), message);
                showNoData();
            }
        } catch (Exception e) {
            // Any exception, including a parse error, shows a toast only while the fragment is
            // attached, since getString needs it; the chart keeps its last data.
            if (isAdded()) {
                CommonUtils.showToast(getContext(), getString(R.string.data_exception));
            }

        }
    }
}
