/*
 * Supplies rows for a list of AreaBean entries, each showing an area name and styled by the
 * entry's checked flag. getView builds a row, caches its child views in a ViewHolder on the row's
 * tag and writes the name. It then switches the indicator line, background and text color between
 * the checked and unchecked looks. Item ids are simply the list positions.
 */
package com.obvoto.careasy.baselib.base.clusterutil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.clusterutil.bean.AreaBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AreaBean> areas;
    private Context context;

    public AreaAdapter(Context context, List<AreaBean> areas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return this.areas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list is reordered or when items are
        // inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder vh = null;
        // a new row view is inflated on every call
        View v = null;
        if (v == null) {
            vh = new ViewHolder();
            v = inflater.inflate(R.layout.car_easy_item_choice_area, null);
            vh.nameView = (TextView) v.findViewById(R.id.tv_area);
            vh.lineView = v.findViewById(R.id.view_line);
            vh.backgroundView = (RelativeLayout) v.findViewById(R.id.rl_bg);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        final AreaBean areaBean = areas.get(position);
        if (areaBean != null) {
            String name = areaBean.getName();
            vh.nameView.setText(StringDefaults.orEmpty(name));
        }
        // Both branches set all three properties, so a row never shows a mix of the checked and
        // unchecked looks. Checked rows show the line, a white background and color_B51A1A text;
        // the others hide the line and use the trans background and c12 text.
        if(areaBean.isCheck()){
           vh.lineView.setVisibility(View.VISIBLE);
           vh.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.white));
           vh.nameView.setTextColor(context.getResources().getColor(R.color.color_B51A1A));
        }else {
           vh.lineView.setVisibility(View.GONE);
           vh.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.trans));
           vh.nameView.setTextColor(context.getResources().getColor(R.color.c12));
        }
        return v;
    }

    /**
     * Holds the name, line and background views found in the row, so they can be read back from
     * the tag instead of being looked up again.
     */
    private class ViewHolder {
        TextView nameView;
        View lineView;
        RelativeLayout backgroundView;
    }
}
