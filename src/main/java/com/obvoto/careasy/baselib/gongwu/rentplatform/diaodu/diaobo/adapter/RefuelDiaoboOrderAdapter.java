/*
 * Binds orders to read-only ListView rows, reusing recycled rows through a ViewHolder kept in the
 * row tag. Each row shows the serial number, formatted start date, organisation names, applicant
 * phone, address and a car-type summary of the requested cars. The only interaction is a row tap,
 * which opens DiaoboDetailsActivity with the order id and false.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.DiaoboSummaries;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.List;

public class RefuelDiaoboOrderAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged. Null
     * means no rows.
     */
    private List<DiaoboOrderBean> orders;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int i) {
        return getOrderAt(i);
    }

    public RefuelDiaoboOrderAdapter(Context context, List<DiaoboOrderBean> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called in that case.
        return orders != null ? orders.size() : 0;
    }

    public DiaoboOrderBean getOrderAt(int i) {
        // Returns null only without a list. Indexes outside 0..size-1 throw from List.get.
        return orders != null ? orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift when orders are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        RefuelViewHolder holder = null;
        // First use inflates the row and caches its views in a holder stored as the tag. Later
        // binds of a recycled row read the holder back.
        if (convertView == null) {
            holder = new RefuelViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_refueldiaobo_layout_item, null);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.iv_click);
            holder.orderSnView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            holder.startDateView = (TextView) convertView.findViewById(R.id.startDate);
            holder.cooperationView = (TextView) convertView.findViewById(R.id.diaobo_hezuozl);
            holder.applyOrganView = (TextView) convertView.findViewById(R.id.diaobo_applydanwei);
            holder.applyPhoneView = (TextView) convertView.findViewById(R.id.diaobo_applypersonphone);
            holder.carTypeView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.diaobo_applycartype);
            holder.placeView = (TextView) convertView.findViewById(R.id.diaobo_upplace);
            convertView.setTag(holder);
        } else {
            holder = (RefuelViewHolder) convertView.getTag();
        }

        // Each cell is rewritten on every bind, because a recycled row still shows the previous
        // order's text.
        holder.orderSnView.setText(StringDefaults.orEmpty(orders.get(position).getOrderSn()));
        holder.startDateView.setText(DateUtils2.formatDate(StringDefaults.orEmpty(orders.get(position).getStartTime())));
        holder.cooperationView.setText(StringDefaults.orEmpty(orders.get(position).getFromOrganName()));
        holder.applyOrganView.setText(StringDefaults.orEmpty(orders.get(position).getApplyOrganName()));
        holder.applyPhoneView.setText(StringDefaults.orEmpty(orders.get(position).getApplyUserPhone()));

        // Summarises the applied car list, with the context passed to DiaoboSummaries.
        List<DiaoboCarBean> carList = orders.get(position).getOrderApplyCarList();
        String carTypeText = DiaoboSummaries.carTypeSummary(carList, context);
        holder.carTypeView.setText(carTypeText);

        holder.placeView.setText(StringDefaults.orEmpty(orders.get(position).getAddress()));

        // Replaced on each bind. The listener reads the order at the captured position only when
        // tapped.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiaoboDetailsActivity.start(context, orders.get(position).getOrderId(), false);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views for reuse. This row has no buttons.
     */
    private class RefuelViewHolder {
        private LinearLayout clickLayout;
        private AlwaysMarqueeTextView orderSnView;
        private TextView startDateView;
        private TextView cooperationView;
        private TextView applyOrganView;
        private TextView applyPhoneView;
        private AlwaysMarqueeTextView carTypeView;
        private TextView placeView;
    }
}
