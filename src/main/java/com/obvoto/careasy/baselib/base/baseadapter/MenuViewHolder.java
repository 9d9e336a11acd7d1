/*
 * Holds the views of one manager menu row, looked up once by id so binding code can reach the
 * icon, name and option image as public fields.
 */
package com.obvoto.careasy.baselib.base.baseadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.baselib.R;

public class MenuViewHolder extends BaseViewHolder {
    public View rootView;
    public ImageView menuImage;
    public TextView menuName;
    /**
     * Shows the add or remove icon that the binding adapter sets.
     */
    public ImageView optionImage;

    public MenuViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.menuImage = (ImageView) rootView.findViewById(R.id.menu_image);
        this.menuName = (TextView) rootView.findViewById(R.id.menu_tv);
        this.optionImage = (ImageView) rootView.findViewById(R.id.option_image);
    }
}
