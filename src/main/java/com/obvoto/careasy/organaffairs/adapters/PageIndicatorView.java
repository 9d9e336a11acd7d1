/*
 * Horizontal, centered row of dot views marking the current page. The dot size and margin are
 * converted once at construction. setPageCount rebuilds one dot per page with the first marked,
 * and setSelectedPage marks exactly one index and unmarks the rest.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {
    private Context context = null;

    /**
     * Given in dp here. init overwrites both fields with the value returned by
     * DensityUtils.dpToPx, so init must run only once or the sizes would be converted twice.
     */
    private int dotSize = 15;
    private int dotMargin = 4;

    /**
     * Stays null until the first setPageCount, so setSelectedPage must not be called before it.
     */
    private List<View> dots = null;

    public PageIndicatorView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        dotSize = DensityUtils.dpToPx(context, dotSize);
        dotMargin = DensityUtils.dpToPx(context, dotMargin);
    }

    public void setPageCount(int pageCount) {
        // The first call creates the list. Later calls clear both the list and the child views, so
        // the row always matches the latest count.
        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
            this.removeAllViews();
        }

        // One LayoutParams object is shared by every dot, so all dots get the same size and
        // margins.
        LayoutParams params = new LayoutParams(dotSize, dotSize);
        params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);

        for (int i = 0; i < pageCount; i++) {
            View view = new View(context);
            view.setBackgroundResource(android.R.drawable.presence_invisible);
            this.addView(view, params);
            dots.add(view);
        }

        // The first dot starts as selected. A count of zero leaves the row empty and skips this
        // step.
        if (dots.size() > 0) {
            dots.get(0).setBackgroundResource(android.R.drawable.presence_online);
        }
    }

    public void setSelectedPage(int selectPage) {
        // For example, with 3 dots and selectPage 1, dots 0 and 2 become invisible and dot 1
        // becomes online. An index outside the range leaves every dot unselected.
        for (int i = 0; i < dots.size(); i++) {
            if (i == selectPage) {
                dots.get(i).setBackgroundResource(android.R.drawable.presence_online);
            } else {
                dots.get(i).setBackgroundResource(android.R.drawable.presence_invisible);
            }
        }
    }
}
