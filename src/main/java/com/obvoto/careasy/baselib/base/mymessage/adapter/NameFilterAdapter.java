/*
 * Shared base for the contact and group adapters. Subclasses supply getName and getView; this
 * class supplies counting, item lookup, the name row and one lazily built Filter. The filter
 * matches over a snapshot taken when a filter getter is first called, then writes its results back
 * into the list given to the constructor, so the caller's list changes too. onFilterFinished lets
 * a subclass react after each publish.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the contact and group lists: rows of one list, a filter on the shown name that changes
 * the list in place, and the name / first letter row of car_easy_my_friends_item.
 */
public abstract class NameFilterAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    /**
     * Copy of items made when the filter is first built. Later changes to items are not seen by
     * the filter.
     */
    private List<T> allItems;
    private Filter filter;

    protected NameFilterAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String getName(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever filtering removes rows.
        return position;
    }

    /**
     * Fills the name and its first character; returns the check icon view of the row.
     */
    protected View bindNameRow(View row, T item) {
        TextView nameView = (TextView) row.findViewById(R.id.tv_name);
        TextView firstView = (TextView) row.findViewById(R.id.tv_name_first);
        String name = StringDefaults.orEmpty(getName(item));
        nameView.setText(name);
        // An empty name gives an empty first letter, avoiding the exception that substring(0, 1)
        // throws on an empty string.
        firstView.setText(name.isEmpty() ? "" : name.substring(0, 1));
        return row.findViewById(R.id.iv_check);
    }

    public Filter getSearchFilter() {
        if (filter == null) {
            allItems = new ArrayList<>(items);
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> found = new ArrayList<>();
                    for (T item : allItems) {
                        String name = getName(item);
                        // A null or empty query keeps every item. Otherwise the match is a
                        // case-sensitive substring test, and null names never match. Example: the
                        // query ab over abc, xAb and xab keeps abc and xab.
                        if (constraint == null || constraint.length() == 0
                                || (name != null && name.contains(constraint))) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Android runs publishResults on the main thread, so items is refilled in step
                    // with the list view.
                    items.clear();
                    items.addAll((List<T>) results.values);
                    notifyDataSetChanged();
                    onFilterFinished();
                }
            };
        }
        return filter;
    }

    /**
     * This method and getGroupFilter both return the single filter built by getSearchFilter.
     */
    public Filter getFilter() {
        return getSearchFilter();
    }

    public Filter getGroupFilter() {
        return getSearchFilter();
    }

    protected void onFilterFinished() {
    }
}
