// Stand-in for FlycoTabLayout 2.x (not served at 2.x): only the members the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The row of tab titles both layouts show; colours come from the layout's tl_textSelectColor / tl_textUnselectColor. */
final class TabViews {

    final LinearLayout container;
    final int selectColor;
    final int unselectColor;
    int current;

    TabViews(Context context, AttributeSet attrs) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        selectColor = color(context, attrs, "tl_textSelectColor", Color.parseColor("#ffffff"));
        unselectColor = color(context, attrs, "tl_textUnselectColor", Color.parseColor("#AAffffff"));
    }

    /**
     * Only attributes written on the view's own tag are read, matched by name. The library reads
     * them through obtainStyledAttributes, so there a value from a style applied to the view also
     * counts, while here it is missed and the default is used.
     */
    private static int color(Context context, AttributeSet attrs, String name, int defaultColor) {
        if (attrs == null) {
            return defaultColor;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                if (resId != 0) {
                    return context.getResources().getColor(resId);
                }
                return attrs.getAttributeIntValue(i, defaultColor);
            }
        }
        return defaultColor;
    }

    void setTitles(CharSequence[] titles, boolean weighted, View.OnClickListener onClick) {
        container.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(container.getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTag(i);
            title.setOnClickListener(onClick);
            int padding = (int) (10 * container.getResources().getDisplayMetrics().density);
            title.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams lp = weighted
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            container.addView(title, lp);
        }
        select(Math.min(current, Math.max(0, titles.length - 1)));
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = (TextView) container.getChildAt(i);
            title.setTextColor(i == position ? selectColor : unselectColor);
            title.setSelected(i == position);
        }
    }

    TextView title(int position) {
        return (TextView) container.getChildAt(position);
    }

    int count() {
        return container.getChildCount();
    }
}
