/*
 * Binds a list of orders to ListView rows, reusing recycled rows through a ViewHolder kept in each
 * row's tag. Each bind copies the order's serial number, formatted start date, organisation names,
 * address, and car-number and driver-name summaries into the row. The bottom edit area appears
 * only when canModify is "YES". Tapping the row opens DiaoboDetailsActivity, and the update button
 * opens DiaoboCarsActivity, both with the order id and true.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboCarsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboDriverBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.DiaoboSummaries;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.List;

public class HasDiaoboOrderAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so getCount and getView always see its current
     * contents. A caller that changes the list must call notifyDataSetChanged. Null is allowed.
     */
    private List<DiaoboOrderBean> orders;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int i) {
        return getOrderAt(i);
    }

    public HasDiaoboOrderAdapter(Context context, List<DiaoboOrderBean> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return orders != null ? orders.size() : 0;
    }

    public DiaoboOrderBean getOrderAt(int i) {
        // Returns null only when there is no list at all. An index outside 0..size-1 throws from
        // List.get.
        return orders != null ? orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an order's id changes when orders before it are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // On first use a row is inflated and its child views are looked up once. The holder is
        // stored as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_hasdiaobo_layout_item, null);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.iv_click);
            holder.orderSnView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            holder.startDateView = (TextView) convertView.findViewById(R.id.startDate);
            holder.cooperationView = (TextView) convertView.findViewById(R.id.diaobo_hezuozl);
            holder.applyOrganView = (TextView) convertView.findViewById(R.id.diaobo_applydanwei);
            holder.carsView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.diaobo_diaobocars);
            holder.driverView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.diaobo_diaobodriver);
            holder.placeView = (TextView) convertView.findViewById(R.id.diaobo_upplace);
            holder.updateButton = (Button) convertView.findViewById(R.id.diaobo_update);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom_hasdiaobo);
            holder.dividerView = convertView.findViewById(R.id.divide_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every cell is set on each bind, because a recycled row still shows the previous order's
        // values until overwritten.
        holder.orderSnView.setText(StringDefaults.orEmpty(orders.get(position).getOrderSn()));
        holder.startDateView.setText(DateUtils2.formatDate(StringDefaults.orEmpty(orders.get(position).getStartTime())));
        holder.cooperationView.setText(StringDefaults.orEmpty(orders.get(position).getFromOrganName()));
        holder.applyOrganView.setText(StringDefaults.orEmpty(orders.get(position).getApplyOrganName()));
        holder.carsView.setText(StringDefaults.orEmpty(orders.get(position).getApplyUserPhone()));

        List<DiaoboCarBean> carList = orders.get(position).getOrderCarList();
        // DiaoboSummaries turns the order's car list into one string for the marquee cell, and the
        // driver list is summarised the same way below.
        String carNos = DiaoboSummaries.carNoSummary(carList);
        holder.carsView.setText(carNos);

        List<DiaoboDriverBean> driverList = orders.get(position).getOrderDriverList();
        String driverNames = DiaoboSummaries.driverNameSummary(driverList);
        holder.driverView.setText(driverNames);

        holder.placeView.setText(StringDefaults.orEmpty(orders.get(position).getAddress()));

        String canModify = orders.get(position).getCanModify();
        //yes的时候显示修改按钮
        if("YES".equals(canModify)){
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }else{
            //no的时候隐藏修改按钮
            holder.bottomLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind. They capture the position and look the order up
        // only when clicked, so they act on whatever order sits at that index at click time.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiaoboDetailsActivity.start(context, orders.get(position).getOrderId(),true);
            }
        });

        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiaoboCarsActivity.start(context, orders.get(position).getOrderId(), true);
            }
        });
        return convertView;
    }

    /**
     * Caches one inflated row's child views, created once per row and reused while the row is
     * recycled.
     */
    private class ViewHolder {
        private LinearLayout clickLayout;
        private AlwaysMarqueeTextView orderSnView;
        private TextView startDateView;
        private TextView cooperationView;
        private TextView applyOrganView;
        private AlwaysMarqueeTextView carsView;
        private AlwaysMarqueeTextView driverView;
        private TextView placeView;
        private Button updateButton;
        private LinearLayout bottomLayout;
        private View dividerView;
    }
}
