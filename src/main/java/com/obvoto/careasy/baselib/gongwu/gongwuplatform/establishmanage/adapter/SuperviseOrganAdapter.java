/*
 * Shows a list of organ search results, one TextView per row holding each bean's value.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseOrganBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 搜索单位列表的适配器
 * 
 */

public class SuperviseOrganAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SuperviseOrganBean> organList;

    /**
     * Keeps the list it is given. It must be non-null, because getCount calls size on it.
     */
    public SuperviseOrganAdapter(Context context, List<SuperviseOrganBean> organList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.organList = organList;
    }

    @Override
    public int getCount() {
        return organList.size();
    }

    @Override
    public Object getItem(int position) {
        return organList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when there is no recycled view, and caches its TextView in the tag. Each
     * bind rewrites the text through StringDefaults.orEmpty, so a recycled row never keeps an old
     * name.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_eastblishment_searchorgan_item, null);
            viewHolder.textView = (TextView) view.findViewById(R.id.text1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textView.setText(StringDefaults.orEmpty(organList.get(position).getValue()));
        return view;
    }

    private static final class ViewHolder {
        TextView textView;
    }
}
