/*
 * Feeds the help list from a list shared with the caller and reads it live. Each row shows the
 * item's title, highlighting keyword when one is set, and tapping the title opens
 * HelpCenterDetailActivity with that item's id. Row views are reused through a ViewHolder stored
 * in the view's tag.
 */
package com.obvoto.careasy.baselib.base.helpcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.helpcenter.activity.HelpCenterDetailActivity;
import com.obvoto.careasy.baselib.base.helpcenter.bean.HelpCenterMainBean;
import com.obvoto.careasy.baselib.library.utils.SpanUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class HelpCenterAdapter extends BaseAdapter {
    /**
     * Same instance the caller owns, so changes the caller makes appear after it calls
     * notifyDataSetChanged.
     */
    public List<HelpCenterMainBean> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null or empty means titles are shown plain. Setting it does not redraw rows by itself; the
     * caller must notify the adapter.
     */
    private String keyword;

    public HelpCenterAdapter(Context context, List<HelpCenterMainBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public HelpCenterMainBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.car_easy_help_center_main_adapter, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // orDash is applied first, so the keyword is matched against the text actually displayed.
        String title = StringDefaults.orDash(items.get(position).getTitle());
        if (TextUtils.isEmpty(keyword)) {
            holder.titleView.setText(title);
        } else {
            // highlight the search keyword inside the title
            holder.titleView.setText(
                    SpanUtils.highlight(title,
                            keyword,
                            context.getResources().getColor(R.color.C1)));
        }

        // The listener is set on every bind because a recycled view would otherwise still open the
        // item from its previous position.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpCenterDetailActivity.launch(context, items.get(position).getId());
            }
        });

        return convertView;
    }

    private static final class ViewHolder {
        TextView titleView;
    }
}
