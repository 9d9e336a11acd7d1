/*
 * Binds the dispatcher's order list: each row shows order number, applicant, phone, times, cars or
 * car type, drivers, pick-up and drop-off places and a usage label, and offers actions through its
 * buttons. The action handlers open the edit screen, the detail screen, the car-location screen or
 * the phone dialler for the order at the captured position. The cancel button opens a dialog in
 * which OrderCarAdapter lets the user tick cars, then posts the ticked car ids with a typed reason
 * to the cancel-dispatch endpoint and calls refreshCallback on success. The context must be an
 * Activity, because the dialog builder casts it.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.OrderListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.DiaoDuCarLocationActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.NewCarStatusDiaoDuCompleteActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.RefreshCallback;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.StartDiaoduActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter{

    private List<OrderListBean> orders;
    private Context context;
    private RefreshCallback refreshCallback;

    private String flowCode;
    private String flowName;
    private String flowLabel;
    /**
     * A single list reused by every bind; it is cleared and refilled for the row being bound, so
     * it holds only that row's labels.
     */
    private List<LabelViewGroup.LabelItem> labelItems = new ArrayList<>();

    /**
     * The flow code, name and label are passed on unchanged to StartDiaoduActivity when a row's
     * update button is tapped.
     */
    public OrderListAdapter(Context context, List<OrderListBean> orders, RefreshCallback refreshCallback,
                            String flowCode, String flowName, String flowLabel){
        this.context = context;
        this.orders = orders;
        this.refreshCallback = refreshCallback;
        this.flowCode = flowCode;
        this.flowName = flowName;
        this.flowLabel = flowLabel;
    }

    @Override
    public int getCount() {
        // A null order list counts as empty, so the list shows no rows instead of failing.
        return orders!=null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders!=null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        OrderViewHolder holder;
        // Child views are found once per inflated row and kept in the tag, and recycled rows reuse
        // them.
        if(convertView == null){
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_gongwu_diaodu_car_complete_item, parent, false);
            holder.detailLayout = convertView.findViewById(R.id.toDetail);
            holder.snoText = convertView.findViewById(R.id.sno);
            holder.applyIdText = convertView.findViewById(R.id.applyid);
            holder.paidDriverText = convertView.findViewById(R.id.ispaidriver);
            holder.carTypeText = convertView.findViewById(R.id.cartype);
            holder.startDateText = convertView.findViewById(R.id.startDate);
            holder.endDateText = convertView.findViewById(R.id.endDate);
            holder.updateButton = convertView.findViewById(R.id.update);
            holder.upLocationText = convertView.findViewById(R.id.uplocation);
            holder.downLocationText = convertView.findViewById(R.id.downlocation);
            holder.cancelButton = convertView.findViewById(R.id.chedan);
            holder.callApplyLayout = convertView.findViewById(R.id.callshenqingphone);
            holder.applyPhoneText = convertView.findViewById(R.id.apply_phone);
            holder.printText = convertView.findViewById(R.id.printOrder);
            holder.labelGroup = convertView.findViewById(R.id.labelView);
            holder.carPositionLayout = convertView.findViewById(R.id.ll_car_position);
            holder.copyImage = convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        // The label group is hidden when CarStatusLabels gives no usage label for the order entry,
        // and shown with that one label otherwise.
        labelItems.clear();
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, orders.get(position).getOrderEntry());
        if (labelItem != null) {
            labelItems.add(labelItem);
        }

        if (labelItems.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labelItems);
        }

        holder.snoText.setText(orders.get(position).getOrderSn());
        holder.applyIdText.setText(orders.get(position).getApplyUserRealName());
        holder.applyPhoneText.setText(orders.get(position).getApplyUserPhone());
        holder.startDateText.setText(orders.get(position).getStartTime());
        holder.endDateText.setText(orders.get(position).getEndTime());
        StringBuilder carNos = new StringBuilder();
        StringBuilder driverNames = new StringBuilder();
        // Joins plates and driver names with commas in car order, for example two cars A1 and B2
        // give "A1,B2". The car list must not be null because its size is read.
        for(int i=0; i<orders.get(position).getOrderCarList().size(); i++){
            carNos.append(orders.get(position).getOrderCarList().get(i).getCarNo());
            driverNames.append(orders.get(position).getOrderCarList().get(i).getDriverUserRealName());
            if(i != orders.get(position).getOrderCarList().size()-1){
                carNos.append(",");
                driverNames.append(",");
            }
        }
        String carNo = carNos.toString();
        holder.paidDriverText.setText(StringDefaults.orEmpty(driverNames.toString()));
        // An order with no cars gives an empty string, and one car whose plate is null gives
        // "null" from StringBuilder.append. Both cases fall back to the selected car type.
        if(TextUtils.isEmpty(carNo) || "null".equals(carNo)){
            holder.carTypeText.setText(orders.get(position).getSelectCarType());
        }else{
            holder.carTypeText.setText(carNo);
        }
        // A missing address object, an empty address or the text "null" all show the nullstr
        // resource.
        if(orders.get(position).getUpOrderAddressDTO() != null){
            String address = orders.get(position).getUpOrderAddressDTO().getAddress();
            if(TextUtils.isEmpty(address) || "null".equals(address)){
                holder.upLocationText.setText(context.getString(R.string.nullstr));
            }else {
                holder.upLocationText.setText(address);
            }
        }else{
            holder.upLocationText.setText(context.getString(R.string.nullstr));
        }
        if(orders.get(position).getDownOrderAddressDTO() != null){
            String address = orders.get(position).getDownOrderAddressDTO().getAddress();
            if(TextUtils.isEmpty(address) || "null".equals(address)){
                holder.downLocationText.setText(context.getString(R.string.nullstr));
            }else {
                holder.downLocationText.setText(address);
            }
        }else {
            holder.downLocationText.setText(context.getString(R.string.nullstr));
        }

        // Listeners are set again on every bind so that a recycled row acts on its current
        // position and not on the position it first showed.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartDiaoduActivity.start(context, orders.get(position), refreshCallback, true,
                        flowCode, flowName, flowLabel, "", "", "", null, "");
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog(position);
            }
        });
        holder.callApplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = orders.get(position).getApplyUserPhone();
                // Opens the dialler with the number filled in, without placing the call.
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
                Intent phoneIntent = new  Intent("android.intent.action.DIAL",  Uri.parse("tel:" + phone));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(phoneIntent);
            }
        });
        holder.printText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The string and boolean arguments here are fixed values for this screen and are passed
        // through as they are.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewCarStatusDiaoDuCompleteActivity.start(context, orders.get(position).getOrderSn(),
                        orders.get(position).getOrderId(), "0", "0", "1", "1", "1",
                        true, null, refreshCallback, orders.get(position).getStartTime(),
                        orders.get(position), "", "", true, "");
            }
        });
        holder.carPositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiaoDuCarLocationActivity.start(context, orders.get(position).getOrderId(), orders.get(position).getOrderCarList());
            }
        });

        // Passes the order number, or an empty string when it is null, to CommonUtils.copy
        // together with this row's copy icon.
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getOrderSn()), holder.copyImage);

        return convertView;
    }

    /**
     * Holds the child views of one order row, found once when the row is inflated.
     */
    private final class OrderViewHolder{
        private LinearLayout detailLayout; //订单详情布局
        private TextView snoText,           //订单号
                applyIdText,        //申请人姓名
                paidDriverText,     //驾驶员姓名
                carTypeText,        //车牌号或车型
                startDateText,      //开始日期
                endDateText,        //结束日期
                upLocationText,     //上车地点
                downLocationText,   //下车地点
                applyPhoneText,     //申请人电话
                printText;          //打印订单
        private Button updateButton;    //更新按钮
        private Button cancelButton;    //撤单按钮
        private RelativeLayout callApplyLayout; //电话申请人布局
        private LabelViewGroup labelGroup;
        private LinearLayout carPositionLayout;
        private ImageView copyImage;
    }

    /**
     * Builds and shows the cancel dialog for one order. The ticked flags live on the order's car
     * beans, so a tick made before the dialog is dismissed is still set when it is opened again
     * for that order.
     */
    private void showCancelDialog(final int position){
        final OrderListBean order = orders.get(position);
        final List<OrderCarListBean> cars = order.getOrderCarList();

        View view = View.inflate(context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        // This cast requires the adapter's context to be an Activity.
        final Dialog dialog = CommonUtils.createDialog((Activity) context, view, 1.0F, 0.5F);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);

        LinearLayout topLayout = view.findViewById(R.id.top);
        LinearLayout bottomLayout = view.findViewById(R.id.bottom);
        LinearLayout middleLayout = view.findViewById(R.id.middle);

        EditText et_reason = view.findViewById(R.id.et_reason);
        et_reason.setBackgroundDrawable(ShapeUtils.createDrawable(0, context.getResources().getColor(R.color.bg), DensityUtils.dp2px(context, 2.0f),
                DensityUtils.dp2px(context, 1.0f), context.getResources().getColor(R.color.bg)));

        titleTextView.setText(context.getString(R.string.please_select_withdraw_order_info));
        ListView carList = (ListView) view.findViewById(R.id.list);
        // The adapter gets the order's own car list, so its toggles change the same beans that the
        // confirm handler reads.
        OrderCarAdapter adapter = new OrderCarAdapter(context, cars);
        carList.setAdapter(adapter);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)carList.getLayoutParams();

        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives each fixed section its natural
        // height before the list height is worked out.
        topLayout.measure(0, 0);
        bottomLayout.measure(0, 0);
        middleLayout.measure(0, 0);

        // Full height the list would need to show every car row.
        int height2 = CommonUtils.getListViewHeight(carList);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        int maxHeight = params.height;
        int topHeight = topLayout.getMeasuredHeight();
        int bottomHeight = bottomLayout.getMeasuredHeight();
        int middleHeight = middleLayout.getMeasuredHeight();

        // The list may use whatever window height the three fixed sections leave free. For
        // example, a window of 1000 px with sections of 120, 100 and 180 leaves 600 px.
        int maxLvHeight = maxHeight - topHeight - bottomHeight - middleHeight;

        // A shorter list keeps its own height. A 300 px list then gives a window of
        // 300+120+100+180 = 700, while a 900 px list is capped at 600 and the window stays at
        // 1000.
        if (height2 < maxLvHeight) {
            maxLvHeight = height2;
        }

        layoutParams.height = maxLvHeight;

        params.height = maxLvHeight + topHeight + bottomHeight + middleHeight;

        carList.setLayoutParams(layoutParams);
        dialog.getWindow().setAttributes(params);


        //确认
        Button sureBtn = (Button) view.findViewById(R.id.dialogsubmit);
        //取消
        Button cancelBtn = view.findViewById(R.id.dialogcancel);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected cars are counted and their ids are collected in the same pass, so the
                // count matches the array length.
                int selectCount = 0;
                JSONArray orderCarIdArray = new JSONArray();
                try {
                    // j advances only on selected cars, so the array has no gaps. For example,
                    // selecting the cars at indexes 0 and 2 fills array slots 0 and 1.
                    for (int i = 0, j = 0; i < cars.size(); i++) {
                        if(cars.get(i).isSelected()){
                            selectCount++;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderCarId", cars.get(i).getOrderCarId());
                            orderCarIdArray.put(j++, jsonObject);
                        }
                    }
                }
               catch (JSONException e) {
                    e.printStackTrace();
               }

                // With nothing selected the dialog stays open and only a toast is shown.
                if(selectCount == 0){
                    CommonUtils.toast(context, R.string.please_select_first);
                }else{
                    final String reason = et_reason.getText().toString().trim();
                    // The reason is read before the dialog is dismissed, and the request is then
                    // sent with the order id, the JSON array text of car ids and the reason as
                    // remark.
                    dialog.dismiss();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("orderId", order.getOrderId());
                    params.put("orderCarIdJson", orderCarIdArray.toString());
                    params.put("remark", reason);
                    RequestTask task = new RequestTask(context, null);
                    task.setRequestMode(0);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> maps, Map<String, String> stringStringMap) {
                            try {
                                String result = "";
                                String message = "";
                                // A reply without result or message makes toString throw, and the
                                // catch below swallows it, so nothing is shown and no refresh
                                // happens.
                                result = maps.get("result").toString();
                                message = maps.get("message").toString();
                                // Only the result "success" reloads the list, but the server's
                                // message is shown either way.
                                if("success".equals(result)){
                                    refreshCallback.refresh();
                                }
                                CommonUtils.showMessage(context, message);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.doCancelDispatchUrl, params);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes the dialog without a request, and any boxes already ticked stay set on the
               // beans.
               dialog.dismiss();
            }
        });

    }

}
