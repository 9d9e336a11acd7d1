/*
 * Binds fixed-point parking warnings to ListView rows, one FixedPointParkingBean per row. getView
 * reuses rows through a tagged view holder and fills each value field through
 * StringDefaults.orDash. It also colours the deal status and hides the appeal button when the
 * status equals the warning_has_deal string. Each row's appeal button forwards its position to a
 * NoTaskListAdapter.AppealClickListener, while the trajectory text opens BusTraceActivity for that
 * warning.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity.BusTraceActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FixedPointParkingBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 定点停放的适配器
 */
public class FixedPointParkingListAdapter extends BaseAdapter {

    private Context mContext;
    private List<FixedPointParkingBean> mBeans;
    private boolean showActions = true;

    /**
     * Receives appeal taps; when it is null the button still shows but taps do nothing.
     */
    private NoTaskListAdapter.AppealClickListener actionListener;

    /**
     * Delegates to the two-argument constructor first, then overrides the default of true.
     */
    public FixedPointParkingListAdapter(Context mContext, List<FixedPointParkingBean> mBeans, boolean showActions) {
        this(mContext, mBeans);
        this.showActions = showActions;
    }

    public void setOnActionListener(NoTaskListAdapter.AppealClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public FixedPointParkingListAdapter(Context mContext, List<FixedPointParkingBean> mBeans) {
        this.mContext = mContext;
        this.mBeans = mBeans;
    }

    @Override
    public int getCount() {
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public FixedPointParkingBean getBean(int position) {
        // Returns null for a null or empty list; beyond that, an out-of-range position throws from
        // List.get.
        return mBeans != null && !mBeans.isEmpty() ? mBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FixedPointParkingViewHolder viewHolder;
        // A new row inflates the layout and stores its holder as the tag; a recycled row takes the
        // holder back from that tag, so any view passed back here must have been created by this
        // method.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.car_easy_fixed_point_parking_list_item, parent, false);
            viewHolder = new FixedPointParkingViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FixedPointParkingViewHolder) convertView.getTag();
        }
        final FixedPointParkingBean bean = getBean(position);
        // A null bean leaves a recycled row showing its previous data and click handlers.
        if(bean != null) {
            viewHolder.unitShowTv.setText(StringDefaults.orDash(bean.getOrganName()));
            viewHolder.carNoTv.setText(StringDefaults.orDash(bean.getCarNo()));
            viewHolder.warningTimeShowTv.setText(StringDefaults.orDash(bean.getDaq_time()));
            viewHolder.locationShowTv.setText(StringDefaults.orDash(bean.getAddress()));
            viewHolder.parkingTypeShowTv.setText(StringDefaults.orDash(bean.getWarnTypeName()));

            viewHolder.dealStatusShowTv.setText(StringDefaults.orDash(bean.getStatus()));
            // The status is compared as text with the handled-status string: equal hides the
            // appeal button and uses color_14C79D, while anything else, including a null status,
            // shows the button in c4.
            if(mContext.getString(R.string.warning_has_deal).equals(bean.getStatus())) {
                viewHolder.appealBtn.setVisibility(View.GONE);
                viewHolder.dealStatusShowTv.setTextColor(mContext.getResources().getColor(R.color.color_14C79D));
            } else {
                viewHolder.appealBtn.setVisibility(View.VISIBLE);
                viewHolder.dealStatusShowTv.setTextColor(mContext.getResources().getColor(R.color.c4));
            }


            // Positions ride in the tags so each click resolves the row the view is bound to at
            // tap time, not when the handler was made.
            viewHolder.appealBtn.setTag(position);
            viewHolder.appealBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if(actionListener != null) {
                        actionListener.onAppealClick(v, pos);
                    }
                }
            });
            viewHolder.trajectoryTv.setTag(position);
            viewHolder.trajectoryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    FixedPointParkingBean bean = FixedPointParkingListAdapter.this.getBean(pos);
                    // Looks the bean up again by the tagged position and passes its daq time, end
                    // time, car number, id card and organ number, in that order.
                    BusTraceActivity.start(mContext, bean.getDaq_time(), bean.getEndTime(),
                            bean.getCarNo(),bean.getIdcard(), bean.getOrganNo());
                }
            });
        }

        return convertView;
    }

    /**
     * Holds every view of one row, label views as well as value views, so getView skips repeated
     * findViewById calls on recycled rows.
     */
    public static class FixedPointParkingViewHolder {

        public TextView carNoTv;

        public TextView trajectoryTv;

        public TextView unitTv;

        public TextView warningTimeTv;

        public TextView locationTv;

        public TextView parkingTypeTv;

        public TextView dealStatusTv;

        public TextView unitShowTv;

        public TextView warningTimeShowTv;

        public TextView locationShowTv;

        public TextView parkingTypeShowTv;

        public TextView dealStatusShowTv;

        public Button appealBtn;

        public View itemView;


        public FixedPointParkingViewHolder(View view) {
            itemView = view;
            carNoTv = (TextView) view.findViewById(R.id.car_no_tv);
            trajectoryTv = (TextView) view.findViewById(R.id.trajectory_tv);
            unitTv = (TextView) view.findViewById(R.id.unit_tv);
            warningTimeTv = (TextView) view.findViewById(R.id.warning_time_tv);
            locationTv = (TextView) view.findViewById(R.id.location_tv);
            parkingTypeTv = (TextView) view.findViewById(R.id.parking_type_tv);
            dealStatusTv = (TextView) view.findViewById(R.id.deal_status_tv);
            unitShowTv = (TextView) view.findViewById(R.id.unit_show_tv);
            warningTimeShowTv = (TextView) view.findViewById(R.id.warning_time_show_tv);
            locationShowTv = (TextView) view.findViewById(R.id.location_show_tv);
            parkingTypeShowTv = (TextView) view.findViewById(R.id.parking_type_show_tv);
            dealStatusShowTv = (TextView) view.findViewById(R.id.deal_status_show_tv);
            appealBtn = (Button) view.findViewById(R.id.appeal_btn);

        }
    }

}
