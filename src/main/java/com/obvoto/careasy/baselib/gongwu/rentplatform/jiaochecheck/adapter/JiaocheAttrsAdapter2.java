/*
 * Shows a list of JiaocheAttrsBean rows, each with its description and a value, in a reused item
 * layout. A row is visible only when its isShow flag is "YES". The value comes from the
 * per-position cache if it has an entry, otherwise from the fee, and falls back to "0". A
 * ViewHolder kept in each recycled view's tag saves repeated view lookups.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheAttrsBean;

import java.util.HashMap;
import java.util.List;

public class JiaocheAttrsAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<JiaocheAttrsBean> attrs;
    /**
     * Keyed by list position. When it holds an entry for a position, that entry's contents replace
     * the fee as the row's shown value.
     */
    private HashMap<Integer, JiaocheAttrsBean> contentsByPosition = new HashMap<Integer, JiaocheAttrsBean>();//缓存


    public JiaocheAttrsAdapter2(List<JiaocheAttrsBean> attrs, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.attrs = attrs;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem then returns null instead of indexing.
        return attrs != null ? attrs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return attrs != null ? attrs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a new view; a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // The null root means the item root's layout_ attributes from XML are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.car_easy_rent_jiaochemsgattrs_items, null);
            holder.valueView =  convertView.findViewById(R.id.mTextView_et);
            holder.descView =  convertView.findViewById(R.id.mTextView);
            holder.itemLayout = convertView.findViewById(R.id.item_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String isShow = attrs.get(position).getIsShow();
        String fee = attrs.get(position).getFee();
        // Records the row index on the value view, so code that only has the view can find its
        // row.
        holder.valueView.setTag(position);
        holder.descView.setText(attrs.get(position).getDesc());

        // Only the exact string "YES" shows the row. Null or any other value collapses it with
        // GONE, which takes no space in the list.
        if("YES".equals(isShow)){
            holder.itemLayout.setVisibility(View.VISIBLE);
            if (contentsByPosition != null && contentsByPosition.get(position) != null){
                holder.valueView.setText(contentsByPosition.get(position).getContents());
            }else{
                // Rejects null, empty and the literal text "null". For example, a fee of "null" is
                // displayed as "0".
                if (!TextUtils.isEmpty(fee) && !"null".equals(fee)) {
                    holder.valueView.setText(fee);
                } else {
                    holder.valueView.setText("0");
                }
            }
        }else{
            holder.itemLayout.setVisibility(View.GONE);
        }


        return convertView;
    }


    class ViewHolder {
        TextView valueView;
        TextView descView;
        LinearLayout itemLayout;
    }

}
