/*
 * Shows a list of rejection reason strings, one TextView per row, and treats a null list as empty.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.List;

public class RejectReasonAdapter extends BaseAdapter {

    private List<String> reasons;
    private LayoutInflater inflater;
    private Context context;

    public RejectReasonAdapter(Context context, List<String> reasons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks for a view or an item.
        return reasons != null ? reasons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reasons != null ? reasons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RejectReasonViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RejectReasonViewHolder();
            // Inflating against the parent with attachToRoot false gives the row the ListView's
            // layout params without adding it to the parent here.
            convertView = inflater.inflate(R.layout.dispatching_diaodu_reject_reason_item, parent, false);
            viewHolder.reasonView = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RejectReasonViewHolder) convertView.getTag();
        }

        // This guard mirrors getCount. Each reason goes through StringDefaults.orDash before
        // display instead of being set directly.
        if (reasons != null && reasons.size() != 0) {
            viewHolder.reasonView.setText(StringDefaults.orDash(reasons.get(position)));
        }
        return convertView;
    }

    private final class RejectReasonViewHolder {
        private TextView reasonView;
    }
}
