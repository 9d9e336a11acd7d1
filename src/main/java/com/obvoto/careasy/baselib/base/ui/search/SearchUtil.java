/*
 * Keeps a Context and, at construction, creates a SearchFragment with the same adapter and item
 * type parameters.
 */
package com.obvoto.careasy.baselib.base.ui.search;

import android.content.Context;
import android.widget.BaseAdapter;

public class SearchUtil<A extends BaseAdapter, B> {

    private Context context;

    private SearchFragment<A, B> fragment;

    public SearchUtil(Context context) {
        this.context = context;
        fragment = new SearchFragment<A, B>();
    }
}
