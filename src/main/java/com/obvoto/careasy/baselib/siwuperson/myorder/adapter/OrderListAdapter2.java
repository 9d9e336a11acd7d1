/*
 * Backs an Android list of personal car-use orders, showing each order in one of five row layouts
 * picked by the order's status. getView asks getItemViewType for a status code (0 new, 1 started,
 * 2 finished, 3 cancelled, 4 rejected, anything else 0) and hands a freshly inflated row to the
 * matching bind method. Every bind method reads the caller's orders list directly and reuses the
 * shared labels list. Row buttons open detail screens, dial a service organisation's phone looked
 * up in a cached JSON map, or send cancel and remind requests through RequestTask. A successful
 * cancel queues message 1 to the handler, which refreshes the list and tells EmptyStateListener
 * whether any orders remain, so a listener must be set before a cancel can succeed.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.FinishListener;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.PersonCarDetailFinishActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.activity.PersonCarDetailStartActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the caller's list object itself rather than a copy. Changes the caller makes to it, and
 * the removal done after a cancel, appear on the next notifyDataSetChanged.
 */
public class OrderListAdapter2 extends BaseAdapter {
    /**
     * Used to inflate views, show the cancel dialog, start detail activities and read resources.
     * The cancel and remind handlers cast it to Activity, so it must be an Activity for those
     * buttons to work.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * getCount and getItem accept a null list. The bind methods, getItemViewType and the click
     * handlers index it directly.
     */
    private List<PersonMyOrderBean> orders;
    /**
     * Passed to JsonUtils.toMap each time a phone button is clicked. The resulting map is looked
     * up by the order's service organ id, and the value's toString is dialled.
     */
    private String cacheKey;
    /**
     * Scratch list shared by all bind methods. Each bind clears it first, so a label from the
     * previous row never carries into the next. It holds at most one item.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * Read by the handler without a null check. Set it here or through setListener before any
     * cancel request can return success.
     */
    public EmptyStateListener listener;
    /**
     * The inflater is created once from the context and reused by every getView call.
     */
    public OrderListAdapter2(Context context, List<PersonMyOrderBean> orders, String key){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        cacheKey = key;
    }


    @Override
    public int getCount() {
        // Returning 0 for a null list makes the ListView show no rows instead of indexing a
        // missing list.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty default covers an order with no apply DTO. Such an order maps to code 0 and
        // gets the wait layout.
        String status = "";
        PersonMyOrderBean.PersonApplyOrderDTOBean personApplyOrderDTOBean = orders.get(position).getPersonApplyOrderDTO();
        if (personApplyOrderDTOBean != null){
            status = personApplyOrderDTOBean.getOrderStatus();
        }
        // Example: "USE_CAR_FINISH" gives 2 and "REJECT" gives 4. An empty, unknown or null status
        // falls through every test to 0, and equals on the literal side never throws for null.
        // getView uses only these codes to choose a layout.
        return "NEW_ORDER".equals(status) ? 0 : "USE_CAR_START".equals(status) ? 1 :
                "USE_CAR_FINISH".equals(status) ? 2 : "CANCEL".equals(status) ? 3
                : "REJECT".equals(status) ? 4 : 0;
    }


    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when a cancelled order is removed from the
        // list.
        return position;
    }

    /**
     * 待出行
     */
    private void bindWaitItem(View parent, final int position){
        // Fills a row for a new, not yet started order. It shows the apply number, start time,
        // places, usage label and flight or train number, and wires three buttons: call the
        // service organisation, cancel the application, and remind the dispatcher.
        TextView idNo = (TextView)parent.findViewById(R.id.idNo_wait);
        TextView startTime = (TextView)parent.findViewById(R.id.startTime_wait);
        TextView upLocation = (TextView)parent.findViewById(R.id.up_location_wait);
        TextView downLocation = (TextView)parent.findViewById(R.id.down_location_wait);
        TextView tv_cancle = (TextView)parent.findViewById(R.id.tv_cancle_wait);
        TextView tv_alert = (TextView)parent.findViewById(R.id.tv_alert_wait);
        LinearLayout ll_flightTrainNumber_wait = (LinearLayout) parent.findViewById(R.id.ll_flightTrainNumber_wait);
        ImageView iv_flightTrainNumber_wait = (ImageView) parent.findViewById(R.id.iv_flightTrainNumber_wait);
        TextView flightTrainNumber_wait = (TextView) parent.findViewById(R.id.flightTrainNumber_wait);
        LabelViewGroup labelView = (LabelViewGroup) parent.findViewById(R.id.labelView);
        TextView tv_callphone = (TextView) parent.findViewById(R.id.tv_callphone);



        //设置车次
        if ( !TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) &&  !TextUtils.equals("null",String.valueOf(orders.get(position).getFlightTrainNumber()))) {
            // Reached only when the number is non-empty and its string form is not the text
            // "null". A server value of "null" is therefore shown as blank, not printed.
            flightTrainNumber_wait.setText(String.valueOf(orders.get(position).getFlightTrainNumber()));
        }else{
            // Rows are always freshly inflated, so setting the text explicitly here keeps a
            // missing number blank whatever the layout's default text is.
            flightTrainNumber_wait.setText("");
        }

        //申请单号
        String applySn = "";
        // Each field below uses the same guard. Null, empty or the literal "null" leaves the empty
        // default, and anything else is copied. Example: an apply number of "null" shows a blank
        // idNo.
        if (!TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn()+"")) {
            applySn = orders.get(position).getApplySn();
        }
        //开始时间
        String startTime1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime()+"")) {
            startTime1 = orders.get(position).getStartTime();
        }
        //上车地点
        String upPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getUpPlace()) && !TextUtils.equals("null", orders.get(position).getUpPlace() + "")) {
            upPlace = orders.get(position).getUpPlace();
        }
        //下车地点
        String downPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getDownPlace()) && !TextUtils.equals("null", orders.get(position).getDownPlace() + "")) {
            downPlace = orders.get(position).getDownPlace();
        }
        //出行标签
        String type = "" ;
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType() + "")) {
            type = orders.get(position).getType();
        }
        // Clearing first is required because the same list instance served the previously bound
        // row.
        labels.clear();
        // The type may be empty here. The code handles a null result, which leaves the list empty
        // and hides the label view.
        LabelViewGroup.LabelItem usageItem = CarStatusLabels.usageLabel(context, type);
        if (usageItem != null) {
            labels.add(usageItem);
        }

        // Hiding the group, rather than giving it an empty list, keeps a rowless gap from showing
        // for orders without a usage label.
        if (labels.size() == 0) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setData(labels);
        }

        //设置标签 和 标签前的小头像
        ll_flightTrainNumber_wait.setVisibility(View.GONE);
        // The flight or train row was hidden just above. Only the two airport types show it with
        // the hbh icon, and only the two station types show it with the cch icon. SHORTRENTUSECAR,
        // NEIGHT and any unlisted or empty type leave it hidden.
        if (!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"SHORTRENTUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"NEIGHT")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }

        //设置界面数据
        idNo.setText(applySn);
        // When the order has no start time, formatTime receives the empty string, not null.
        startTime.setText(DateUtils2.formatTime(startTime1));
        upLocation.setText(upPlace);
        downLocation.setText(downPlace);

        // The phone number is looked up when the button is clicked, not at bind time, so the
        // cached map read by JsonUtils.toMap at that moment is the one used.
        tv_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orders.get(position) is evaluated at click time, so it reads whatever order
                // occupies this index in the list when the button is pressed.
                String organId = orders.get(position).getServiceOrganId();
                Map mapTemp = JsonUtils.toMap(cacheKey);
                String phone = "";
                if (mapTemp != null) {
                    // A null organ id or a missing key leaves phone empty, which leads to the
                    // no-phone toast below.
                    if (mapTemp.get(organId) != null) {
                        phone = mapTemp.get(organId).toString();
                    }
                }
                // An empty phone, or the text "null" (a stored null turned to a string), shows the
                // no-phone message instead of dialling.
                if (!TextUtils.isEmpty(phone) && !TextUtils.equals("null", phone)) {
                    CommonUtils.callPhone(context, 0, phone);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                }

            }
        });

        // A click only opens a confirmation dialog. The cancel request is sent only when its OK
        // button is pressed.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dView = View.inflate(context, R.layout.car_easy_common_dialog, null);
                // Casts the context to Activity, so this handler requires the adapter to be built
                // with an Activity.
                final Dialog dialog = CommonUtils.showDialog((Activity) context, dView, 1.0f, 0.5f);
                TextView tv_content = (TextView) dView.findViewById(R.id.tv_content);
                Button bt_cancle = (Button) dView.findViewById(R.id.bt_cancle);
                Button bt_ok = (Button) dView.findViewById(R.id.bt_sure);
                tv_content.setText(R.string.canclemsg);
                bt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the request starts, so it closes whatever
                        // the server answers.
                        dialog.dismiss();
                        Map<String, Object> map = new HashMap<String, Object>();
                        // The order object is captured here, not just its index, so the removal in
                        // the callback targets this order even if positions have shifted by then.
                        final PersonMyOrderBean order = orders.get(position);
                        // The cancel request carries only the order's apply id.
                        map.put("applyId", order.getApplyId());
                        RequestTask task = new RequestTask(context, null);
                        task.setMode(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> response, Map<String, String> extras) {
                                // Only the exact string "success" counts as success. Any other
                                // value, including a missing result, takes the else branch.
                                String ack = (String) response.get("result");
                                String msg = (String) response.get("message");
                                if (!TextUtils.isEmpty(ack) && "success".equals(ack)) {
                                    Message message = new Message();
                                    message.what = 1;
                                    // sendMessage only queues the message. When this callback runs
                                    // on the handler's thread, the removal below completes before
                                    // handleMessage refreshes the list and checks whether it is
                                    // empty.
                                    OrderListAdapter2.this.handler.sendMessage(message);
                                    // remove(Object) drops the first element equal to the captured
                                    // order.
                                    orders.remove(order);

                                    // Both branches show the server message. Concatenating with an
                                    // empty string turns a null message into the text "null".
                                    CommonUtils.showToast(context, "" + msg);
                                } else {
                                    CommonUtils.showToast(context, "" + msg);
                                }
                            }
                        });
                        task.execute(CarEasyApiConstants.doCancelApplyUrl, map);
                    }

                });
            }
        });
        // Sends a reminder with no confirmation step. The order's apply number is sent under the
        // key orderSn, and the server message is shown whatever the result.
        tv_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orderSn", orders.get(position).getApplySn());
                RequestTask task = new RequestTask(context, null);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> extras) {
                        String ack = (String) response.get("result");
                        String msg = (String) response.get("message");
                        if (!TextUtils.isEmpty(ack) && "success".equals(ack)) {
                            // The context is again cast to Activity here. Success and failure
                            // produce the same toast.
                            CommonUtils.showToast((Activity) context, "" + msg);
                        } else {
                            CommonUtils.showToast((Activity) context, "" + msg);
                        }
                    }
                });
                task.execute(CarEasyApiConstants.doRemindDespatcherUrl, map);
            }
        });
    }

    /**
     * 进行中
     */
    private void bindDoingItem(View parent, final int position) {
        // Fills a row for an order whose car use has started. The display fields and label logic
        // match bindWaitItem, but the layout reuses the _wait ids for the flight row. Its buttons
        // open the start detail screen and call the service organisation. There is no cancel or
        // remind button.
        TextView idNo = (TextView) parent.findViewById(R.id.idNo_doing);
        TextView startTime = (TextView) parent.findViewById(R.id.startTime_doing);
        TextView upLocation = (TextView) parent.findViewById(R.id.up_location_doing);
        TextView downLocation = (TextView) parent.findViewById(R.id.down_location_doing);
        LinearLayout detailes = (LinearLayout) parent.findViewById(R.id.detailes_doing);
        LinearLayout ll_flightTrainNumber_wait = (LinearLayout) parent.findViewById(R.id.ll_flightTrainNumber_wait);
        ImageView iv_flightTrainNumber_wait = (ImageView) parent.findViewById(R.id.iv_flightTrainNumber_wait);
        TextView flightTrainNumber_wait = (TextView) parent.findViewById(R.id.flightTrainNumber_wait);
        LabelViewGroup labelView = (LabelViewGroup) parent.findViewById(R.id.labelView);
        TextView tv_callphone = (TextView) parent.findViewById(R.id.tv_callphone);

        //设置车次
        if ( !TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) &&  !TextUtils.equals("null",String.valueOf(orders.get(position).getFlightTrainNumber()))) {
            flightTrainNumber_wait.setText(String.valueOf(orders.get(position).getFlightTrainNumber()));
        }else{
            flightTrainNumber_wait.setText("");
        }

        //申请单号
        String applySn = "";
        // No string concatenation is needed here, because isEmpty already rejects null before the
        // "null" text check runs.
        if (!TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn())) {
            applySn = orders.get(position).getApplySn();
        }
        //开始时间
        String startTime1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime())) {
            startTime1 = orders.get(position).getStartTime();
        }
        //上车地点
        String upPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getUpPlace()) && !TextUtils.equals("null", orders.get(position).getUpPlace() + "")) {
            upPlace = orders.get(position).getUpPlace();
        }
        //下车地点
        String downPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getDownPlace()) && !TextUtils.equals("null", orders.get(position).getDownPlace() + "")) {
            downPlace = orders.get(position).getDownPlace();
        }
        //出行标签
        String type = "" ;
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType() + "")) {
            type = orders.get(position).getType();
        }
        // The shared list is cleared for this row, exactly as in bindWaitItem.
        labels.clear();
        LabelViewGroup.LabelItem usageItem = CarStatusLabels.usageLabel(context, type);
        if (usageItem != null) {
            labels.add(usageItem);
        }

        if (labels.size() == 0) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setData(labels);
        }

        //设置标签 和 标签前的小头像
        ll_flightTrainNumber_wait.setVisibility(View.GONE);
        // The same type-to-icon mapping as in the other bind methods. Only airport and station
        // types show the flight or train row.
        if (!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"SHORTRENTUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"NEIGHT")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }

        //设置界面数据
        idNo.setText(applySn);
        startTime.setText(DateUtils2.formatTime(startTime1));
        upLocation.setText(upPlace);
        downLocation.setText(downPlace);

        // Tapping the details area opens PersonCarDetailStartActivity with the order currently at
        // this index.
        detailes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCarDetailStartActivity.start(context, orders.get(position));
            }
        });

        // This is the same phone lookup as the wait row's. The map is re-read from cacheKey on
        // every click, keyed by service organ id.
        tv_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String organId = orders.get(position).getServiceOrganId();
                Map mapTemp = JsonUtils.toMap(cacheKey);
                String phone = "";
                if (mapTemp != null) {
                    if (mapTemp.get(organId) != null) {
                        phone = mapTemp.get(organId).toString();
                    }
                }
                if (!TextUtils.isEmpty(phone) && !TextUtils.equals("null", phone)) {
                    CommonUtils.callPhone(context, 0, phone);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                }

            }
        });
    }

    /**
     * 已完成
     */
    private void bindFinishItem(View parent, final int position) {
        // Fills a row for a finished order. Besides the common fields, it shows an evaluation
        // summary computed from the order's car list. Both the details area and the evaluation
        // text open the finish detail screen. Its callback updates this row's payStatus text and
        // colour in place.
        TextView payStatus = (TextView) parent.findViewById(R.id.payStatus);
        TextView idNo = (TextView) parent.findViewById(R.id.idNo_finish);
        TextView startTime = (TextView) parent.findViewById(R.id.startTime_finish);
        TextView upLocation = (TextView) parent.findViewById(R.id.up_location_finish);
        TextView downLocation = (TextView) parent.findViewById(R.id.down_location_finish);
        LinearLayout detailes = (LinearLayout) parent.findViewById(R.id.detailes_finish);
        // Final so the click listener below can reach it. payStatus is captured by the inner
        // classes as effectively final.
        final TextView evaluateResult = (TextView) parent.findViewById(R.id.tv_evl);
        LinearLayout ll_flightTrainNumber_wait = (LinearLayout) parent.findViewById(R.id.ll_flightTrainNumber_wait);
        ImageView iv_flightTrainNumber_wait = (ImageView) parent.findViewById(R.id.iv_flightTrainNumber_wait);
        TextView flightTrainNumber_wait = (TextView) parent.findViewById(R.id.flightTrainNumber_wait);
        LabelViewGroup labelView = (LabelViewGroup) parent.findViewById(R.id.labelView);



        //设置车次
        if ( !TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) &&  !TextUtils.equals("null",String.valueOf(orders.get(position).getFlightTrainNumber()))) {
            flightTrainNumber_wait.setText(String.valueOf(orders.get(position).getFlightTrainNumber()));
        }else{
            flightTrainNumber_wait.setText("");
        }

        //申请单号
        String applySn = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn())) {
            applySn = orders.get(position).getApplySn();
        }
        //开始时间
        String startTime1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime())) {
            startTime1 = orders.get(position).getStartTime();
        }
        //上车地点
        String upPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getUpPlace()) && !TextUtils.equals("null", orders.get(position).getUpPlace() + "")) {
            upPlace = orders.get(position).getUpPlace();
        }
        //下车地点
        String downPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getDownPlace()) && !TextUtils.equals("null", orders.get(position).getDownPlace() + "")) {
            downPlace = orders.get(position).getDownPlace();
        }

        // Starts at "0", meaning no trips evaluated. The value must be a decimal integer string,
        // because it is parsed with Integer.valueOf below.
        String evaluated = "0";

        if (!TextUtils.isEmpty(orders.get(position).getEvaluatedOrderCarNum()) && !TextUtils.equals("null", orders.get(position).getEvaluatedOrderCarNum() + "")) {
            evaluated = orders.get(position).getEvaluatedOrderCarNum();
        }

        //出行标签
        String type = "" ;
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType() + "")) {
            type = orders.get(position).getType();
        }
        labels.clear();
        LabelViewGroup.LabelItem usageItem = CarStatusLabels.usageLabel(context, type);
        if (usageItem != null) {
            labels.add(usageItem);
        }

        if (labels.size() == 0) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setData(labels);
        }

        //设置标签 和 标签前的小头像
        ll_flightTrainNumber_wait.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"SHORTRENTUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"NEIGHT")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }

        //设置界面数据
        idNo.setText(applySn);
        startTime.setText(DateUtils2.formatTime(startTime1));
        upLocation.setText(upPlace);
        downLocation.setText(downPlace);


        detailes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the detail screen reports finishing, only this row's payStatus view is
                // restyled to the finishing text and colour c8. The orders list is not changed.
                PersonCarDetailFinishActivity.start(context, orders.get(position), new FinishListener() {
                    @Override
                    public void onFinish() {
                        payStatus.setText(context.getString(R.string.finishing));
                        payStatus.setTextColor(context.getResources().getColor(R.color.c8));
                    }
                });
            }
        });

        List orderCarList = orders.get(position).getOrderCarList();
        // The evaluation text is set only when the order has at least one car. With a null or
        // empty car list, evaluateResult keeps its layout defaults.
        if (orderCarList != null && orderCarList.size() != 0) {
            int canEvaluatedNum = orderCarList.size();

                // Compares the number of cars with the evaluated count. Example: 3 cars with
                // evaluated "3" gives the non-clickable evaluated text in c8. With evaluated "1",
                // the text becomes evaluate + "1" + percent + "3" in c1.
                if (canEvaluatedNum == Integer.valueOf(evaluated).intValue()) {
                    evaluateResult.setClickable(false);
                    evaluateResult.setText(context.getString(R.string.evaluated));
                    evaluateResult.setTextColor(context.getResources().getColor(R.color.c8));

                } else {
                    evaluateResult.setClickable(true);
                    evaluateResult.setText(context.getString(R.string.evaluate) + evaluated + context.getString(R.string.percent) + String.valueOf(canEvaluatedNum));
                    evaluateResult.setTextColor(context.getResources().getColor(R.color.c1));

                }
            //已评价行程数为0，申请单内有车
            if (!TextUtils.isEmpty(evaluated) && TextUtils.equals("0", evaluated)) {
                // Runs after the count comparison and overrides it. Since the car list is
                // non-empty, an evaluated count of "0" always lands in the else branch above, and
                // its text is then replaced by the go-to-evaluate prompt.
                evaluateResult.setClickable(true);
                evaluateResult.setText(context.getString(R.string.gotoevaluate));
                evaluateResult.setTextColor(context.getResources().getColor(R.color.c1));
            }
        }
        // Opens the same finish detail screen, with the same payStatus update on finish, as
        // tapping the details area does.
        evaluateResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCarDetailFinishActivity.start(context, orders.get(position), new FinishListener() {
                    @Override
                    public void onFinish() {
                        payStatus.setText(context.getString(R.string.finishing));
                        payStatus.setTextColor(context.getResources().getColor(R.color.c8));
                    }
                });
            }
        });

    }

    /**
     * 已取消
     */
    private void bindCancelItem(View parent, int position){
        // Fills a display-only row for a cancelled order, with the same fields, label and flight
        // row logic as the other binds. No listeners are attached, so position does not need to be
        // final.
        TextView idNo = (TextView)parent.findViewById(R.id.idNo_cancle);
        TextView startTime = (TextView)parent.findViewById(R.id.startTime_cancle);
        TextView upLocation = (TextView)parent.findViewById(R.id.up_location_cancle);
        TextView downLocation = (TextView)parent.findViewById(R.id.down_location_cancle);
        LinearLayout ll_flightTrainNumber_wait = (LinearLayout) parent.findViewById(R.id.ll_flightTrainNumber_wait);
        ImageView iv_flightTrainNumber_wait = (ImageView) parent.findViewById(R.id.iv_flightTrainNumber_wait);
        TextView flightTrainNumber_wait = (TextView) parent.findViewById(R.id.flightTrainNumber_wait);
        LabelViewGroup labelView = (LabelViewGroup) parent.findViewById(R.id.labelView);



        //设置车次
        if ( !TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) &&  !TextUtils.equals("null",String.valueOf(orders.get(position).getFlightTrainNumber()))) {
            flightTrainNumber_wait.setText(String.valueOf(orders.get(position).getFlightTrainNumber()));
        }else{
            flightTrainNumber_wait.setText("");
        }

        //申请单号
        String applySn = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn())) {
            applySn = orders.get(position).getApplySn();
        }
        //开始时间
        String startTime1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime())) {
            startTime1 = orders.get(position).getStartTime();
        }
        //上车地点
        String upPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getUpPlace()) && !TextUtils.equals("null", orders.get(position).getUpPlace() + "")) {
            upPlace = orders.get(position).getUpPlace();
        }
        //下车地点
        String downPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getDownPlace()) && !TextUtils.equals("null", orders.get(position).getDownPlace() + "")) {
            downPlace = orders.get(position).getDownPlace();
        }
        //出行标签
        String type = "" ;
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType() + "")) {
            type = orders.get(position).getType();
        }
        // The shared label list is reset for this row before the usage label is added.
        labels.clear();
        LabelViewGroup.LabelItem usageItem = CarStatusLabels.usageLabel(context, type);
        if (usageItem != null) {
            labels.add(usageItem);
        }

        if (labels.size() == 0) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setData(labels);
        }

        //设置标签 和 标签前的小头像
        ll_flightTrainNumber_wait.setVisibility(View.GONE);
        // The cancelled row uses the same flight or train icon mapping as the other bind methods.
        if (!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"SHORTRENTUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"NEIGHT")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }

        //设置界面数据
        idNo.setText(applySn);
        startTime.setText(DateUtils2.formatTime(startTime1));
        upLocation.setText(upPlace);
        downLocation.setText(downPlace);
    }

    /**
     * 已拒绝
     */
    private void bindRejectItem(View parent, int position){
        // Fills a display-only row for a rejected order, using the reject layout's ids for the
        // common fields. Like the cancelled row, it attaches no listeners.
        TextView idNo = (TextView)parent.findViewById(R.id.idNo_reject);
        TextView startTime = (TextView)parent.findViewById(R.id.startTime_reject);
        TextView upLocation = (TextView)parent.findViewById(R.id.up_location_reject);
        TextView downLocation = (TextView)parent.findViewById(R.id.down_location_reject);
        LinearLayout ll_flightTrainNumber_wait = (LinearLayout) parent.findViewById(R.id.ll_flightTrainNumber_wait);
        ImageView iv_flightTrainNumber_wait = (ImageView) parent.findViewById(R.id.iv_flightTrainNumber_wait);
        TextView flightTrainNumber_wait = (TextView) parent.findViewById(R.id.flightTrainNumber_wait);
        LabelViewGroup labelView = (LabelViewGroup) parent.findViewById(R.id.labelView);



        //设置车次
        if ( !TextUtils.isEmpty(orders.get(position).getFlightTrainNumber()) &&  !TextUtils.equals("null",String.valueOf(orders.get(position).getFlightTrainNumber()))) {
            flightTrainNumber_wait.setText(String.valueOf(orders.get(position).getFlightTrainNumber()));
        }else{
            flightTrainNumber_wait.setText("");
        }

        //申请单号
        String applySn = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn())) {
            applySn = orders.get(position).getApplySn();
        }
        //开始时间
        String startTime1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime())) {
            startTime1 = orders.get(position).getStartTime();
        }
        //上车地点
        String upPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getUpPlace()) && !TextUtils.equals("null", orders.get(position).getUpPlace() + "")) {
            upPlace = orders.get(position).getUpPlace();
        }
        //下车地点
        String downPlace = "";
        if (!TextUtils.isEmpty(orders.get(position).getDownPlace()) && !TextUtils.equals("null", orders.get(position).getDownPlace() + "")) {
            downPlace = orders.get(position).getDownPlace();
        }
        //出行标签
        String type = "" ;
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType() + "")) {
            type = orders.get(position).getType();
        }
        // The shared label list is reset for this row before the usage label is added.
        labels.clear();
        LabelViewGroup.LabelItem usageItem = CarStatusLabels.usageLabel(context, type);
        if (usageItem != null) {
            labels.add(usageItem);
        }

        if (labels.size() == 0) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setData(labels);
        }

        //设置标签 和 标签前的小头像
        ll_flightTrainNumber_wait.setVisibility(View.GONE);
        // The rejected row uses the same flight or train icon mapping as the other bind methods.
        if (!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"AIRPORTSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_hbh_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONPICKUPUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"STATIONSENDUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.VISIBLE);
            iv_flightTrainNumber_wait.setImageResource(R.drawable.car_easy_list_icon_cch_small);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"SHORTRENTUSECAR")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(type)  && TextUtils.equals(type,"NEIGHT")){
            ll_flightTrainNumber_wait.setVisibility(View.GONE);
        }

        //设置界面数据
        idNo.setText(applySn);
        startTime.setText(DateUtils2.formatTime(startTime1));
        upLocation.setText(upPlace);
        downLocation.setText(downPlace);
    }



    /**
     * Inflates a new row on every call and never reuses convertView, so each bind method starts
     * from layout defaults. Because of that, a bind method needs to set only the views whose
     * values differ from the layout.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // getItemViewType is recomputed for each branch test, so a cancelled order (code 3) reads
        // the status four times before its layout is chosen.
        if (getItemViewType(position) == 0) {
            view = inflater.inflate(R.layout.car_easy_person_all_myorder_wait_item, parent, false);
            bindWaitItem(view, position);
        } else if (getItemViewType(position) == 1) {
            view = inflater.inflate(R.layout.car_easy_person_all_myorder_doing_item, parent, false);
            bindDoingItem(view, position);
        } else if (getItemViewType(position) == 2) {
            view = inflater.inflate(R.layout.car_easy_person_all_myorder_finish_item, parent, false);
            bindFinishItem(view, position);
        } else if (getItemViewType(position) == 3) {
            view = inflater.inflate(R.layout.car_easy_person_all_myorder_cancle_item, parent, false);
            bindCancelItem(view, position);
        } else if (getItemViewType(position) == 4) {
            view = inflater.inflate(R.layout.car_easy_person_all_myorder_reject_item, parent, false);
            bindRejectItem(view, position);
        }  else {
            view = inflater.inflate(R.layout.car_easy_person_all_myorder_wait_item, parent, false);
            bindWaitItem(view, position);
        }

        return view;
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent after a successful cancel, is handled. Any other code is
            // ignored.
            switch (msg.what){
                case 1:
                    // The refresh comes first, so the list shows the removal before the empty
                    // state is reported.
                    OrderListAdapter2.this.notifyDataSetChanged();
                    Log.e("gac", "listDatasize:" + orders.size());
                    // A null list counts as empty, just like a list of size 0. Example: cancelling
                    // the last order reports true.
                    if(orders != null && !(orders.size() == 0)){
                        listener.onEmptyChanged(false);
                    }else{
                        listener.onEmptyChanged(true);
                    }

                    break;
            }
        }
    };

    /**
     * Tells the owning screen whether the list has become empty after a successful cancel, so it
     * can switch to an empty-state view.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean isEmpty);
    }

    /**
     * Replaces any earlier listener. A null listener here makes the handler fail when a cancel
     * succeeds.
     */
    public void setListener(EmptyStateListener listener) {
        this.listener = listener;
    }
}
