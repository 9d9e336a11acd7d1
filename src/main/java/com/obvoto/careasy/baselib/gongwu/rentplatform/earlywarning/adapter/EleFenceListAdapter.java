/*
 * Feeds a list of EleFenceBean items to an AdapterView as rows of seven text fields. getView
 * reuses a recycled row and its tagged ViewHolder, or it inflates a new row and tags it with a new
 * holder. It then copies the bean at that position into the holder's text views. getCount, getBean
 * and getView all accept a null list.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.EleFenceBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

/**
 * 电子围栏预警-列表项的适配器
 */

public class EleFenceListAdapter extends BaseAdapter{

    /**
     * Held by reference, so later changes the caller makes to this list are what getCount and
     * getView read.
     */
    private List<EleFenceBean> beans;
    private Context context;


    public EleFenceListAdapter(Context context, List<EleFenceBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public EleFenceBean getBean(int i) {
        // Null comes back only for a null or empty list; an index outside a non-empty list still
        // throws from List.get.
        return beans != null && !beans.isEmpty() ? beans.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params and leaves it to the AdapterView to add the row.
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.car_easy_ele_fence_list_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        EleFenceBean bean = getBean(i);
        // A null bean leaves whatever text a recycled row already showed.
        if(bean != null) {
            holder.mCarNoTv.setText(StringDefaults.orDash(bean.getCarNo()));
            holder.mUnitShowTv.setText(StringDefaults.orDash(bean.getOrganName()));
            holder.mFenceNameShowTv.setText(StringDefaults.orDash(bean.getName()));
            holder.mFenceTypeShowTv.setText(StringDefaults.orDash(bean.getWarnTypeName()));
            holder.mWarningTimeShowTv.setText(StringDefaults.orDash(bean.getTime()));
            holder.mSitesShowTv.setText(StringDefaults.orDash(bean.getAddress()));
            holder.mFenceRemarkShowTv.setText(StringDefaults.orDash(bean.getContent()));
        }

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.inputedAmount) TextView mCarNoTv;
        @BindView(R.id.img) TextView mUnitShowTv;
        @BindView(R.id.elv_mymessage) TextView mFenceNameShowTv;
        @BindView(R.id.btn_cancel) TextView mFenceTypeShowTv;
        @BindView(R.id.btn_delete) TextView mWarningTimeShowTv;
        @BindView(R.id.jifen_total) TextView mSitesShowTv;
        @BindView(R.id.linear_jifenguize) TextView mFenceRemarkShowTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
