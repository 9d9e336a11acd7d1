/*
 * Lists cities for selection in a sticky-header list, with prefix search on pinyin. sortModels is
 * a private copy of the full data, while filteredModels is the constructor's list itself, which
 * the filter clears and refills. Every row, header and section lookup reads filteredModels.
 * Headers and sections are keyed on the first character of each model's sort letter.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.SortModel;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择首险城市适配器
 */
public class SortModelAdapter extends BaseAdapter implements Filterable, SectionIndexer, StickyHeaderAdapter {

    private final static String TAG = SortModelAdapter.class.getSimpleName();
    private Context context;
    /**
     * The full data, copied once in the constructor. Each filter pass starts from it, so rows
     * removed by an earlier search can come back.
     */
    private List<SortModel> sortModels = new ArrayList<>();//初始数据
    /**
     * The same object as the list passed to the constructor, so filtering changes that list in
     * place.
     */
    private List<SortModel> filteredModels = null; //过滤数据


    public SortModelAdapter(Context context, List<SortModel> sortModels) {
        this.context = context;
        this.filteredModels = sortModels;
        this.sortModels.clear();
        this.sortModels.addAll(sortModels);
    }

    @Override
    public int getCount() {
        return filteredModels.size();//返回过滤的数据
    }

    @Override
    public Object getItem(int position) {
        return filteredModels.get(position);//返回过滤的数据
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CityHolder cityHolder;
        if (convertView == null) {
            cityHolder = new CityHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            cityHolder.cityView = (TextView) convertView.findViewById(R.id.city);
            cityHolder.cityView.setTag(position);
            convertView.setTag(cityHolder);
        } else {
            cityHolder = (CityHolder) convertView.getTag();
        }
        // Guards against a position past the current filtered size. An out-of-range position
        // leaves the recycled row's text unchanged.
        if (position < filteredModels.size()) {
            cityHolder.cityView.setText(filteredModels.get(position).getName());
        }
        return convertView;
    }


    static final class CityHolder {
        TextView cityView;
    }

    static final class LetterHolder {
        TextView letterView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new Filter() {
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // 获取过滤后的数据
                filteredModels.clear();
                // Replaces the contents rather than the reference, so the list keeps its identity.
                // notifyDataSetChanged then redraws from the new rows.
                filteredModels.addAll((List) results.values);
                // 通知数据变化
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence str) {
                // 定义返回值
                FilterResults fResults = new FilterResults();
                // 如果搜索框内容为空时，就恢复原始数据
                List<SortModel> filterList = new ArrayList<>();
                // Matching is a case-insensitive prefix test on pinyin. For example, "bei" keeps a
                // model whose pinyin is "Beijing". An empty query matches every model and restores
                // the full list.
                String prefixString = str.toString().toLowerCase();
                final int count = sortModels.size();
                for (int i = 0; i < count; i++) {
                    String pinyin = sortModels.get(i).getPinyin();
                    if (pinyin.toLowerCase().startsWith(prefixString)) {
                        filterList.add(sortModels.get(i));
                    }
                }
                fResults.count = filterList.size();
                fResults.values = filterList;
                return fResults;
            }
        };
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final LetterHolder letterHolder;
        if (convertView == null) {
            // Headers reuse the city item layout, drawn with a light grey background to set them
            // apart.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            letterHolder = new LetterHolder();
            letterHolder.letterView = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(letterHolder);
        } else {
            letterHolder = (LetterHolder) convertView.getTag();
        }
        letterHolder.letterView.setText(filteredModels.get(position).getSortLetter());
        letterHolder.letterView.setBackgroundColor(Color.LTGRAY);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the code of the first character, so every row whose sort letter starts
        // with B shares id 66 and one header.
        return filteredModels.get(position).getSortLetter().subSequence(0, 1).charAt(0);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the code of the first character as the section, for example 67 for 'C'.
        return filteredModels.get(position).getSortLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans the filtered rows in order and returns the first whose upper-cased sort letter
        // starts with the section's character. For example, section 67 finds the first C row. It
        // returns -1 when none match.
        for (int i = 0; i < this.getCount(); i++) {
            String sortStr = filteredModels.get(i).getSortLetter().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied. Only the mapping between positions and sections is
        // provided.
        return null;
    }

}
