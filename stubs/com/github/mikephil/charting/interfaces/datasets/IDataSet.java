// Stand-in for MPAndroidChart v3.1.0 (not served; JitPack only): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    void calcMinMax();

    int getColor(int index);

    void setValueTextSize(float size);

    void setDrawValues(boolean enabled);

    void setValueFormatter(ValueFormatter formatter);
}
