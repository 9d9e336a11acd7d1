/*
 * Shows an array of car-user strings as a plain list, one text row per element. getView inflates
 * or reuses a row, initHolder caches its text view in the row's tag, and bindItem writes the
 * element's text through StringDefaults.orDash.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

public class UseCarInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private String[] items;

    public UseCarInfoAdapter(Context context, String[] items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        private TextView nameText;//用车人信息

    }

    private void initHolder(ViewHolder holder, View rootView) {
        holder.nameText = (TextView) rootView.findViewById(R.id.tv_userperson);
        rootView.setTag(holder);
    }
    private void bindItem(int position, ViewHolder holder) {

        String name = "";
        // The guard keeps a null or empty array from being indexed; in that case the text is set
        // to an empty string.
        if (items != null && items.length != 0) {
            name = StringDefaults.orDash(items[position]);
        }
        holder.nameText.setText(name);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view to it here.
            convertView = inflater.inflate(R.layout.car_easy_user_car_info_item, parent, false);
            initHolder(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }
}
