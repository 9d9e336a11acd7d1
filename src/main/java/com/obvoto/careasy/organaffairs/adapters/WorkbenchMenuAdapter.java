/*
 * Backs each GridView page of the workbench: one cell per WorkbenchMenuBean, with the name in a
 * TextView and an icon glyph from the bean's unicode string. Cells are reused through a
 * GridViewHolder kept in each view's tag, so views are looked up only when a cell is first
 * inflated.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.UnicodeUtils;
import com.obvoto.careasy.baselib.view.TextViewIcon;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.beans.WorkbenchMenuBean;

import java.util.List;

/**
 * Description: 统一办公-工作台控件的菜单
 */
public class WorkbenchMenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<WorkbenchMenuBean> menus;

    public WorkbenchMenuAdapter(Context context, List<WorkbenchMenuBean> menus) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.organaffairs_workbench_grid_item, null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // Name and icon are reset on every bind, so a recycled cell never keeps the previous
        // menu's text.
        holder.label.setText(menus.get(position).getName());
        // UnicodeUtils.decode turns the bean's unicode string into text that TextViewIcon shows as
        // the icon.
        holder.iconView.setText(UnicodeUtils.decode(menus.get(position).getUnicode()));
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the two views found once per inflated cell.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public TextViewIcon iconView;
        public TextView label;

        public GridViewHolder(View view) {
            super(view);

            iconView = (TextViewIcon) view.findViewById(R.id.tv_grid_item);
            label = (TextView) view.findViewById(R.id.tv_grid_item_wz);
        }
    }
}
