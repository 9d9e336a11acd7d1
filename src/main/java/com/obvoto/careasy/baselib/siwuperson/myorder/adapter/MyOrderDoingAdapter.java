/*
 * Feeds a list view with in-progress personal car orders, one row per PersonMyOrderBean in the
 * list given to the constructor. getView inflates or reuses a row, initViews caches its child
 * views in a DoingViewHolder stored as the row's tag, and bindItem fills them from the order at
 * that position. Each bind also attaches two click listeners: the details area opens
 * PersonCarDetailStartActivity for the order, and the phone text looks up a number in the
 * JsonUtils map cached under cacheKey. The list is kept by reference, not copied, so changes its
 * owner makes show up after notifyDataSetChanged.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.PersonCarDetailStartActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderDoingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PersonMyOrderBean> orders;
    /**
     * Scratch list rebuilt on every bindItem call: cleared, given at most one usage label, then
     * passed to the row's LabelViewGroup; the same list object is used for all rows.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<LabelViewGroup.LabelItem>();
    /**
     * Key under which JsonUtils keeps the map from service organ id to phone number that the phone
     * click listener reads.
     */
    private String cacheKey;//缓存key

    public MyOrderDoingAdapter(Context context, List<PersonMyOrderBean> orders, String cacheKey) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.cacheKey = cacheKey;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getView and bindItem are never asked for a row in that
        // case.
        return null != orders ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != orders ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when orders are inserted or removed.
        return position;
    }

    private void initViews(DoingViewHolder viewHolder, View itemView) {
        viewHolder.orderNo = (TextView) itemView.findViewById(R.id.idNo_doing);
        viewHolder.startTime = (TextView) itemView.findViewById(R.id.startTime_doing);
        viewHolder.upLocation = (TextView) itemView.findViewById(R.id.up_location_doing);
        viewHolder.downLocation = (TextView) itemView.findViewById(R.id.down_location_doing);
        viewHolder.detailsLayout = (LinearLayout)itemView.findViewById(R.id.detailes_doing);

        viewHolder.flightLayout = (LinearLayout)itemView.findViewById(R.id.ll_flightTrainNumber_wait);
        viewHolder.flightIcon = (ImageView)itemView.findViewById(R.id.iv_flightTrainNumber_wait);
        viewHolder.flightNumber = (TextView)itemView.findViewById(R.id.flightTrainNumber_wait);
        viewHolder.labelView = (LabelViewGroup)itemView.findViewById(R.id.labelView);
        viewHolder.callPhone = (TextView)itemView.findViewById(R.id.tv_callphone);
        // Stores the holder on the row so getView can take it back when the row is reused.
        itemView.setTag(viewHolder);
    }
    private void bindItem(final int position, DoingViewHolder viewHolder) {
        String flightNumberName = "";
        // Each field below is shown blank when it is null, empty or the literal text "null"; for
        // example an applySn of "null" leaves the order number view empty instead of printing the
        // word.
        if(!TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) && !TextUtils.equals("null" , orders.get(position).getFlightTrainNumber())){
            flightNumberName = orders.get(position).getFlightTrainNumber();
        }
        viewHolder.flightNumber.setText(flightNumberName);
        String orderSn = "";
        if(!TextUtils.isEmpty(orders.get(position).getApplySn())&& !TextUtils.equals("null" , orders.get(position).getApplySn())){
            orderSn = orders.get(position).getApplySn();
        }
        String startTime = "";
        if(!TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null" , orders.get(position).getStartTime())){
            startTime = orders.get(position).getStartTime();
        }
        String upLocation = "";
        if(!TextUtils.isEmpty(orders.get(position).getUpPlace()) && !TextUtils.equals("null" , orders.get(position).getUpPlace())){
            upLocation = orders.get(position).getUpPlace();
        }
        String downLocation = "";
        if(!TextUtils.isEmpty(orders.get(position).getDownPlace()) && !TextUtils.equals("null" , orders.get(position).getDownPlace())){
            downLocation = orders.get(position).getDownPlace();
        }
        String type = "";
        if(!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null" , orders.get(position).getType())){
            type = orders.get(position).getType();
        }
        // Cleared first so the label from the previously bound row does not carry over; when
        // usageLabel returns null for the type, nothing is added and the label view is hidden.
        labels.clear();
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context ,type);
        if (labelItem != null) {
            labels.add(labelItem);
        }
        if(labels.size()==0){
            viewHolder.labelView.setVisibility(View.GONE);
        }else {
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setData(labels);
        }

        // Hidden by default because a reused row may still show the layout from an earlier order;
        // only the two airport types (hbh icon) and the two station types (cch icon) show it
        // again, and every other type, including an empty one, leaves it gone.
        viewHolder.flightLayout.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(type) && TextUtils.equals(type , "AIRPORTPICKUPUSECAR")){
            viewHolder.flightLayout.setVisibility(View.VISIBLE);
            viewHolder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type) && TextUtils.equals(type , "AIRPORTSENDUSECAR")){
            viewHolder.flightLayout.setVisibility(View.VISIBLE);
            viewHolder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type) && TextUtils.equals(type , "STATIONPICKUPUSECAR")){
            viewHolder.flightLayout.setVisibility(View.VISIBLE);
            viewHolder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type) && TextUtils.equals(type , "STATIONSENDUSECAR")){
            viewHolder.flightLayout.setVisibility(View.VISIBLE);
            viewHolder.flightIcon.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type) && TextUtils.equals(type ,"SHORTRENTUSECAR")){
            viewHolder.flightLayout.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(type) && TextUtils.equals(type ,"NEIGHT")){
            viewHolder.flightLayout.setVisibility(View.GONE);
        }

        viewHolder.orderNo.setText(orderSn);
        // formatDate receives an empty string when the start time is missing.
        viewHolder.startTime.setText(DateUtils2.formatDate(startTime));
        viewHolder.upLocation.setText(upLocation);
        viewHolder.downLocation.setText(downLocation);

        // Listeners are replaced on every bind, so a reused row always acts on the position it
        // currently shows.
        viewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCarDetailStartActivity.start(context , orders.get(position));
            }
        });

        viewHolder.callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes only from the cached map: if the map, the entry for this organ
                // id or its value is missing, or the value reads "null", a no-phone toast is shown
                // instead of dialing.
                String serviceId = orders.get(position).getServiceOrganId();
                String phone="";
                //先取缓存
                Map phoneMap = JsonUtils.getMap(cacheKey);
                if( phoneMap !=null){//缓存有
                    if (phoneMap.get(serviceId)!=null){
                        phone = phoneMap.get(serviceId).toString();
                    }
                }
                if(!TextUtils.isEmpty(phone) && !TextUtils.equals("null" , phone) ){
                    //打电话
                    CommonUtils.callPhone(context,0,phone);
                }else{
                    ToastHelper.getInstance().show(context , context.getString(R.string.nophone));
                }
            }
        });
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        DoingViewHolder viewHolder = null;
        // convertView is null when the list has no row to reuse; then a new row is inflated
        // without a parent and its holder set up, otherwise the holder is taken back from the
        // row's tag.
        if (convertView == null) {
            viewHolder = new DoingViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_person_all_myorder_doing_item, null);
            initViews(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoingViewHolder)convertView.getTag();
        }
        bindItem(position, viewHolder);
        return convertView;
    }

    /**
     * Caches a row's child views so bindItem does not call findViewById on every bind.
     */
    private class DoingViewHolder {
        private TextView orderNo;
        private TextView startTime;
        private TextView upLocation;
        private TextView downLocation;
        private LinearLayout detailsLayout;

        private LinearLayout flightLayout;//飞机的layout
        private ImageView flightIcon;
        private TextView flightNumber;

        private LabelViewGroup labelView;
        private TextView callPhone;
    }
}
