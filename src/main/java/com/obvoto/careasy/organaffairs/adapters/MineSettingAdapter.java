/*
 * Shows a list of settings rows, one per MineSettingBean, reusing each row's views through a
 * ViewHolder kept in the row's tag. Each bind sets the row's text, icon and click handler from the
 * bean at that position.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.beans.MineSettingBean;

import java.util.List;

public class MineSettingAdapter extends BaseAdapter {
    private List<MineSettingBean> settings;
    private Context context;

    /**
     * The list is kept by reference, so its size and contents are read on every getCount and
     * getView call.
     */
    public MineSettingAdapter(List<MineSettingBean> settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row use the parent's layout
            // params; the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.organaffairs_mine_item_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_setting);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_setting);
            convertView.setTag(holder);
        } else {
            // Recycled rows already carry a holder, so no findViewById calls run for them.
            holder = (ViewHolder) convertView.getTag();
        }

        MineSettingBean bean = settings.get(position);

        holder.title.setText(bean.getSettingName());
        // getSettingIcon must return a drawable resource id.
        holder.icon.setImageResource(bean.getSettingIcon());
        // The listener is set on every bind, so a recycled row drops the handler of the bean it
        // showed before.
        convertView.setOnClickListener(bean.getOnClickListener());

        return convertView;
    }

    /**
     * Holds the two views found once at inflation time.
     */
    class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
