/*
 * Shows friends as a sticky-header list in which each row has a name, its first character and a
 * check icon reflecting isChoosed. Headers come from each friend's getNamePinYin value,
 * upper-cased, and getHeaderId groups rows that share that value. Rows are inflated fresh on every
 * getView, so no view recycling takes place.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class MessageContactsAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private Context context;
    /**
     * The caller's list, read directly; choice state lives in the beans' isChoosed flags.
     */
    private List<MessageMyFriendsBean> list;

    public MessageContactsAdapter(Context context, List<MessageMyFriendsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageMyFriendsBean messageMyFriendsBean = list.get(position);

        // convertView is ignored and a new layout is inflated on each call, which is why the
        // ViewHolder lint warning is suppressed.
        convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        LinearLayout ll_detail = convertView.findViewById(R.id.ll_detail);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_name_first = convertView.findViewById(R.id.tv_name_first);
        ImageView iv_check = convertView.findViewById(R.id.iv_check);

        tv_name.setText(StringDefaults.orEmpty(messageMyFriendsBean.getRealName()));
        if (!JsonUtils.isEmpty(messageMyFriendsBean.getRealName())) {
            tv_name_first.setText(messageMyFriendsBean.getRealName().substring(0, 1));
        } else {
            tv_name_first.setText("");
        }

        // The check icon is always shown here, unlike SelectableContactsAdapter, which can hide
        // it.
        iv_check.setVisibility(View.VISIBLE);

        if (list.get(position).isChoosed()) {
            iv_check.setImageResource(R.drawable.choose_checkbox_selected);
        } else {
            iv_check.setImageResource(R.drawable.choose_checkbox);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder = null;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            holder.cityView = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        String cityName = list.get(position).getNamePinYin();
        if (!JsonUtils.isEmpty(cityName)) {
            cityName = cityName.toUpperCase();
        }
        holder.cityView.setText(cityName);
        // The header background color is reapplied on every bind.
        holder.cityView.setBackgroundColor(context.getResources().getColor(R.color.bg));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Maps each pinyin value to itself, which collapses duplicates so each distinct value
        // appears once.
        Map<String, String> popItems = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            popItems.put(list.get(i).getNamePinYin(), list.get(i).getNamePinYin());
        }

        // The collected order follows HashMap iteration, so header ids do not follow list order.
        Collection<String> key = popItems.keySet();
        List<Object> val = new ArrayList<Object>();
        Iterator<String> iter = key.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            val.add(popItems.get(obj));
        }
        // Returns the index of this row's pinyin in that list; e.g. values A, B, A give two
        // distinct ids, with both A rows sharing one.
        for (int i = 0; i < val.size(); i++) {
            if (!JsonUtils.isEmpty(list.get(position).getNamePinYin())) {
                if (list.get(position).getNamePinYin().equals(val.get(i))) {
                    return i;
                }
            }
        }
        // Pinyin that JsonUtils.isEmpty reports as empty falls through to 0. Each call rebuilds
        // the map, costing a full pass over the list.
        return 0;
    }

    static final class HeaderHolder {
        TextView cityView;
    }
}
