/*
 * Fragment that draws a usage-rate line chart over the days of a month and lets the user pick a
 * date. onCreate seeds selectedDate with the current moment. onViewCreated binds the views, styles
 * the chart and fills it with 31 random values between 0 and 1. A tap on the date text opens
 * CalendarActivity with that date under request code 1234; taps on the two arrow images do nothing
 * yet, and onFirstVisible has no work.
 */
package com.obvoto.careasy.vehiclestatistics.fragment;

import android.content.Intent;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.activity.CalendarActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BaseUsageFragment extends LazyBaseFragment implements View.OnClickListener {

    protected ImageView leftImage;
    protected TextView selectDateText;
    protected ImageView rightImage;
    protected LineChart lineChart;
    protected TextView rateText;
    protected TextView usageText;
    /**
     * Set in onCreate, before any view exists, so onClick always has a date to send.
     */
    protected Date selectedDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedDate = Calendar.getInstance().getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_week_usage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupChart();
        // Entries get x values 1 through 31, and y values from Math.random() times 1f, so they
        // stay inside the 0 to 1 range that setupChart fixes on the y axis.
        generateChartData(31, 1f);
    }

    @Override
    public void onFirstVisible() {

    }

    /**
     * Must run before setupChart, which dereferences lineChart.
     */
    private void bindViews(View view) {
        lineChart = view.findViewById(R.id.line_chart);
        rateText = view.findViewById(R.id.rate_tv);
        usageText = view.findViewById(R.id.usage_tv);

        selectDateText = view.findViewById(R.id.select_date_tv);
        selectDateText.setOnClickListener(this);
        leftImage = view.findViewById(R.id.left_image);
        leftImage.setOnClickListener(this);
        rightImage = view.findViewById(R.id.right_image);
        rightImage.setOnClickListener(this);
    }

    private void setupChart() {

        lineChart.getDescription().setEnabled(false);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);

        lineChart.setDrawGridBackground(false);
        // A touch farther than 300 dp from every point selects nothing.
        lineChart.setMaxHighlightDistance(300);

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        XAxis x = lineChart.getXAxis();
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setGranularityEnabled(true);
        x.setTextColor(getResources().getColor(R.color.c9));
        x.setTextSize(11f);
        // Forcing 11 labels spreads them evenly from the first to the last x value: for x from 1
        // to 31 the step is (31 - 1) / 10 = 3, giving 1, 4, 7 and so on up to 31.
        x.setLabelCount(11, true);
        x.setDrawAxisLine(false);


        YAxis y = lineChart.getAxisLeft();
        // With the axis pinned to 0 and 1 and 11 forced labels, the step is 0.1, so the labels
        // read 0% through 100% in tens.
        y.setLabelCount(11, true);
        y.setAxisMaximum(1f);
        y.setAxisMinimum(0f);
        y.setTextSize(11f);
        y.setTextColor(getResources().getColor(R.color.c9));
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawGridLines(true);
        y.setGridLineWidth(getResources().getDimension(R.dimen.px2));
        y.setDrawAxisLine(false);
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The "0%" pattern multiplies by 100 and rounds to a whole number, so 0.3 prints
                // as "30%" and 0.456 as "46%".
                return new DecimalFormat("0%").format(value);
            }
        });

        // Dashes are px12 long with px6 gaps, starting at phase 0.
        y.enableGridDashedLine(getResources().getDimension(R.dimen.px12), getResources().getDimension(R.dimen.px6), 0f);

        y.setGridColor(getResources().getColor(R.color.color_f3f3f3));
        y.setAxisLineColor(-1);

        //图例
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(false);// 获取“线”的Legend对象

        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
    }

    /**
     * Builds count entries with x from 1 to count and y in [0, range). If the chart already holds
     * a data set, only the values of the first set are swapped, which keeps its styling; otherwise
     * a new styled set is created and attached.
     */
    private void generateChartData(int count, float range) {
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count ; i++) {
            float val = (float) (Math.random() * range);
            values.add(new Entry(i+1, val));
        }

        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            // Both notifications are needed: the data recomputes its minimum and maximum, and the
            // chart then recomputes its axes and layout from them.
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.1f);
            set1.setDrawFilled(true);

            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.statistics_fade_blue);
                // An alpha of 26 out of 255 leaves the gradient at roughly one tenth opacity.
                drawable.setAlpha(26);
                set1.setFillDrawable(drawable);
            }
            else {
                // -1 as an ARGB int is opaque white; the fill alpha of 100 out of 255 then makes
                // it translucent.
                set1.setFillColor(-1);
                set1.setFillAlpha(100);
            }
            // Circles are off, so the radius and colour below only take effect if drawing circles
            // is turned on again.
            set1.setDrawCircles(false);
            set1.setCircleRadius(4f);
            set1.setCircleColor(-1);

            set1.setLineWidth(getResources().getDimension(R.dimen.px2));
            set1.setColor(getResources().getColor(R.color.c5));
            set1.setDrawHorizontalHighlightIndicator(false);

            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // The area is filled down to the left axis minimum (0 here), so the shading
                    // always reaches the bottom of the chart.
                    return lineChart.getAxisLeft().getAxisMinimum();
                }
            });

            // create a data object with the data sets
            LineData data = new LineData(set1);
            data.setValueTextSize(11f);
            data.setDrawValues(false);

            // set data
            lineChart.setData(data);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the date text has an action; the date goes as a Serializable extra under "date".
        if(v.getId() == R.id.left_image){
        }else if(v.getId() == R.id.right_image){
        }else if(v.getId() == R.id.select_date_tv){
            Intent intent = new Intent(getContext(), CalendarActivity.class);
            intent.putExtra("date", selectedDate);
            startActivityForResult(intent, 1234);
        }
    }
}
