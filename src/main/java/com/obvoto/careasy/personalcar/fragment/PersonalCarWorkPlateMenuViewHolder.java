/*
 * View holder for one cell of the work-platform menu grid. It caches the icon, label, count text
 * and item container so binding code can reach them through public fields.
 */
package com.obvoto.careasy.personalcar.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.personalcar.R;

public class PersonalCarWorkPlateMenuViewHolder extends BaseViewHolder {
    public View rootView;
    public ImageView menuImage;
    public TextView menuText;
    public TextView numberText;
    public FrameLayout itemLayout;

    /**
     * Each child view is looked up once by id here. If the inflated layout lacks one of these ids,
     * findViewById returns null and that field stays null.
     */
    public PersonalCarWorkPlateMenuViewHolder(View rootView){
        super(rootView);
        this.rootView = rootView;
        this.menuImage = (ImageView)rootView.findViewById(R.id.menu_image);
        this.menuText = (TextView)rootView.findViewById(R.id.menu_tv);
        this.numberText = (TextView)rootView.findViewById(R.id.number_tv);
        this.itemLayout = rootView.findViewById(R.id.item_layout);
    }
}
