/*
 * A fragment that shows one year of vehicle usage rates. It renders the overall rate as text and
 * the per-period rates as a line chart, and lets the user change the year with left/right arrows
 * or a calendar screen. The selected year is held in selectedDate, and updateDateLabel turns it
 * into the startDay query value. loadUsageRate sends that value to one of two endpoints, and
 * onResult parses the reply into a UsageRateModel for renderChart. The arrow icons are recomputed
 * after each year change by comparing the neighbouring year against the minDate and maxDate
 * bounds.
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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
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
 * Acts as its own click listener for the arrows and date label, and as the network callback for
 * the usage-rate requests.
 */
public class YearkUsageFragment extends LazyBaseFragment implements View.OnClickListener, RequestTask.RequestCallback {

    private TextView rateText;
    private TextView selectDateText;
    private ImageView leftImage, rightImage;

    /**
     * Only the YEAR field of these bounds is compared anywhere below, so months and days have no
     * effect on navigation.
     */
    private Calendar minDate, maxDate;
    /**
     * The single source of truth for the displayed year; every navigation path replaces it, then
     * refreshes the label, the arrows and the data.
     */
    private Date selectedDate;

    /**
     * Derived from selectedDate by updateDateLabel. It must be refreshed before any load, because
     * both request builders read it as the startDay parameter.
     */
    private String startDay;
    private TextView usageText;

    private LineChart lineChart;
    /**
     * Keeps the most recently parsed response; renderChart receives it directly rather than
     * reading this field.
     */
    private UsageRateModel usageRateModel;

    public YearkUsageFragment() {
    }

    /**
     * Attaches an empty Bundle, so getArguments() is non-null but holds no keys.
     */
    public static YearkUsageFragment newInstance() {
        YearkUsageFragment fragment = new YearkUsageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Opens on the current moment, so the current year is shown first.
        selectedDate = Calendar.getInstance().getTime();

        // The lower navigation bound is January 1 of a fixed year; only its year is used in the
        // comparisons.
        minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 2019);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        minDate.set(Calendar.DAY_OF_MONTH, 1);

        // The upper bound is the creation moment, so the current year is the latest year that can
        // be selected.
        maxDate = Calendar.getInstance();
        if (maxDate.before(maxDate)) {
            minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
            minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH));
            minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_week_usage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initChart();
        // updateDateLabel must run before onFirstVisible triggers a load, since it fills startDay.
        // The arrows are refreshed here so their icons match the initial year.
        updateDateLabel();
        updateRightArrow();
        updateLeftArrow();
    }

    @Override
    public void onFirstVisible() {
        // The first load is deferred until the fragment becomes visible, and it is skipped when
        // the selected year lies outside the allowed range.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int year = calendar.get(Calendar.YEAR);
        if (year >= minDate.get(Calendar.YEAR) && year <= maxDate.get(Calendar.YEAR)) {
            loadUsageRate();
        }
    }

    private void bindViews(View view) {
        lineChart = (LineChart) view.findViewById(R.id.line_chart);
        rateText = (TextView) view.findViewById(R.id.rate_tv);
        usageText = (TextView) view.findViewById(R.id.usage_tv);
        selectDateText = (TextView) view.findViewById(R.id.select_date_tv);
        selectDateText.setOnClickListener(this);
        leftImage = (ImageView) view.findViewById(R.id.left_image);
        leftImage.setOnClickListener(this);
        rightImage = (ImageView) view.findViewById(R.id.right_image);
        rightImage.setOnClickListener(this);
        // The layout is shared with a weekly screen, so the label text is replaced with the yearly
        // caption.
        usageText.setText(R.string.statistics_year_usage);
    }

    private void initChart() {
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);

        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);

        lineChart.setDrawGridBackground(false);
        lineChart.setMaxHighlightDistance(300F);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(getResources().getColor(R.color.c9));
        xAxis.setTextSize(11F);
        xAxis.setDrawAxisLine(false);
        // This initial count of 12 is forced; renderChart later replaces it with the size of the
        // returned list.
        xAxis.setLabelCount(12, true);

        YAxis leftAxis = lineChart.getAxisLeft();
        // With the range fixed at 0 to 1 and the count forced to 11, labels fall every 0.1, drawn
        // as 0%, 10%, … 100%.
        leftAxis.setLabelCount(11, true);
        leftAxis.setAxisMaximum(1F);
        leftAxis.setAxisMinimum(0F);
        leftAxis.setTextSize(11F);
        leftAxis.setTextColor(getResources().getColor(R.color.c9));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(getResources().getDimension(R.dimen.px1));
        leftAxis.setDrawAxisLine(false);
        // Chart values are fractions, so the "0%" pattern multiplies by 100 and drops decimals;
        // 0.3 becomes "30%".
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat decimalFormat = new DecimalFormat("0%");
                return decimalFormat.format(value);
            }
        });
        // The dash length and gap come from dimension resources, which makes the dashed grid lines
        // scale with screen density.
        leftAxis.enableGridDashedLine(getResources().getDimension(R.dimen.px12), getResources().getDimension(R.dimen.px6), 0F);
        leftAxis.setGridColor(getResources().getColor(R.color.color_f3f3f3));
        leftAxis.setAxisLineColor(Color.WHITE);

        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        lineChart.animateXY(2000, 2000);
        lineChart.setNoDataText(getString(R.string.no_data));
        lineChart.invalidate();
    }

    /**
     * A null model leaves the screen untouched. Otherwise the total rate text is always set, and
     * the chart is either cleared or filled from the list.
     */
    private void renderChart(UsageRateModel rateModel) {
        if (rateModel == null) {
            return;
        }
        // The server's total rate is shown as it arrives, with a percent sign appended; an empty
        // value falls back to "0.00%".
        if (!JsonUtils.isEmpty(rateModel.getTotalRate())) {
            rateText.setText(rateModel.getTotalRate() + "%");
        } else {
            rateText.setText("0.00%");
        }

        // With no list, the rate text is still updated and the chart is cleared.
        if (rateModel.getList() == null || rateModel.getList().isEmpty()) {
            lineChart.clear();
            return;
        }

        List<UsageRateBean> list = rateModel.getList();
        // Forcing one label per entry gives each data point its own x-axis label.
        lineChart.getXAxis().setLabelCount(list.size(), true);

        ArrayList<Entry> values = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            UsageRateBean usageRateBean = list.get(index);
            String rateValue = usageRateBean.getRate();
            // An empty rate counts as zero so the BigDecimal constructor below receives a
            // parseable string.
            if (JsonUtils.isEmpty(rateValue)) {
                rateValue = "0";
            }

            BigDecimal bg = new BigDecimal(rateValue);
            // Converts a percentage into the 0–1 fraction that the y-axis expects, keeping 4
            // decimals; "37.5" becomes 0.3750 and is plotted as 0.375.
            BigDecimal result = bg.divide(new BigDecimal(100), 4, RoundingMode.HALF_UP);

            // X values start at 1, so a list of N entries occupies x = 1..N.
            values.add(new Entry(index + 1, result.floatValue()));
        }

        // If a data set already exists, only its entries are swapped and the chart is notified.
        // This keeps the styling applied when the set was first created.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.1F);
            set1.setDrawFilled(true);
            // Below API 18 a plain white fill at alpha 100 replaces the gradient drawable.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.statistics_fade_blue);
                drawable.setAlpha(26);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.WHITE);
                set1.setFillAlpha(100);
            }
            set1.setDrawCircles(false);
            set1.setCircleRadius(4F);
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(getResources().getDimension(R.dimen.dp1));
            set1.setColor(getResources().getColor(R.color.c5));
            set1.setDrawHorizontalHighlightIndicator(false);
            // The area under the curve is filled down to the left axis minimum, which initChart
            // fixes at 0.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return lineChart.getAxisLeft().getAxisMinimum();
                }
            });

            LineData data = new LineData(set1);
            data.setValueTextSize(11F);
            // Point values are hidden, so the value text size has no visible effect.
            data.setDrawValues(false);

            lineChart.setData(data);
            lineChart.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // All three clickable views share this handler and are told apart by view id.
        if (v.getId() == R.id.left_image) {
            moveToPreviousYear();
        } else if (v.getId() == R.id.right_image) {
            moveToNextYear();
        } else if (v.getId() == R.id.select_date_tv) {
            Intent intent = new Intent(getContext(), CalendarActivity.class);
            // The current selection is handed to the calendar screen as a Date extra; request code
            // 1236 must match the check in onActivityResult.
            intent.putExtra("date", selectedDate);
            startActivityForResult(intent, 1236);
        }
    }

    /**
     * Moving back always leaves a later year available, so the right arrow is set to its active
     * icon without a check. The left arrow is then recomputed for the new year.
     */
    private void moveToPreviousYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.add(Calendar.YEAR, -1);
        if (isPreviousYearAvailable(calendar)) {
            rightImage.setImageResource(R.mipmap.statistics_more_right_icon);
            selectedDate = calendar.getTime();
            updateDateLabel();
            updateLeftArrow();
            loadUsageRate();
        }
    }

    private void moveToNextYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.add(Calendar.YEAR, 1);
        // isNextYearAvailable also repaints the right arrow as a side effect, even when the move
        // is refused.
        if (isNextYearAvailable(calendar)) {
            leftImage.setImageResource(R.mipmap.statistics_more_left_icon);
            selectedDate = calendar.getTime();
            updateDateLabel();
            updateRightArrow();
            loadUsageRate();
        }
    }

    /**
     * Tests the year before the selected one. isPreviousYearAvailable already sets the same icon,
     * so the branch below repeats it with the same result.
     */
    private void updateLeftArrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.add(Calendar.YEAR, -1);
        if (isPreviousYearAvailable(calendar)) {
            leftImage.setImageResource(R.mipmap.statistics_more_left_icon);
        } else {
            leftImage.setImageResource(R.mipmap.statistics_more_left_gray_icon);
        }
    }

    /**
     * Mirror of updateLeftArrow for the following year, compared against maxDate.
     */
    private void updateRightArrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.add(Calendar.YEAR, 1);
        if (isNextYearAvailable(calendar)) {
            rightImage.setImageResource(R.mipmap.statistics_more_right_icon);
        } else {
            rightImage.setImageResource(R.mipmap.statistics_more_right_gray_icon);
        }
    }

    /**
     * Besides returning the result, this repaints the left arrow: grey when the given year is
     * below the minDate year, active otherwise.
     */
    private boolean isPreviousYearAvailable(Calendar calendar) {
        boolean isAvailable = true;
        int year = calendar.get(Calendar.YEAR);
        if (year < minDate.get(Calendar.YEAR)) {
            leftImage.setImageResource(R.mipmap.statistics_more_left_gray_icon);
            isAvailable = false;
        } else {
            leftImage.setImageResource(R.mipmap.statistics_more_left_icon);
        }
        return isAvailable;
    }

    /**
     * Besides returning the result, this repaints the right arrow: grey when the given year is
     * past the maxDate year, active otherwise.
     */
    private boolean isNextYearAvailable(Calendar calendar) {
        boolean isAvailable = true;
        int year = calendar.get(Calendar.YEAR);
        if (year > maxDate.get(Calendar.YEAR)) {
            rightImage.setImageResource(R.mipmap.statistics_more_right_gray_icon);
            isAvailable = false;
        } else {
            rightImage.setImageResource(R.mipmap.statistics_more_right_icon);
        }
        return isAvailable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the calendar screen is handled. Its "select_date" extra
        // replaces the selection, and both arrows are re-evaluated because the year may have
        // jumped by more than one.
        if (requestCode == 1236 && resultCode == Activity.RESULT_OK) {
            selectedDate = (Date) data.getSerializableExtra("select_date");
            updateDateLabel();
            updateLeftArrow();
            updateRightArrow();
            loadUsageRate();
        }
    }

    /**
     * Writes the year into the label through a format string resource and derives startDay from
     * the same Calendar.
     */
    private void updateDateLabel() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int year = calendar.get(Calendar.YEAR);
        String text = getString(R.string.statistics_Y, year);
        selectDateText.setText(text);
        // The "yyyy" pattern keeps only the year, so every date within a year produces the same
        // startDay value.
        startDay = DateUtils2.format("yyyy", calendar.getTime());
    }

    /**
     * Used when a request fails or returns no model; it shows "0%", which differs from the "0.00%"
     * fallback used in renderChart.
     */
    private void showNoData() {
        lineChart.clear();
        rateText.setText("0%");
    }

    /**
     * A global setting chooses between the holiday-aware endpoint and the all-days endpoint. Both
     * ask for a ONE_YEAR period starting at startDay.
     */
    private void loadUsageRate() {
        if (CommonUtils.isHolidaySearchEnabled()) {
            loadUsageRateHoliday();
        } else {
            loadUsageRateAll();
        }
    }

    /**
     * Requests usage over all days, with holidays and weekends included.
     */
    private void loadUsageRateAll() {
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("startDay", startDay);
        queryParam.put("includeHolidayAndWeekend", "YES");
        queryParam.put("carUseRateTimeEnum", "ONE_YEAR");
        RequestTask requestTask = new RequestTask(getContext(), null);
        requestTask.setRequestType(0);
        requestTask.execute(ApiUrls.CAR_USE_RATE_URL, queryParam);
        requestTask.setCallback(this);
    }

    /**
     * Requests usage from the holiday endpoint, with the holiday filter set to ALL.
     */
    private void loadUsageRateHoliday() {
        Map<String, String> queryParam = new HashMap<>();
        queryParam.put("startDay", startDay);
        queryParam.put("isSearchHoliday", "ALL");
        queryParam.put("carUseRateTimeEnum", "ONE_YEAR");
        RequestTask requestTask = new RequestTask(getContext(), null);
        requestTask.setRequestType(0);
        requestTask.execute(ApiUrls.CAR_USE_RATE_HOLIDAY_URL, queryParam);
        requestTask.setCallback(this);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> info) {
        try {
            // The "message" key is read before the result is checked, so a missing key raises an
            // exception that is handled by the catch below.
            String msg = result.get("result").toString();
            String message = result.get("message").toString();
            if ("success".equals(msg)) {
                String model = result.get("model").toString();
                if (!JsonUtils.isEmpty(model)) {
                    // The model string is parsed as JSON into a UsageRateModel, which is both
                    // stored and passed to renderChart.
                    usageRateModel = JsonUtils.fromJson(model, UsageRateModel.class);
                    renderChart(usageRateModel);
                } else {
                    CommonUtils.showToast(getContext(), getString(R.string.data_exception));
                    showNoData();
                }
            } else {
                CommonUtils.showToast(getContext(), message);
                showNoData();
            }

        } catch (Exception e) {
            // Catches parse and missing-key errors. The toast is shown only while the fragment is
            // attached, because getString needs a host.
            if (isAdded()) {
                CommonUtils.showToast(getContext(), getString(R.string.data_exception));
            }
        }

    }

}
