/*
 * Feeds departments to a list view as one marquee text row each, showing the department name and,
 * when a parent department name is present, the parent after it in brackets. Rows are recycled
 * through a holder stored as the view's tag, and every method reads the list passed in directly.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.List;

public class DeptAdapter extends BaseAdapter {
    /**
     * Holds the row's single text view so that a recycled row does not look it up again.
     */
    private final class DeptViewHolder {
        private AlwaysMarqueeTextView nameView;
    }

    private List<DeptListBean> depts;
    private LayoutInflater inflater;
    private Context context;

    public DeptAdapter(Context context, List<DeptListBean> depts) {
        inflater = LayoutInflater.from(context);
        this.depts = depts;
        // The context is kept so the bracket string resources can be read while rows are bound.
        this.context = context;
    }

    @Override
    public int getCount() {
        return depts.size();
    }

    @Override
    public Object getItem(int position) {
        return getDeptAt(position);
    }

    public DeptListBean getDeptAt(int position) {
        return depts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so selection code has to use the position with getDeptAt.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeptViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DeptViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_deptment_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeptViewHolder) convertView.getTag();
        }
        // With a parent name the text is "name(parent)" built from bracket string resources; if
        // the department name is empty the text is cleared.
        if (!JsonUtils.isEmpty(depts.get(position).getParentDeptName())) {
            if (!JsonUtils.isEmpty(depts.get(position).getDeptName())) {
                // For example, name "Sales" with parent "HQ" shows "Sales", then the left bracket
                // resource, then "HQ", then the right bracket resource.
                viewHolder.nameView.setText(depts.get(position).getDeptName() + context.getString(R.string.leftbracket)
                        + depts.get(position).getParentDeptName() + context.getString(R.string.rightbracket));
            } else {
                viewHolder.nameView.setText("");
            }
        } else {
            // With no parent name, the row shows only the department name after it passes through
            // StringDefaults.orEmpty.
            viewHolder.nameView.setText(StringDefaults.orEmpty(depts.get(position).getDeptName()));
        }
        return convertView;
    }
}
