package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The app's PopupWindow for drop-down pickers.
 */
public class OkPopupWindow extends PopupWindow {

    public OkPopupWindow(Context context) {
        super(context);
    }
}
