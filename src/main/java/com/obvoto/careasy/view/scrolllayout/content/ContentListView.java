/*
 * Passes each of its three constructors straight to ListView and overrides nothing, so scrolling,
 * adapters and touch handling are those of a plain ListView.
 */
package com.obvoto.careasy.view.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list shown inside a ScrollLayout panel.
 */
public class ContentListView extends ListView {

    public ContentListView(Context context) {
        super(context);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
