/*
 * Pie-chart value formatter that prints a fraction as a percentage, with the "0.00%" pattern
 * scaling by 100, so a slice value of 0.375 prints as 37.50%. DispatchStatisticsFragment feeds it
 * slice values that are already fractions of the total.
 */
package com.obvoto.careasy.vehiclestatistics.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

public class PercentValueFormatter extends ValueFormatter {
    private PieChart pieChart;
    public DecimalFormat percentFormat = new DecimalFormat("0.00%");

    @Override
    public String getFormattedValue(float value) {
        return this.percentFormat.format(value) + " %";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        return this.pieChart != null && pieChart.isUsePercentValuesEnabled() ? this.getFormattedValue(value) : this.percentFormat.format(value);
    }
}
