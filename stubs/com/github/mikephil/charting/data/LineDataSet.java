// Stand-in for MPAndroidChart v3.1.0 (not served; JitPack only): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int fillColor = 0xFF8CEAFF;
    private int fillAlpha = 85;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = 0xFF8CEAFF;
    private float lineWidth = 2.5f;
    private boolean drawHorizontalHighlightIndicator = true;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }


    /** Between 0.05 and 1. */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }


    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setFillColor(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    /** Radius in dp, at least 1. */
    public void setCircleRadius(float radius) {
        // The radius is stored as given, without the dp-to-pixel conversion the library applies.
        if (radius >= 1f) {
            circleRadius = radius;
        }
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** Width in dp, between 0.2 and 10. */
    public void setLineWidth(float width) {
        // The clamped width is kept in dp, so getLineWidth returns dp here, while the library
        // converts the width to pixels.
        lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        fillFormatter = formatter;
    }

}
