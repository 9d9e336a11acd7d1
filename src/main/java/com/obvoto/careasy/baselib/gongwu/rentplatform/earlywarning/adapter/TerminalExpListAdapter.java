/*
 * Shows terminal exception warnings in a ListView, one TerminalExpBean per row. getView reuses
 * rows through a ButterKnife-bound ViewHolder. It writes car number, organization, warning type,
 * time, terminal number and address, each through StringDefaults.orDash, and a null or empty bean
 * list gives zero rows.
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

import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.TerminalExpBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

public class TerminalExpListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, so edits to the caller's list appear once the adapter is told the data
     * changed.
     */
    private List<TerminalExpBean> mBeans;

    public TerminalExpListAdapter(Context mContext, List<TerminalExpBean> mBeans) {
        this.mContext = mContext;
        this.mBeans = mBeans;
    }

    @Override
    public int getCount() {
        return mBeans != null ? mBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public TerminalExpBean getBean(int position) {
        // Null for a null or empty list; other out-of-range positions throw from List.get.
        return mBeans != null && !mBeans.isEmpty() ? mBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as row ids, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        //判断convertView是否为null
        if (convertView == null) {
            //为空，从XML中初始化ConvertView
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(com.obvoto.careasy.personalcar.R.layout.car_easy_terminal_list_item, parent, false);
            //初始化ConvertView里面的控件
            viewHolder = new ViewHolder(convertView);
            //把viewHolder保存到convertView中
            convertView.setTag(viewHolder);
        } else {
            //从convertView中获取viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TerminalExpBean bean = getBean(position);
        // A null bean leaves a recycled row with its previous contents.
        if(bean!= null) {
            viewHolder.mCarNoTv.setText(StringDefaults.orDash(bean.getCarNo()));
            viewHolder.mUnitShowTv.setText(StringDefaults.orDash(bean.getOrganName()));
            viewHolder.mExpTypeShowTv.setText(StringDefaults.orDash(bean.getWarnTypeName()));
            viewHolder.mWarningTimeShowTv.setText(StringDefaults.orDash(bean.getDaqTime()));
            // The terminal-number field is filled from the bean's vin value.
            viewHolder.mTerminalNoShowTv.setText(StringDefaults.orDash(bean.getVin()));
            viewHolder.mSitesShowTv.setText(StringDefaults.orDash(bean.getAddress()));

        }
        //返回convertView
        return convertView;
    }

    /**
     * ButterKnife.bind uses the generated TerminalExpListAdapter$ViewHolder_ViewBinding to assign
     * these package-visible fields when a row is first inflated.
     */
    static class ViewHolder {
        @BindView(R.id.inputedAmount)
        TextView mCarNoTv;
        @BindView(R.id.img)
        TextView mUnitShowTv;
        @BindView(R.id.hour_typeshow)
        TextView mExpTypeShowTv;
        @BindView(R.id.out_hour_fee)
        TextView mTerminalNoShowTv;
        @BindView(R.id.btn_delete)
        TextView mWarningTimeShowTv;
        @BindView(R.id.jifen_total)
        TextView mSitesShowTv;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
