package com.obvoto.careasy.organaffairs.common;

import android.view.View;

import java.util.List;

/** Fills one page of a DynamicSoreView: the page's view, its index and its items. */
public interface DynamicSoreListener {
    void onPageCreated(View inflate, int position, List menus);
}
