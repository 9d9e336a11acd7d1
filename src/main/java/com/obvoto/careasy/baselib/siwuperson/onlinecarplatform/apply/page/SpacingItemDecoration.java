/*
 * Adds a gap on the right of every RecyclerView item, with the width given in dp.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvoto.careasy.baselib.library.utils.DensityUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        // Only the right edge is set; the dp value is converted with the parent's context on each
        // call.
        outRect.right = DensityUtils.dpToPx(parent.getContext(), spacing);

    }
}
