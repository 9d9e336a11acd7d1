/*
 * Feeds a list of HolidayBean items to an AdapterView as rows of eight text fields. getView reuses
 * a recycled row with its tagged ViewHolder, or it inflates the layout and tags a new holder. It
 * then copies the bean at that position into the holder. For a null list, getCount returns 0 and
 * getBean returns null, and getView then leaves the row's text as it was.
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

import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.HolidayBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

/**
 * 节假日预警-列表适配器
 */

public class HolidayListAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, so later changes the caller makes to this list are what getCount and
     * getView read.
     */
    private List<HolidayBean> holidays;

    public HolidayListAdapter(Context context, List<HolidayBean> holidays) {
        this.context = context;
        this.holidays = holidays;
    }

    @Override
    public int getCount() {
        return holidays != null ? holidays.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getBean(i) ;
    }

    public HolidayBean getBean(int i) {
        // Null comes back only for a null or empty list; an out-of-range index on a non-empty list
        // throws from List.get.
        return holidays != null && !holidays.isEmpty() ? holidays.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no row is offered for reuse, so one is inflated and its holder is kept
        // in the tag for the next time the row is reused.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.car_easy_holiday_list_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        HolidayBean bean = getBean(i);
        if(bean != null) {
            holder.mUnitShowTv.setText(StringDefaults.orDash(bean.getOrganName()));
            holder.mCarNoTv.setText(StringDefaults.orDash(bean.getCarNo()));
            holder.mUsageShowTv.setText(StringDefaults.orDash(bean.getCarSign()));
            holder.mHolidayNameShowTv.setText(StringDefaults.orDash(bean.getHolidayName()));
            // The bean's start time, duration and start address fill the warning-time, duration
            // and sites fields.
            holder.mWarningTimeShowTv.setText(StringDefaults.orDash(bean.getBeginTime()));
            holder.mDurationShowTv.setText(StringDefaults.orDash(bean.getTimes()));
            holder.mSitesShowTv.setText(StringDefaults.orDash(bean.getBeginAddress()));
            holder.mUsageShowTv.setText(StringDefaults.orDash(bean.getCarSign()));
            holder.mWarningTypeShowTv.setText(StringDefaults.orDash(bean.getWarnType()));
        }
        return view;
    }

    static class ViewHolder {

        @BindView(R.id.inputedAmount) TextView mCarNoTv;
        @BindView(R.id.img) TextView mUnitShowTv;
        @BindView(R.id.driver_cartype) TextView mUsageShowTv;
        @BindView(R.id.ll_driver_info) TextView mWarningTypeShowTv;
        @BindView(R.id.phoneImageView) TextView mHolidayNameShowTv;
        @BindView(R.id.btn_delete) TextView mWarningTimeShowTv;
        @BindView(R.id.payed) TextView mDurationShowTv;
        @BindView(R.id.jifen_total) TextView mSitesShowTv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
