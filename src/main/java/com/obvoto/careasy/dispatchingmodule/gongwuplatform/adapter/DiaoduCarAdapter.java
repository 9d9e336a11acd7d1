/*
 * Binds dispatch orders to ListView rows and wires each row's actions. Each row shows the order
 * number, times, applicant, drivers, requested cars, addresses and a confirm state. The dispatch
 * button opens StartDiaoduActivity, asking first if the start time has passed. The reject button
 * opens a reason dialog and posts it. The confirm label posts a confirmation, and tapping the row
 * opens the detail screen. Network actions go through RequestTask and update the shared orders
 * list or the row's bean in their callbacks. Source id, type and name for later screens come from
 * the fragment callback the constructor registers.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.OrderListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.NewCarStatusDiaoDuCompleteActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.RefreshCallback;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.StartDiaoduActivity;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment.ScheduledNotCarFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调度待派车适配器
 */
public class DiaoduCarAdapter extends BaseAdapter implements ScheduledNotCarFragment.CentralizedDispatchCallback{

    /**
     * Must be an Activity whenever a dialog is shown, because the click handlers cast it to
     * Activity to build dialogs.
     */
    private Context context;
    /**
     * Shared with the caller; a successful reject removes items from it directly, so the caller's
     * list shrinks too.
     */
    private List<OrderListBean> orders;
    private LayoutInflater inflater;
    private RefreshCallback hostActivity;
    private String dispatchType;
    private String dispatchMode;
    private String dispatchSource;
    /**
     * Starts as null and is only set through onCentralizedDispatchChanged; until then null is
     * passed on to the dispatch and detail screens, as are sourceType and sourceName.
     */
    private String sourceId;
    private String sourceType;
    private String sourceName;
    /**
     * Read only in initView, so it is applied when a row view is first inflated and recycled rows
     * keep that state.
     */
    private boolean actionsEnabled = true;
    private ScheduledNotCarFragment fragment;

    /**
     * Holds the labels for the row being bound; it is cleared at the start of every bind and gets
     * at most one entry.
     */
    private List<LabelViewGroup.LabelItem> tempLabels = new ArrayList<>();
    /**
     * Shown as choices in the reject dialog and passed to the detail screen; the dialog reads this
     * field when it opens, so a later setRejectReasons affects dialogs opened after it.
     */
    private List<String> rejectReasons = new ArrayList<>();

    public DiaoduCarAdapter(Context context, List<OrderListBean> orders, RefreshCallback hostActivity, String dispatchType, String dispatchMode, String dispatchSource, boolean actionsEnabled, ScheduledNotCarFragment fragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.hostActivity = hostActivity;
        this.dispatchType = dispatchType;
        this.dispatchMode = dispatchMode;
        this.dispatchSource = dispatchSource;
        this.actionsEnabled = actionsEnabled;
        this.fragment = fragment;
        // Registers through a static setter on the fragment class, so the adapter registered last
        // is the one that receives source changes.
        ScheduledNotCarFragment.setCentralizedDispatchCallback(this);
    }

    public void setRejectReasons(List<String> reasons) {
        // Replaces the list reference rather than copying entries; null is tolerated by the
        // item-click guard in the reject dialog.
        this.rejectReasons = reasons;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView.
        return (orders == null) ? 0:orders.size();
    }

    @Override
    public Object getItem(int i) {
        return (orders != null)? orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across removals.
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row gets its view lookups cached in a ViewHolder stored as the tag; a recycled row
        // reuses that holder and skips the lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.dispatching_gongwu_diaodu_car_item,viewGroup,false);

            /**初始化各组件*/
            initView(view,holder);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The holder is captured in a final local so the confirm callback can reach the row that
        // issued the request.
        final ViewHolder holderRef = holder;
        // Records which bean this holder now shows, so an async callback can tell whether the row
        // was recycled for another order.
        holder.boundOrder = orders.get(position);

        // Only the exact value "NO" shows the orange "to confirm" text; any other value, including
        // null, shows the grey confirmed text.
        if ("NO".equals(orders.get(position).getOrderBusinessDTO().getIsConfirm())){
            holder.confirmTv.setText(context.getString(R.string.diaoduconfirmstr));
            holder.confirmTv.setTextColor(context.getResources().getColor(R.color.orgagecolor));
        } else {
            holder.confirmTv.setText(context.getString(R.string.diaoduhasconfirmstr));
            holder.confirmTv.setTextColor(context.getResources().getColor(R.color.grey));
        }

        tempLabels.clear();
        // The usage label may be null, in which case the label group is hidden instead of showing
        // stale labels from a recycled row.
        LabelViewGroup.LabelItem itemTemp = CarStatusLabels.usageLabel(context,orders.get(position).getOrderEntry());
        if (itemTemp != null) {
            tempLabels.add(itemTemp);
        }
        if (tempLabels.size() == 0) {
            holder.labelViewGroup.setVisibility(View.GONE);
        } else {
            holder.labelViewGroup.setVisibility(View.VISIBLE);
            holder.labelViewGroup.setData(tempLabels);
        }

        holder.snoTv.setText(orders.get(position).getOrderSn());
        holder.startdateTv.setText(orders.get(position).getStartTime());
        holder.enddateTv.setText(orders.get(position).getEndTime());
        holder.applyidTv.setText(orders.get(position).getApplyUserRealName());
        holder.applyPhoneTv.setText(orders.get(position).getApplyUserPhone());

        StringBuilder driverBuilder = new StringBuilder();
        List<OrderDriverInfoListBean> driverInfos = orders.get(position).getOrderDriverInfoList();
        // Joins driver names with commas and no trailing separator, e.g. names A and B give "A,B";
        // an empty list yields an empty string.
        for(int i=0;i<driverInfos.size();i++) {
            driverBuilder.append(driverInfos.get(i).getDriverName());
            if (i != (orders.get(position).getOrderDriverInfoList().size() - 1)) {
                driverBuilder.append(",");
            }
        }
        holder.payDriverTv.setText(StringDefaults.orEmpty(driverBuilder.toString()));

        String typeTv = "";
        String utype = orders.get(position).getSelectCarType();
        List<OrderCarinfoListBean> carInfos = orders.get(position).getOrderCarinfoList();
        // Only the three selection types below build the car text; any other value clears it.
        if(!JsonUtils.isEmpty(utype) && TextUtils.equals("CARNO",utype)){
            if (carInfos != null) {
                for(int i=0;i<carInfos.size();i++){
                    String carnum = carInfos.get(i).getCarNo();
                    if(TextUtils.isEmpty(carnum) || "null".equals(carnum)){
                        carnum =  "";
                    }
                    if (i == carInfos.size() -1) {
                        typeTv = typeTv + carnum;
                    } else {
                        typeTv = typeTv + carnum + ";";
                    }
                }
            }
            holder.carTypeTv.setText(typeTv);
        } else if (!JsonUtils.isEmpty(utype) && TextUtils.equals("CARTYPE",utype)) {
            if (carInfos != null) {
                for(int i=0;i<carInfos.size();i++){
                    String cartype = carInfos.get(i).getCartypeName();
                    String carnum = carInfos.get(i).getCartypeNum();

                    if(TextUtils.isEmpty(cartype) || "null".equals(cartype)){
                        cartype =  "";
                    }
                    if(TextUtils.isEmpty(carnum) || "null".equals(carnum)){
                        carnum =  "1";
                    }
                    if (i == carInfos.size() -1) {
                        typeTv = typeTv + cartype + "*" + carnum;
                    } else {
                        typeTv = typeTv + cartype + "*" + carnum + ";";
                    }
                }
            }
            holder.carTypeTv.setText(typeTv);
        } else if(!JsonUtils.isEmpty(utype) && TextUtils.equals(utype,"BRAND_MODEL")){
            if (carInfos != null) {
                for(int i=0;i<carInfos.size();i++){
                    String brand = carInfos.get(i).getBrandName();
                    String cartype = carInfos.get(i).getModelName();
                    String carnum = carInfos.get(i).getModelNum();

                    if(TextUtils.isEmpty(brand) || "null".equals(brand)){
                        brand =  "";
                    }
                    if(TextUtils.isEmpty(cartype) || "null".equals(cartype)){
                        cartype =  "";
                    }
                    if(TextUtils.isEmpty(carnum) || "null".equals(carnum)){
                        carnum =  "1";
                    }

                    if (i == carInfos.size() -1) {
                        typeTv = typeTv + brand + cartype + "*" + carnum;
                    } else {
                        typeTv = typeTv + brand + cartype + "*" + carnum + ";";
                    }
                }
            }
            holder.carTypeTv.setText(typeTv);
        } else {
            // Always sets the text, even when empty, so a recycled row does not keep the previous
            // order's car text.
            holder.carTypeTv.setText(typeTv);
        }

        String upTv = orders.get(position).getUpOrderAddressDTO().getAddress();
        // An empty address or the literal string "null" shows the nullstr resource instead.
        if(!TextUtils.isEmpty(upTv) && !"null".equals(upTv)){
            holder.uplocationTv.setText(upTv);
        } else {
            holder.uplocationTv.setText(context.getString(R.string.nullstr));
        }

        String downTv = orders.get(position).getDownOrderAddressDTO().getAddress();
        if(!TextUtils.isEmpty(downTv) && !"null".equals(downTv)){
            holder.downlocationTv.setText(downTv);
        } else {
            holder.downlocationTv.setText(context.getString(R.string.nullstr));
        }

        // Listeners are reattached on every bind so that a recycled view's handlers use the
        // current position.
        holder.paicarBt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View view) {
                try {
                    String time = orders.get(position).getStartTime();
                    // The current time is formatted and parsed with the same minute pattern, so
                    // the comparison ignores seconds.
                    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String nowTime= simpleDateFormat.format(new Date());
                    Date date1=simpleDateFormat.parse(time);
                    Date date2=simpleDateFormat.parse(nowTime);
                    // A start time earlier than now asks for confirmation before dispatching; an
                    // equal or later start time opens the dispatch screen at once.
                    if((date1.before(date2))){
                        View dialogView = View.inflate(context, R.layout.car_easy_common_dialog, null);
                        // The 1.0f and 0.5f arguments are passed straight to
                        // CommonUtils.showDialog.
                        final Dialog dialog = CommonUtils.showDialog((Activity) context, dialogView, 1.0f, 0.5f);
                        TextView contentTv = (TextView) dialogView.findViewById(R.id.tv_content);
                        Button cancleBt = (Button) dialogView.findViewById(R.id.bt_cancle);
                        Button sureBt = (Button) dialogView.findViewById(R.id.bt_sure);
                        contentTv.setText(R.string.goonsendcar);
                        cancleBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        sureBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                StartDiaoduActivity.start(context, orders.get(position), hostActivity, false, dispatchType, dispatchMode, dispatchSource, sourceId, sourceType, orders.get(position).getOrganId(), null, sourceName);
                            }
                        });
                    } else {
                        StartDiaoduActivity.start(context, orders.get(position), hostActivity, false, dispatchType, dispatchMode, dispatchSource, sourceId, sourceType, orders.get(position).getOrganId(), null, sourceName);
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        holder.jujueBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is captured at click time, so the success callback removes this exact
                // object even if positions shift meanwhile.
                final OrderListBean orderBean = orders.get(position);
                View dialogView = View.inflate(context, R.layout.car_easy_jujue_dialog, null);
                final Dialog dialog = CommonUtils.showDialog((Activity) context, dialogView, 1.0f, 0.5f);

                TextView title = (TextView)dialogView.findViewById(R.id.title);
                title.setText(context.getString(R.string.rejectorder));

                final EditText reason = (EditText)dialogView.findViewById(R.id.et_reason);
                reason.setBackgroundDrawable(ShapeUtils.createStrokedShape(Color.TRANSPARENT,context.getResources().getColor(R.color.bg), DensityUtils.dp2px(context,2.0f), DensityUtils.dp2px(context,1.0f),context.getResources().getColor(R.color.bg)));
                reason.setHint(context.getString(R.string.inputorchoosejujuereson));

                Button submit = (Button)dialogView.findViewById(R.id.dialogsubmit);
                Button cancle = (Button)dialogView.findViewById(R.id.dialogcancel);

                ListView listView = (ListView) dialogView.findViewById(R.id.list);
                // The reason list is shown explicitly here, and then filled from rejectReasons.
                listView.setVisibility(View.VISIBLE);
                RejectReasonAdapter adapter = new RejectReasonAdapter(context, rejectReasons);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Guards a null or empty reason list before indexing into it.
                        if (rejectReasons == null || rejectReasons.size() == 0)
                            return;
                        reason.setText(rejectReasons.get(i));
                        //光标在文字末尾
                        reason.setSelection(reason.getText().toString().trim().length());
                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String jujueRs = reason.getText().toString().trim();
                        // A reason that is blank after trimming keeps the dialog open and shows
                        // the hint as a toast; only a non-blank reason dismisses it and sends the
                        // request.
                        if(!JsonUtils.isEmpty(jujueRs)){
                            dialog.dismiss();
                            Map map = new HashMap();
                            map.put("orderId", orderBean.getOrderId());
                            map.put("reason", jujueRs);
                            RequestTask rt = new RequestTask(context, null);
                            rt.setMode(0);
                            rt.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> result, Map<String, String> error) {
                                    // The server reply is read from the "result" and "message"
                                    // keys, and only "success" changes the list; the message is
                                    // toasted either way.
                                    String status = (String)result.get("result");
                                    String msg = (String)result.get("message");
                                    if("success".equals(status)){
                                        // The rejected order itself is removed, so changes to the
                                        // list while the request is in flight do not matter.
                                        orders.remove(orderBean);
                                        DiaoduCarAdapter.this.notifyDataSetChanged();
                                    }
                                    CommonUtils.showToast(context, ""+msg);
                                }
                            });
                            rt.execute(CarEasyApiConstants.doRefuseDispatchUrl, map);
                        } else {
                            CommonUtils.showToast(context, context.getString(R.string.inputorchoosejujuereson));
                        }
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        holder.confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only the order id; a success marks the bean as confirmed so later binds
                // show the grey state.
                final OrderListBean orderBean = orders.get(position);
                Map map = new HashMap();
                map.put("orderId",orderBean.getOrderId());
                RequestTask rt = new RequestTask(context,null);
                rt.setMode(0);
                rt.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> error) {
                        String status = result.get("result").toString();
                        String message = result.get("message").toString();
                        if("success".equals(status)){
                            orderBean.getOrderBusinessDTO().setIsConfirm("YES");
                            // Updates the captured holder only while it still shows this order; the
                            // model is also set to "YES" so a later rebind shows the same confirmed state.
                            if (holderRef.boundOrder == orderBean) {
                                holderRef.confirmTv.setText(context.getString(R.string.diaoduhasconfirmstr));
                                holderRef.confirmTv.setTextColor(context.getResources().getColor(R.color.grey));
                            }
                        }
                        CommonUtils.showToast(context, message);
                    }
                });
                rt.execute(CarEasyApiConstants.doConfirmOrderUrl,map);
            }
        });

        holder.applyPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone= orders.get(position).getApplyUserPhone();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                // The new-task flag allows the start to succeed when the context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.todetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole bean, the reject reasons and the current source fields along
                // with fixed literal arguments to the detail screen.
                NewCarStatusDiaoDuCompleteActivity.start(context, orders.get(position).getOrderSn(),orders.get(position).getOrderId(),"0","0","1","1","",true, rejectReasons, hostActivity, orders.get(position).getStartTime(), orders.get(position), sourceId, sourceType, true, sourceName);
            }
        });

        // Binds the copy icon to this row's order number on every bind, so recycled rows copy the
        // right number.
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getOrderSn()), holder.iv_copyNum);

        return view;
    }

    /**
     * 初始化组件
     */
    private void initView(View view,ViewHolder holder){

        holder.snoTv = (TextView) view.findViewById(R.id.sno);
        holder.applyidTv = (TextView) view.findViewById(R.id.applyid);
        holder.applyPhoneTv = (TextView) view.findViewById(R.id.apply_phone);
        holder.payDriverTv = (TextView) view.findViewById(R.id.ispaidriver);
        holder.carTypeTv = (TextView) view.findViewById(R.id.cartype);
        holder.startdateTv = (TextView) view.findViewById(R.id.startDate);
        holder.enddateTv = (TextView) view.findViewById(R.id.endDate);

        holder.paicarBt = (Button) view.findViewById(R.id.paicar);
        holder.jujueBt = (Button) view.findViewById(R.id.jujue);

        if (!actionsEnabled) {
            // INVISIBLE rather than GONE keeps the buttons' space, so rows keep the same layout
            // whether or not actions are enabled.
            holder.paicarBt.setVisibility(View.INVISIBLE);
            holder.jujueBt.setVisibility(View.INVISIBLE);
        }

        holder.confirmTv = (TextView) view.findViewById(R.id.tvconfirm);
        holder.todetailLayout = (LinearLayout) view.findViewById(R.id.toDetail);
        holder.labelViewGroup = (LabelViewGroup) view.findViewById(R.id.labelView);
        holder.iv_copyNum = (ImageView) view.findViewById(R.id.iv_copy);

        holder.uplocationTv = (TextView) view.findViewById(R.id.uplocation);
        holder.downlocationTv = (TextView) view.findViewById(R.id.downlocation);
    }

    private final class ViewHolder{
        private TextView snoTv;//调度单号
        private TextView applyidTv;
        private TextView applyPhoneTv;
        private TextView payDriverTv;
        private TextView carTypeTv;
        private TextView startdateTv;
        private TextView enddateTv;
        private TextView uplocationTv;
        private TextView downlocationTv;

        private Button paicarBt;
        private Button jujueBt;

        private TextView confirmTv;
        private LinearLayout todetailLayout;
        private LabelViewGroup labelViewGroup;
        private ImageView iv_copyNum;
        /**
         * The order last bound to this row; compared by reference in the confirm callback.
         */
        private OrderListBean boundOrder;
    }

    @Override
    public void onCentralizedDispatchChanged(String sourceId, String sourceType, String sourceName) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.sourceName = sourceName;
    }

}
