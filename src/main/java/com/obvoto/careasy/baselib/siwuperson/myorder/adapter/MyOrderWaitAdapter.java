/*
 * Feeds a list view with pending personal car orders, rebinding each row from the
 * PersonMyOrderBean at its position and letting the user cancel the order, remind the dispatcher
 * or call the service organisation. getView reuses rows through a WaitViewHolder kept in the row
 * tag, and bindItem fills the texts, the usage label and the flight/train layout, then attaches
 * the click listeners. Cancel and remind go through RequestTask to server endpoints; a successful
 * cancel removes the order from the list and posts a message to the handler field, which refreshes
 * the list and sends a broadcast once no orders are left. The context must be an Activity, since
 * the dialog and toasts cast it.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待完成订单的适配器
 */

public class MyOrderWaitAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference and changed here when a cancel succeeds, so the list owned by the caller
     * loses the order as well.
     */
    private List<PersonMyOrderBean> orders;
    /**
     * Index to remove after a successful cancel; set from the cancelled order's current index in the callback.
     */
    private int removePosition = 0;
    /**
     * Scratch list rebuilt on every bindItem call: cleared, given at most one usage label, then
     * passed to the row's LabelViewGroup; the same list object is used for all rows.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<LabelViewGroup.LabelItem>();
    /**
     * Key under which JsonUtils keeps the map from service organ id to phone number read by the
     * phone click listener.
     */
    private String cacheKey;//缓存Key

    public MyOrderWaitAdapter(Context context, List<PersonMyOrderBean> orders, String cacheKey) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.cacheKey = cacheKey;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getView and bindItem are never asked for a row in that
        // case.
        return  null != orders ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return  null != orders ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after a cancel removes an order every later row gets a new
        // id.
        return position;
    }

    private void initViews(WaitViewHolder viewHolder, View itemView) {
        viewHolder.orderNo = (TextView) itemView.findViewById(R.id.idNo_wait);
        viewHolder.startTime = (TextView) itemView.findViewById(R.id.startTime_wait);
        viewHolder.upLocation = (TextView) itemView.findViewById(R.id.up_location_wait);
        viewHolder.downLocation = (TextView) itemView.findViewById(R.id.down_location_wait);
        viewHolder.cancelButton = (TextView) itemView.findViewById(R.id.tv_cancle_wait);//取消按钮
        viewHolder.alertText = (TextView) itemView.findViewById(R.id.tv_alert_wait);//提醒按钮

        viewHolder.flightLayout = (LinearLayout)itemView.findViewById(R.id.ll_flightTrainNumber_wait);
        viewHolder.flightIcon = (ImageView)itemView.findViewById(R.id.iv_flightTrainNumber_wait);
        viewHolder.flightNumber = (TextView)itemView.findViewById(R.id.flightTrainNumber_wait);

        viewHolder.labelView = (LabelViewGroup)itemView.findViewById(R.id.labelView);
        viewHolder.callPhone = (TextView)itemView.findViewById(R.id.tv_callphone);
        // Stores the holder on the row so getView can take it back when the row is reused.
        itemView.setTag(viewHolder);
    }
    private void bindItem(final int position, WaitViewHolder viewHolder) {

        String flightNumberName = "";
        // Each field below is shown blank when it is null, empty or the literal text "null"; for
        // example a start time of "null" becomes an empty string before it reaches formatDate.
        if(!TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) && !TextUtils.equals("null" , orders.get(position).getFlightTrainNumber())){
            flightNumberName = orders.get(position).getFlightTrainNumber();
        }
        viewHolder.flightNumber.setText(flightNumberName);
        String orderSn = "";
        if(!TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null" , orders.get(position).getApplySn())){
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
        // usageLabel returns null for the type, the label view is hidden.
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

        // Hidden by default because a reused row may still show it from an earlier order; only the
        // two airport types (hbh icon) and the two station types (cch icon) show it again.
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
        viewHolder.startTime.setText(DateUtils2.formatDate(startTime));
        viewHolder.upLocation.setText(upLocation);
        viewHolder.downLocation.setText(downLocation);

        // Cancelling needs a confirmation first: the tap only opens a dialog, and the request is
        // sent from its sure button.
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialogView = View.inflate(context , R.layout.car_easy_common_dialog,null);
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException here.
                final Dialog dialog = CommonUtils.createDialog((Activity)context,dialogView,1.0f,0.5f);
                TextView msg = (TextView)dialogView.findViewById(R.id.tv_content);
                Button bt_cancle = (Button) dialogView.findViewById(R.id.bt_cancle);
                Button bt_sure = (Button) dialogView.findViewById(R.id.bt_sure);

                msg.setText(R.string.canclemsg);
                // Dismissing here sends no request and leaves the order untouched.
                bt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bt_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Map<String, String> map = new HashMap<String,String>();
                        // applyId is the only parameter the cancel endpoint receives.
                        final PersonMyOrderBean order = orders.get(position);
                        map.put("applyId",order.getApplyId());
                        RequestTask r = new RequestTask(context,null);
                        r.setType(0);
                        r.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> resultMap, Map<String, String> returnUrlMap) {
                                // Looks up the cancelled order itself, since the list may have
                                // shifted since it was bound.
                                removePosition = orders.indexOf(order);
                                // Only a result of exactly "success" counts as cancelled; any
                                // other value, or none, just toasts the server message and keeps
                                // the order.
                                String result = (String) resultMap.get("result");
                                String message = (String) resultMap.get("message");
                                if (!TextUtils.isEmpty(result) && "success".equals(result)){
                                    Message msg = new Message();
                                    msg.what = 1;
                                    // Queued, not handled inline: the handler runs
                                    // notifyDataSetChanged and the empty check in a later pass of
                                    // its looper, so when this callback runs on the handler's
                                    // thread the removal just below has already happened by then.
                                    // what = 1 is the only code the handler acts on.
                                    handler.sendMessage(msg);

                                    // remove(Object) drops the first element equal to the captured
                                    // bean; if it is no longer in the list, nothing changes.
                                    orders.remove(order);

                                    CommonUtils.showToast((Activity)context, "" + message);
                                }else {
                                    CommonUtils.showToast((Activity)context, "" + message);
                                }
                            }
                        });
                        r.execute(CarEasyApiConstants.doCancelApplyUrl,map);
                    }
                });
            }
        });

        // Remind asks the server to prompt the dispatcher; both outcomes only toast the server
        // message and the list is left as it is.
        viewHolder.alertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String,String>();
                // Sends the raw applySn, not the cleaned text shown in the row, so a missing
                // number goes out as null.
                map.put("orderSn",orders.get(position).getApplySn());
                RequestTask r = new RequestTask(context,null);
                r.setType(0);
                r.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> resultMap, Map<String, String> returnUrlMap) {
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        if (!TextUtils.isEmpty(result) && "success".equals(result)){
                            CommonUtils.showToast((Activity)context, "" + message);
                        }else {
                            CommonUtils.showToast((Activity)context, "" + message);
                        }
                    }
                });
                r.execute(CarEasyApiConstants.doRemindDespatcherUrl,map);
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
        WaitViewHolder viewHolder = null;
        // convertView is null when the list has no row to reuse; then a new row is inflated
        // without a parent and its holder set up, otherwise the holder is taken back from the
        // row's tag.
        if (convertView == null) {
            viewHolder = new WaitViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_person_all_myorder_wait_item, null);
            initViews(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaitViewHolder)convertView.getTag();
        }
        bindItem(position, viewHolder);
        return convertView;
    }

    /**
     * Caches a row's child views, including the cancel and remind texts, so bindItem does not call
     * findViewById on every bind.
     */
    private class WaitViewHolder {
        private TextView orderNo;
        private TextView startTime;
        private TextView upLocation;
        private TextView downLocation;

        private TextView cancelButton;
        private TextView alertText;

        private LinearLayout flightLayout;//飞机的layout
        private ImageView flightIcon;
        private TextView flightNumber;

        private LabelViewGroup labelView;
        private TextView callPhone;
    }

    /**
     * Built with the no-arg Handler constructor, so it is tied to the looper of the thread that
     * creates the adapter; it is the only place here that refreshes the list after a cancel.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MyOrderWaitAdapter.this.notifyDataSetChanged();
                // An empty list after a cancel is announced with a broadcast that carries no
                // extras, only the action string, for any receiver registered for it.
                if (orders.size() == 0){
                    //待完成订单为空时发送广播
                    Intent pushIntent = new Intent("com.zkml.careasyapp.personcanclefinish");
                    context.sendBroadcast(pushIntent);
                }
            }
        }
    };
}
