/*
 * Backs a list of car model rows: each row shows the description of one TypeListBean in a single
 * text view, and views are reused through a holder kept in the view tag. A null list is shown as
 * one placeholder row. The selected types and the keyword are only stored for callers.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.CarBrandBean;

import java.util.List;

/**
 * 汽车型号适配器
 */
public class CarBrandTypeAdapter extends BaseAdapter {

    /**
     * The list that is shown. A null value switches the adapter to its single placeholder row.
     */
    private List<CarBrandBean.CarBrandAndTypeDTOListBean.TypeListBean> types;
    /**
     * Read only through the setter and getter. getView never reads it, and never reads the keyword
     * either.
     */
    private List<CarBrandBean.CarBrandAndTypeDTOListBean.TypeListBean> selectedTypes;
    private String keyword;
    private LayoutInflater inflater;

    public CarBrandTypeAdapter(Context context, List<CarBrandBean.CarBrandAndTypeDTOListBean.TypeListBean> types) {
        inflater = LayoutInflater.from(context);
        this.types = types;
    }

    @Override
    public int getCount() {
        // With no list, one row is still reported so that getView can show 暂无数据. An empty non-null
        // list gives 0 rows.
        return types == null? 1 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TypeHolder typeHolder;
        if (convertView == null) {
            typeHolder = new TypeHolder();
            // Reuses the city item layout and its city text view to show model names.
            convertView = inflater.inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            typeHolder.typeNameView = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(typeHolder);
        } else {
            typeHolder = (TypeHolder) convertView.getTag();
        }
        // The position is used directly as an index, so it must be below types.size() whenever a
        // list is set.
        typeHolder.typeNameView.setText(types == null? "暂无数据" : types.get(position).getDescription());
        return convertView;
    }

    static class TypeHolder {
        TextView typeNameView;
    }

    public void setSelectedTypes(List<CarBrandBean.CarBrandAndTypeDTOListBean.TypeListBean> types) {
        this.selectedTypes = types;
    }

    public List<CarBrandBean.CarBrandAndTypeDTOListBean.TypeListBean> getSelectedTypes() {
        return selectedTypes;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
