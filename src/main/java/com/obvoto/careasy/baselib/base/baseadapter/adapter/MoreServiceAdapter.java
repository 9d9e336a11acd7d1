/*
 * Shows service entries with an icon, a name and a badge count read from each BaseServiceBean's
 * num string. Rows are recycled through a holder stored as the view's tag, and each bind sets the
 * icon, name and badge state again, so a recycled row carries no stale badge.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseServiceBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.BadgeView;

import java.util.List;

/**
 * 更多服务适配器
 */

public class MoreServiceAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<BaseServiceBean> services;
    public MoreServiceAdapter(Context context, List<BaseServiceBean> services) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.services = services;
    }
    @Override
    public int getCount() {
        // services must be non-null here, even though getItem checks it for null.
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        if (services != null) {
            return services.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreServiceViewHolder holder;
        if (convertView == null) {
            holder = new MoreServiceViewHolder();
            convertView = inflater.inflate(com.obvoto.careasy.baselib.R.layout.car_easy_rent_more_service_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(com.obvoto.careasy.baselib.R.id.base_service_item_image);
            holder.name = (TextView)convertView.findViewById(com.obvoto.careasy.baselib.R.id.base_service_item_text);
            holder.badge = (BadgeView) convertView.findViewById(com.obvoto.careasy.baselib.R.id.numshowview);
            convertView.setTag(holder);
        } else {
            holder = (MoreServiceViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(services.get(position).getImgid());
        // The count is logged on each bind under the "zkml" tag.
        String num = services.get(position).getNum();
        LogUtils.log("zkml", "allnums: " + num);
        // The badge is hidden when JsonUtils.isEmpty reports num as empty or when num equals "0";
        // the comparison is exact, so only the string "0" counts as zero.
        if (JsonUtils.isEmpty(num) || "0".equals(num)) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setText(num);
            // The badge position is set again on every bind before the badge is made visible.
            holder.badge.setBadgePosition(2);
            holder.badge.setVisibility(View.VISIBLE);
        }
        holder.name.setText(services.get(position).getName());

        return convertView;
    }

    /**
     * Holder views are found once, when the row is inflated.
     */
    private static final class MoreServiceViewHolder {
        private ImageView icon;
        private TextView name;
        private BadgeView badge;
    }
}
