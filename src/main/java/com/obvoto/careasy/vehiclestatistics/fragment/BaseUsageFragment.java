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

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.d;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.j;
import com.github.mikephil.charting.e.a.g;
import com.github.mikephil.charting.e.b.f;
import com.github.mikephil.charting.h.i;
import com.github.mikephil.charting.listener.c;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.vehiclestatistics.StatisticsResources;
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
    protected Date selectedDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedDate = Calendar.getInstance().getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(StatisticsResources.layout.statistics_week_usage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupChart();
        generateChartData(31, 1f);
    }

    @Override
    public void onFirstVisible() {

    }

    private void bindViews(View view) {
        lineChart = view.findViewById(StatisticsResources.id.line_chart);
        rateText = view.findViewById(StatisticsResources.id.rate_tv);
        usageText = view.findViewById(StatisticsResources.id.usage_tv);

        selectDateText = view.findViewById(StatisticsResources.id.select_date_tv);
        selectDateText.setOnClickListener(this);
        leftImage = view.findViewById(StatisticsResources.id.left_image);
        leftImage.setOnClickListener(this);
        rightImage = view.findViewById(StatisticsResources.id.right_image);
        rightImage.setOnClickListener(this);
    }

    private void setupChart() {

        lineChart.getDescription().c(false);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(true);

        lineChart.setDrawGridBackground(false);
        lineChart.setMaxHighlightDistance(300);

        lineChart.setOnChartValueSelectedListener(new c() {
            @Override
            public void a(Entry e, d h) {

            }

            @Override
            public void a() {

            }
        });

        XAxis x = lineChart.getXAxis();
        x.c(true);
        x.a(false);
        x.a(XAxis.XAxisPosition.BOTTOM);
        x.d(true);
        x.e(getResources().getColor(StatisticsResources.color.c9));
        x.f(11f);
        x.a(11, true);
        x.b(false);


        YAxis y = lineChart.getAxisLeft();
        y.a(11, true);
        y.c(1f);
        y.b(0f);
        y.f(11f);
        y.e(getResources().getColor(StatisticsResources.color.c9));
        y.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.a(true);
        y.a(getResources().getDimension(StatisticsResources.dimen.px2));
        y.b(false);
        y.a(new e() {
            @Override
            public String a(float value) {
                return new DecimalFormat("0%").format(value);
            }
        });

        y.a(getResources().getDimension(StatisticsResources.dimen.px12), getResources().getDimension(StatisticsResources.dimen.px6), 0f);

        y.a(getResources().getColor(StatisticsResources.color.color_f3f3f3));
        y.b(-1);

        //图例
        lineChart.getAxisRight().c(false);
        lineChart.getLegend().c(false);// 获取“线”的Legend对象

        lineChart.a(2000, 2000);
        lineChart.invalidate();
    }

    private void generateChartData(int count, float range) {
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count ; i++) {
            float val = (float) (Math.random() * range);
            values.add(new Entry(i+1, val));
        }

        if (lineChart.getData() != null &&
                lineChart.getData().d() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().a(0);
            set1.c(values);
            lineChart.getData().b();
            lineChart.h();
        } else {
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");
            set1.a(LineDataSet.Mode.CUBIC_BEZIER);
            set1.c(0.1f);
            set1.c(true);

            if (i.d() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getContext(), StatisticsResources.drawable.statistics_fade_blue);
                drawable.setAlpha(26);
                set1.a(drawable);
            }
            else {
                set1.h(-1);
                set1.i(100);
            }
            set1.b(false);
            set1.d(4f);
            set1.g(-1);

            set1.e(getResources().getDimension(StatisticsResources.dimen.px2));
            set1.c(getResources().getColor(StatisticsResources.color.c5));
            set1.d(false);

            set1.a(new com.github.mikephil.charting.c.d() {
                @Override
                public float a(f dataSet, g dataProvider) {
                    return lineChart.getAxisLeft().t();
                }
            });

            // create a data object with the data sets
            j data = new j(set1);
            data.a(11f);
            data.a(false);

            // set data
            lineChart.setData(data);
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == StatisticsResources.id.left_image){
        }else if(v.getId() == StatisticsResources.id.right_image){
        }else if(v.getId() == StatisticsResources.id.select_date_tv){
            Intent intent = new Intent(getContext(), CalendarActivity.class);
            intent.putExtra("date", selectedDate);
            startActivityForResult(intent, 1234);
        }
    }
}
