// Stand-in for MPAndroidChart v3.1.0 (not served; JitPack only): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {

    float getSliceSpace();
}
