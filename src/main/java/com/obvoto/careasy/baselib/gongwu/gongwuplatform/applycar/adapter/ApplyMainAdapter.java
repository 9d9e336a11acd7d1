/*
 * Supplies a list widget with one row per NewApplyMainBean, showing the first segment of the
 * bean's name and a radio icon that reflects its selected flag. Each row's views are inflated and
 * looked up once, then cached in a holder kept as the view's tag, so recycled rows are rebound
 * without another lookup.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

public class ApplyMainAdapter extends BaseAdapter {
    private List<NewApplyMainBean> items;
    private Context context;
    private int sreenwidth = 0;

    /**
     * Keeps the caller's list by reference, so later changes to it show once the adapter is
     * notified; it also reads the default display's width in pixels.
     */
    public ApplyMainAdapter(List<NewApplyMainBean> items, Context context) {
        this.items = items;
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        sreenwidth = wm.getDefaultDisplay().getWidth();
    }

    @SuppressWarnings("deprecation")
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // lookups are cached in the holder.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_apply_applyermain_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The name can hold several parts separated by the literal "<br/>" marker, and only the
        // text before the first marker is shown; for example "Bus<br/>Day trip" shows "Bus". Names
        // that JsonUtils.isEmpty treats as empty are passed through unchanged.
        String title = items.get(position).getName();
        if(!JsonUtils.isEmpty(title)){
            String[] titles = title.split("<br/>");
            if (titles.length >= 0) {
                title = titles[0];
            }
        }
        holder.titleView.setText(title);
        // Both branches set the icon, so a recycled row never keeps the previous item's radio
        // state.
        if (items.get(position).isSelected()) {
            holder.iconView.setImageResource(R.mipmap.car_easy_list_icon_radio_selected);
        } else {
            holder.iconView.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
        }
        return convertView;
    }

    class ItemViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public LinearLayout topLayout;
    }

}
