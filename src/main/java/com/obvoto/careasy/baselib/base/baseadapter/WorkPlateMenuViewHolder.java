/*
 * Caches the views of one work plate cell by id (icon, name, count badge and the surrounding
 * frame), so adapters bind through public fields instead of repeated lookups.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.baselib.R;

public class WorkPlateMenuViewHolder extends BaseViewHolder {
    public View rootView;
    public ImageView menuImage;
    public TextView menuName;
    /**
     * Badge text whose visibility the list adapter switches for each count.
     */
    public TextView numberText;

    public FrameLayout itemLayout;

    public WorkPlateMenuViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.menuImage = (ImageView) rootView.findViewById(R.id.menu_image);
        this.menuName = (TextView) rootView.findViewById(R.id.menu_tv);
        this.numberText = (TextView) rootView.findViewById(R.id.number_tv);
        this.itemLayout = (FrameLayout) rootView.findViewById(R.id.item_layout);
    }
}
