package com.obvoto.careasy.vehiclestatistics.chart;

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

public class PercentValueFormatter extends e {
    private PieChart pieChart;
    public DecimalFormat percentFormat = new DecimalFormat("0.00%");

    @Override
    public String a(float value) {
        return this.percentFormat.format(value) + " %";
    }

    @Override
    public String a(float value, PieEntry pieEntry) {
        return this.pieChart != null && pieChart.i() ? this.a(value) : this.percentFormat.format(value);
    }
}
