/*
 * Adapter that turns OrderBean items into list rows showing apply number, start time, a usage
 * label, pick-up and drop-off addresses and a status text. Rows are recycled through a ViewHolder
 * kept as the view's tag, and fillItem rewrites every field and click listener on each call so
 * nothing from a previous position remains. The status value chooses both the text and colour and
 * whether tapping the details area opens the order detail screen.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.PersonalTravelOrderDetailActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;

    private List<OrderBean> orders;

    private LayoutInflater inflater;
    /**
     * One list shared by all rows, cleared at the start of each fillItem before the row's label is
     * added.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<LabelViewGroup.LabelItem>();

    public OrderListAdapter(Context context, List<OrderBean> orders) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return orders == null? 0: orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders == null? null: orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    private class ViewHolder{

        private TextView applyNoView;
        private TextView startTimeView;
        private TextView upLocationView;
        private TextView downLocationView;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
        private TextView statusView;
    }

    /**
     * Looks up the row's views once per inflated row and stores the holder as the view's tag for
     * later reuse.
     */
    private void bindHolder(ViewHolder holder, View convertView){
        holder.applyNoView = (TextView) convertView.findViewById(R.id.idNo);
        holder.startTimeView = (TextView) convertView.findViewById(R.id.startTime);
        holder.upLocationView = (TextView) convertView.findViewById(R.id.up_location);
        holder.downLocationView = (TextView) convertView.findViewById(R.id.down_location);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailes);
        holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
        convertView.setTag(holder);
    }
    /**
     * position and holder are final because the click listeners below capture them.
     */
    private void fillItem(final int position, final ViewHolder holder){
        holder.applyNoView.setText(orders.get(position).getApplySn());
        // A start time that is empty or the literal text "null" is shown as the nullstr resource
        // instead of being formatted; the view is null-checked in case the layout lacks it.
        if (!TextUtils.isEmpty(orders.get(position).getStartTime())
                && !"null".equals(orders.get(position).getStartTime())){
            if (holder.startTimeView != null) {
                holder.startTimeView.setText(DateUtils2.formatDateTime(orders.get(position).getStartTime()));
            }
        }else{
            if (holder.startTimeView != null) {
                holder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        String t;
        // An empty or "null" type is turned into "" before being passed to
        // CarStatusLabels.usageLabel; when that returns null the label view is hidden.
        if (!TextUtils.isEmpty(orders.get(position).getType())
                && !TextUtils.equals("null", orders.get(position).getType())) {
            t = orders.get(position).getType();
        } else {
            t = "";
        }
        labels.clear();
        LabelViewGroup.LabelItem myLabelItemtype = CarStatusLabels.usageLabel(context, t);
        if (myLabelItemtype != null) {
            labels.add(myLabelItemtype);
        }

        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }
        List<OrderAddressBean> addressBeans = orders.get(position).getApplyAddressList();
        // Only addresses of type UP or DOWN are shown. With a list that has no entry of one type,
        // the text view for that type shows the dash default.
        holder.upLocationView.setText(StringDefaults.orDash(""));
        holder.downLocationView.setText(StringDefaults.orDash(""));
        if(addressBeans!=null){
            // When several addresses share a type the last one wins: for entries UP "A" then UP
            // "B", the up field shows "B". Types other than UP and DOWN are ignored.
            for (OrderAddressBean addressBean:addressBeans){
                String location = StringDefaults.orDash(addressBean.getAddress());
                if("UP".equals(addressBean.getType())){
                    holder.upLocationView.setText(location);
                }else if("DOWN".equals(addressBean.getType())){
                    holder.downLocationView.setText(location);
                }
            }
        }else {
            holder.upLocationView.setText(StringDefaults.orDash(""));
            holder.downLocationView.setText(StringDefaults.orDash(""));
        }

        String status = orders.get(position).getCustomStatus();
        // NEWAPPLY shows the waiting text with a listener that does nothing; WAITSTART and RUNNING
        // open the detail screen; any other or empty status shows blank text.
        if (!JsonUtils.isNullOrEmpty(status)&&TextUtils.equals("NEWAPPLY",status)) {
            holder.statusView.setText(context.getString(R.string.waitingsendcar));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
            // A listener is set in every branch, so a recycled row never keeps the detail-opening
            // listener from an earlier position.
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (!JsonUtils.isNullOrEmpty(status)&&TextUtils.equals("WAITSTART",status)) {
            holder.statusView.setText(context.getString(R.string.sent_car));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read from the list when the tap happens, using the captured
                    // position.
                    PersonalTravelOrderDetailActivity.start(context, orders.get(position));
                }
            });
        } else if (!JsonUtils.isNullOrEmpty(status)&&TextUtils.equals("RUNNING",status)) {
            holder.statusView.setText(context.getString(R.string.waitjiaocar));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalTravelOrderDetailActivity.start(context, orders.get(position));
                }
            });
        } else {
            holder.statusView.setText("");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated without a parent, which the SuppressLint annotation on this method
        // covers.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_doing_myorder_person_item, null);

            /*************绑定view*****************/
            bindHolder(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        /************数据填充********************/
        fillItem(position, holder);
        return convertView;
    }

}
