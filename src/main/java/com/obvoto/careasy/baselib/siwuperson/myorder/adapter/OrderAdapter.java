/*
 * Binds each historical personal order to a recycled row that shows its application number, usage
 * label, pick-up and drop-off addresses, a status text and a start time. getView inflates the
 * layout once per recycled view and keeps the child views in a ViewHolder. bindData then resets
 * and rewrites every field for the order at that position. The status from the order's DTO picks
 * one of four branches. A finished order shows the completed text, takes its time from its first
 * car and calls NewVersionFinishActivity.start when tapped. The rejected, cancelled and fallback
 * branches use the order's own start time and give the details area a listener that does nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.NewVersionFinishActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderPaicheBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PersonalOrderPaicheBean;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderBean> orders;
    /**
     * Scratch list shared by every row; it is cleared and refilled with at most one usage label on
     * each bind.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    public OrderAdapter(Context context, List<OrderBean> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout parameters are not applied.
            convertView = inflater.inflate(R.layout.car_easy_history_myorder_person_item, null);
            bindViews(holder,convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindViews(ViewHolder holder,View convertView) {

        holder.applySnText = (TextView) convertView.findViewById(R.id.idNo);
        holder.startTimeText = (TextView) convertView.findViewById(R.id.startTime);
        holder.upLocationText = (TextView) convertView.findViewById(R.id.up_location);
        holder.downLocationText = (TextView) convertView.findViewById(R.id.down_location);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailes);
        holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
        holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bottom);
        convertView.setTag(holder);
    }

    /**
     * Holds the row's child views and is stored in the tag of each inflated row.
     */
    private class ViewHolder {
        private TextView applySnText;
        private TextView startTimeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelView;
        private TextView statusText;
        private RelativeLayout bottomLayout;
    }

    private void bindData(final int position, final ViewHolder holder) {
        // Hidden on every bind; nothing in this adapter makes the bottom area visible.
        holder.bottomLayout.setVisibility(View.GONE);
        // The application number is shown as given, without the empty or "null" filter applied to
        // the type.
        holder.applySnText.setText(orders.get(position).getApplySn());
        String usage = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            usage = orders.get(position).getType();
        }
        // Cleared on every bind because the same list instance serves all rows.
        labels.clear();
        LabelViewGroup.LabelItem label = CarStatusLabels.usageLabel(context, usage);
        if (label != null) {
            labels.add(label);
        } 
        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        } 
        
        List<OrderAddressBean> addressList = orders.get(position).getApplyAddressList();
        // Both places are reset first, so a place with no matching "UP" or "DOWN" entry shows
        // the default text instead of the recycled row's text.
        holder.upLocationText.setText(StringDefaults.orDash(""));
        holder.downLocationText.setText(StringDefaults.orDash(""));
        if (addressList != null) {
            // Entries whose type is neither "UP" nor "DOWN" are ignored. If two entries share a
            // type, the later one wins: two UP entries show the second address. Each address
            // passes through StringDefaults.orDash, the same call that produced the reset text.
            for (OrderAddressBean addressBean : addressList) {
                String address = StringDefaults.orDash(addressBean.getAddress());
                if ("UP".equals(addressBean.getType())) {
                    holder.upLocationText.setText(address);
                } else if ("DOWN".equals(addressBean.getType())) {
                    holder.downLocationText.setText(address);
                }
            }
        } else {
            holder.upLocationText.setText(StringDefaults.orDash(""));
            holder.downLocationText.setText(StringDefaults.orDash(""));
        }
        // With no DTO, the status stays empty and the final branch is taken.
        OrderPaicheBean paicheBean = orders.get(position).getPersonApplyOrderDTO();
        String orderStatus = "";
        if ( paicheBean!= null) {
            orderStatus = paicheBean.getOrderStatus();
        }

        String time;
        if (!JsonUtils.isEmpty(orderStatus) && TextUtils.equals("USE_CAR_FINISH", orderStatus)) 
        {
            holder.statusText.setText(context.getString(R.string.hascomplete));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c3));
            List<PersonalOrderPaicheBean> carList = orders.get(position).getOrderCarList();
            time = "";
            // The time comes from the first car. With no cars, it stays empty and the nullstr text
            // is shown below.
            if ( carList!= null &&  carList.size() != 0) {
                time = carList.get(0).getStartTime();
            }
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewVersionFinishActivity.start(context,orders.get(position));
                }
            });
        } else if (!JsonUtils.isEmpty(orderStatus) && (TextUtils.equals("REJECT", orderStatus))) 
        {
            time = orders.get(position).getStartTime();
            holder.statusText.setText(context.getString(R.string.yijujue));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c2));
            // An empty listener replaces the one a finished order may have left on this recycled
            // row, so tapping does nothing.
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if(!JsonUtils.isEmpty(orderStatus)&& TextUtils.equals("CANCEL", orderStatus)){
            time = orders.get(position).getStartTime();
            String customStatus = orders.get(position).getCustomStatus();
            // A cancelled order whose custom status is "NEWAPPLY" shows the carstatusfordiaodu5
            // text instead of the revoke text.
            if (!JsonUtils.isEmpty(customStatus)&&TextUtils.equals("NEWAPPLY",customStatus)){
                holder.statusText.setText(context.getString(R.string.carstatusfordiaodu5));
            }else{
                holder.statusText.setText(context.getString(R.string.revoke_car));
            }
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c2));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else{
            // Covers any other status, including an empty one, with a blank status text.
            time = orders.get(position).getStartTime();
            holder.statusText.setText("");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c3));
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // An empty time or the literal "null" shows the nullstr resource instead of a formatted
        // date.
        if (!TextUtils.isEmpty(time) && !"null".equals(time)) {
            // Each write is guarded against the view being absent from the layout.
            if (holder.startTimeText != null) {
                holder.startTimeText.setText(DateUtils2.formatDate(time));
            }
        } else {
            if (holder.startTimeText != null) {
                String nullString = context.getResources().getString(R.string.nullstr);
                holder.startTimeText.setText(nullString);
            }
        }

    }
}
