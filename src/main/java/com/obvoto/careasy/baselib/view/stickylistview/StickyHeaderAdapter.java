package com.obvoto.careasy.baselib.view.stickylistview;

import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter whose rows fall into groups; each group has an id and a header view.
 */
public interface StickyHeaderAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
