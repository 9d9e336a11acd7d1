/*
 * Row of dot images that a paged grid drives through its page change listener. The listener
 * rebuilds the dots for a page count and swaps single dots between the selected and unselected
 * drawables.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvoto.careasy.organaffairs.R;

/**
 * 页面跳转的指示器
 *
 */

public class MyPageIndicator extends LinearLayout implements PageGridView.PageChangeListener{
    public MyPageIndicator(Context context) {
        this(context, null);
    }

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPageCount(int count) {
        // Old dots are removed first, so calling this again with a new count replaces the row
        // instead of appending to it.
        removeAllViews();
        for(int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(R.drawable.dot_unselected);
            // The padding of 10 pixels on each side spaces the dots apart. It is given in raw
            // pixels, not dp.
            image.setPadding(10,0,10,0);
            addView(image);
        }
    }

    @Override
    public void selectPage(int page) {
        // getChildAt returns null for an index outside the current dots, so selecting a page that
        // does not exist does nothing.
        ImageView selectImg = (ImageView) getChildAt(page);
        if (selectImg != null) {
            selectImg.setImageResource(R.drawable.dot_selected);
        }
    }

    @Override
    public void deselectPage(int page) {
        ImageView deSelectImg = (ImageView) getChildAt(page);
        if (deSelectImg != null) {
            deSelectImg.setImageResource(R.drawable.dot_unselected);
        }

    }
}
