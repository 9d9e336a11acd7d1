/*
 * Shows speed alarm records in a ListView, one SpeedAlarmBean per row. getView recycles rows
 * through a ViewHolder whose fields ButterKnife fills, then writes each bean value through
 * StringDefaults.orDash. Speed and road limit are also wrapped in the speed_unit format string,
 * which is the only thing mContext is used to read.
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

import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.SpeedAlarmBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

public class SpeedAlarmListAdapter extends BaseAdapter {

    private Context mContext;

    private List<SpeedAlarmBean> mBeans;

    public SpeedAlarmListAdapter(Context mContext, List<SpeedAlarmBean> mBeans) {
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

    public SpeedAlarmBean getBean(int position) {
        // Null for a null or empty list; other out-of-range positions throw from List.get.
        return mBeans != null && !mBeans.isEmpty() ? mBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as row ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        //判断convertView是否为null
        if (convertView == null) {
            //为空，从XML中初始化ConvertView
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(com.obvoto.careasy.personalcar.R.layout.car_easy_speed_alarm_list_item, parent, false);
            //初始化ConvertView里面的控件
            viewHolder = new ViewHolder(convertView);
            //把viewHolder保存到convertView中
            convertView.setTag(viewHolder);
        } else {
            //从convertView中获取viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SpeedAlarmBean bean = getBean(position);
        // A null bean leaves a recycled row unchanged, still showing an earlier record.
        if(bean != null) {
            viewHolder.mCarNoTv.setText(StringDefaults.orDash(bean.getCarNo()));
            viewHolder.mUnitShowTv.setText(StringDefaults.orDash(bean.getOrganName()));
            viewHolder.mWarningTimeShowTv.setText(StringDefaults.orDash(bean.getTime()));
            viewHolder.mSitesShowTv.setText(StringDefaults.orDash(bean.getAddress()));
            // The speed, or its dash fallback, fills the speed_unit format; if that format were
            // "%s km/h", a speed of "80" would show as "80 km/h".
            String speedText = String.format(mContext.getString(com.obvoto.careasy.personalcar.R.string.speed_unit), StringDefaults.orDash(bean.getSpeed()));
            viewHolder.mSpeedShowTv.setText(speedText);
            // The road's upper speed limit goes through the same format, so both values show the
            // same unit.
            String limit = String.format(mContext.getString(com.obvoto.careasy.personalcar.R.string.speed_unit), StringDefaults.orDash(bean.getRoadUpperSpeed()));
            viewHolder.mLimitShowTv.setText(limit);
            viewHolder.mRoadTypeShowTv.setText(StringDefaults.orDash(bean.getRoadType()));

        }
        //返回convertView
        return convertView;
    }

    /**
     * ButterKnife.bind finds the generated SpeedAlarmListAdapter$ViewHolder_ViewBinding for this
     * class, which assigns these fields; they must stay non-private so that class can write them.
     */
    static class ViewHolder {
        @BindView(R.id.inputedAmount)
        TextView mCarNoTv;
        @BindView(R.id.img)
        TextView mUnitShowTv;
        @BindView(R.id.btn_delete)
        TextView mWarningTimeShowTv;
        @BindView(R.id.jifen_total)
        TextView mSitesShowTv;
        @BindView(R.id.rent_complete_guiji)
        TextView mSpeedShowTv;
        @BindView(R.id.order_evaluate)
        TextView mLimitShowTv;
        @BindView(R.id.statues_alert)
        TextView mRoadTypeShowTv;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
