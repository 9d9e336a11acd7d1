/*
 * Shows car-attribute beans as table rows; whether the car-count and establishment-count columns
 * appear depends on the viewMode given at construction. getView reuses rows through a tagged
 * ViewHolder, writes all four texts through StringDefaults.orDash, then sets the visibility of
 * those two columns.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.CarAttrsBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class EstablishMessageChildAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CarAttrsBean> beans;
    private String viewMode="";
    public EstablishMessageChildAdapter(Context context,List<CarAttrsBean> beans,String viewMode){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.viewMode = viewMode;
    }


    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its four views are looked up once and
        // stored as the row's tag.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_establishment_messagechild_item,null);
            viewHolder.carNature = (TextView) convertView.findViewById(R.id.carNature);
            viewHolder.carNums = (TextView) convertView.findViewById(R.id.carNums);
            viewHolder.establishmentNums = (TextView) convertView.findViewById(R.id.establishmentNums);
            viewHolder.applyNums  = (TextView) convertView.findViewById(R.id.applyestablishmentNums);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.carNature.setText(StringDefaults.orDash(beans.get(position).getCarUseNature()));
        viewHolder.carNums.setText(StringDefaults.orDash(beans.get(position).getCarNums()));
        viewHolder.establishmentNums.setText(StringDefaults.orDash(beans.get(position).getEstablishmentNums()));
        viewHolder.applyNums.setText(StringDefaults.orDash(beans.get(position).getApplyEstablishmentNums()));
        // Only the exact string "DETAILS" shows the two count columns; any other value, including
        // the "" that SuperviseCheckAdapter passes, hides them. Both branches set visibility
        // explicitly, because a recycled row would otherwise keep whatever the previous bind
        // chose.
        if("DETAILS".equals(viewMode)){
            viewHolder.carNums.setVisibility(View.VISIBLE);
            viewHolder.establishmentNums.setVisibility(View.VISIBLE);
        }else{
            viewHolder.carNums.setVisibility(View.GONE);
            viewHolder.establishmentNums.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches one row's views so rebinding a recycled row skips findViewById.
     */
    private final static class ViewHolder{
        TextView carNature;
        TextView carNums;
        TextView establishmentNums;
        TextView applyNums;
    }
}
