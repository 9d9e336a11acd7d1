// Stand-in for FlycoTabLayout 2.x (not served at 2.x): only the members the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/** A segmented row of titles; a tap selects one and tells the listener. */
public class SegmentTabLayout extends FrameLayout {

    private final TabViews tabs;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabs = new TabViews(context, attrs);
        addView(tabs.container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        tabs.setTitles(titles, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (tabs.current != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
    }

    /**
     * Only the title colours and selected state change here. The library's SegmentTabLayout also
     * moves a drawn indicator block and can animate it, and this stub never draws one.
     */
    public void setCurrentTab(int currentTab) {
        tabs.select(currentTab);
    }

    public int getCurrentTab() {
        return tabs.current;
    }


    public TextView getTitleView(int tab) {
        return tabs.title(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
