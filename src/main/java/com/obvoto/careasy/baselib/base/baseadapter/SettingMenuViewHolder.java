/*
 * Caches the icon, name and status label of a menu setting row by id, so both setting adapters
 * write into these public fields when they bind an entry.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.baselib.R;

public class SettingMenuViewHolder extends BaseViewHolder{
    public View rootView;
    public ImageView menuImage;
    public TextView menuName;
    /**
     * Label that the adapters fill with the show or hidden text and make clickable.
     */
    public TextView showStatus;
    public SettingMenuViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.menuImage = (ImageView) rootView.findViewById(R.id.menu_image);
        this.menuName = (TextView) rootView.findViewById(R.id.menu_name_tv);
        this.showStatus = (TextView) rootView.findViewById(R.id.menu_show_status_tv);
    }
}
