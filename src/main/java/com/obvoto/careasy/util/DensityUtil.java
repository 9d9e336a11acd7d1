/*
 * Converts density-independent pixels to whole pixels using the system display density.
 */
package com.obvoto.careasy.util;

import android.content.res.Resources;

public final class DensityUtil {
    public static int dipToPx(float dip) {
        float displayDensity = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dip * displayDensity + 0.5f);
    }
}
