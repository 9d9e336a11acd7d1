package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;

/**
 * Number texts (fees, mileage, scores, percentages) and screen-size checks.
 */
public class ScoreUtils {

    /** A money amount with two decimals, e.g. 381.0 gives "381.00". */
    public static String formatNumber(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String format(double value) {
        return formatNumber(value);
    }

    /** At most two decimals without trailing zeros, e.g. 1350 - 1200.5 gives "149.5". */
    public static String formatDouble(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /** One decimal, e.g. "4.66" gives "4.7"; a text that is no number is returned as it is. */
    public static String formatScore(String score) {
        try {
            return formatScore(Double.parseDouble(score));
        } catch (NumberFormatException e) {
            return score;
        }
    }

    public static String formatScore(double score) {
        return new DecimalFormat("0.0").format(score);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    /** The splash image for the screen's density bucket, e.g. "xxhdpi.png". */
    public static String getPathSuffix(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        String bucket;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bucket = "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            bucket = "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            bucket = "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        return bucket + ".png";
    }

    public static String formatDecimal(double value) {
        return formatDouble(value);
    }

    public static String formatAmount(Double value) {
        return formatNumber(value == null ? 0d : value);
    }

    public static boolean isInteger(String text) {
        return text != null && text.matches("-?\\d+");
    }

    public static boolean isDecimal(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }
}
