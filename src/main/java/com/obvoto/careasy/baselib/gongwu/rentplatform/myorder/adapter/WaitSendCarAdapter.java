/*
 * Feeds a ListView of orders waiting for cars, reusing rows through a ViewHolder kept as the
 * view's tag. For each row, bindData fills the time, places and labels much as RentOrderAdapter
 * does. It then derives a local status: "1" when the order has no cars and "2" when it has at
 * least one. That status picks the state text and colour, and it picks which screen the details
 * area opens. Dispatcher names are taken once per dispatcher id. The alert link posts a reminder
 * through RequestTask and shows the server's message. A message whose what is 1 on the handler
 * refreshes the list and then calls the UpdateListener.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewMyOrderCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitSendCarAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyOrderBean> orders;
    private String status;
    /**
     * Public and also set through setListener; the handler calls it without a null check, so it
     * must be set before a refresh message arrives.
     */
    public UpdateListener listener;
    private int index = 0;
    private boolean flag = false;
    /**
     * Shared across rows, cleared and refilled by every bindData call.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. It
     * redraws the rows first, then notifies the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                WaitSendCarAdapter.this.notifyDataSetChanged();
                listener.onUpdate();
            }
        }
    };

    /**
     * The status argument is only stored; each row works out its own status inside bindData.
     */
    public WaitSendCarAdapter(Context context, List<MyOrderBean> orders, String status) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.status = status;
    }


    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return orders != null ? orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent for layout params but not attached, since the ListView
            // adds the row itself.
            view = inflater.inflate(R.layout.car_easy_myorder_wait_sendcar_fragment_item_rent, viewGroup, false);
            bindViews(viewHolder, view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        bindData(position, viewHolder);
        return view;
    }

    private void bindViews(ViewHolder viewHolder, View view) {
        viewHolder.orderSnView = (TextView) view.findViewById(R.id.idNo);
        viewHolder.startTimeView = (TextView) view.findViewById(R.id.startTime);
        viewHolder.upPlaceView = (TextView) view.findViewById(R.id.up_location);
        viewHolder.downPlaceView = (TextView) view.findViewById(R.id.down_location);
        viewHolder.dispatcherView = (TextView) view.findViewById(R.id.diaoduyuan);
        viewHolder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailes);
        viewHolder.statusView = (TextView) view.findViewById(R.id.tv_state);
        viewHolder.dividerView = view.findViewById(R.id.divide_alert);
        viewHolder.alertLayout = (LinearLayout) view.findViewById(R.id.ll_alert);
        viewHolder.alertView = (TextView) view.findViewById(R.id.tv_alert);
        viewHolder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);
        view.setTag(viewHolder);
    }


    /**
     * Must set every view on each call, because recycled rows still show the previous order.
     */
    private void bindData(final int position, ViewHolder viewHolder) {
        viewHolder.orderSnView.setText(orders.get(position).getOrderSn());
        String startTimeStr = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(startTimeStr) && !"null".equals(startTimeStr)) {
            viewHolder.startTimeView.setText(DateUtils2.formatDateTime(startTimeStr));
        } else {
            viewHolder.startTimeView.setText(context.getResources().getString(R.string.nullstr));
        }
        String toshowupPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            toshowupPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(toshowupPlace) && !"null".equals(toshowupPlace)) {
            viewHolder.upPlaceView.setText(toshowupPlace);
        } else {
            viewHolder.upPlaceView.setText(context.getResources().getString(R.string.nullstr));
        }
        String toshowdownPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            toshowdownPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(toshowdownPlace) && !"null".equals(toshowdownPlace)) {
            viewHolder.downPlaceView.setText(toshowdownPlace);
        } else {
            viewHolder.downPlaceView.setText(context.getResources().getString(R.string.nullstr));
        }
        String applyType = "";
        // The literal "null" is treated as empty, and applyType is then reduced to "OWNCOMPANYCAR"
        // or "NOTOWNCOMPANYCAR".
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            applyType = "OWNCOMPANYCAR";
        } else {
            applyType = "NOTOWNCOMPANYCAR";
        }
        String orderEntry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            orderEntry = orders.get(position).getOrderEntry();
        }
        String usageType = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            usageType = orders.get(position).getType();
        }
        // Cleared so a recycled row's old labels are not carried over, and the label view is
        // hidden when none apply.
        labels.clear();
        LabelViewGroup.LabelItem usageLabel = CarStatusLabels.usageLabel(context, usageType);
        if (usageLabel != null) {
            labels.add(usageLabel);
        }
        LabelViewGroup.LabelItem orderEntryLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (orderEntryLabel != null) {
            labels.add(orderEntryLabel);
        }
        LabelViewGroup.LabelItem carTypeLabel = CarStatusLabels.usageLabel(context, applyType);
        if (carTypeLabel != null) {
            labels.add(carTypeLabel);
        }
        if (labels.size() == 0) {
            viewHolder.labelView.setVisibility(View.GONE);
        } else {
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setData(labels);
        }
        //这部分显示的可能是第一次派单者 或者已派单者名字 所以多人多车
        String usernames = "";
        // This local shadows the status field; it is "1" unless the order has cars.
        String status = "1";
        //先判断是否派完
        Map<String, String> dispatcherIds = new HashMap<String, String>();
        List<MyOrderBean.OrderCarVOListBean> orderCarVOList = orders.get(position).getOrderCarVOList();
        // With no cars, the order-level dispatcher name is shown if it is present and not "null";
        // status stays "1" either way.
        if (orderCarVOList == null || orderCarVOList.size() == 0) {
            if (TextUtils.isEmpty(orders.get(position).getDispatcherRealname()) || TextUtils.equals("null", orders.get(position).getDispatcherRealname())) {
                status = "1";
            } else {
                usernames = orders.get(position).getDispatcherRealname();
                status = "1";
            }
        } else {
            // Keyed by dispatcher id, so a dispatcher who sent several cars is listed once. Null
            // ids and names become "", and put keeps the last name seen for each id.
            for (int i = 0; i < orderCarVOList.size(); i++) {
                String dispatchUserName = "";
                if (orderCarVOList.get(i).getDispatchUserRealName() != null) {
                    dispatchUserName = orderCarVOList.get(i).getDispatchUserRealName();
                }
                String dispatchUserId = "";
                if (orderCarVOList.get(i).getDispatchUserId() != null) {
                    dispatchUserId = orderCarVOList.get(i).getDispatchUserId();
                }
                dispatcherIds.put(dispatchUserId, dispatchUserName);
            }
            int j = 0;
            // HashMap order is not defined, so names may not follow car order; e.g. cars by ids
            // u1, u1 and u2 give two entries joined as "nameA;nameB" or "nameB;nameA", with no
            // trailing ";".
            for (String key : dispatcherIds.keySet()) {
                if (j == dispatcherIds.size() - 1) {
                    usernames = usernames + dispatcherIds.get(key);
                } else {
                    usernames = usernames + dispatcherIds.get(key) + ";";
                }
                j++;
            }
            // Any non-empty car list counts as sent, whatever the state of each car.
            status = "2";
        }
        // When there are no names the view is cleared, so a recycled row does not keep the
        // previous order's dispatchers.
        if (!TextUtils.isEmpty(usernames)) {
            viewHolder.dispatcherView.setText(usernames);
        } else {
            viewHolder.dispatcherView.setText("");
        }
        // A final copy so the click listener below can capture the row's status.
        final String statuS = status;
        //显示状态
        if (TextUtils.equals(status, "1")) {
            viewHolder.statusView.setText(context.getString(R.string.waitingsendcar));
            // Waiting orders use colour c5, while sent orders below use c3.
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
            //设置预警未通过的状态
            viewHolder.dividerView.setVisibility(View.GONE);
            viewHolder.alertLayout.setVisibility(View.GONE);
            viewHolder.alertView.setVisibility(View.GONE);


        } else if (TextUtils.equals(status, "2")) {
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
            viewHolder.statusView.setText(context.getString(R.string.sent_car));
            //设置预警未通过的状态
            viewHolder.dividerView.setVisibility(View.GONE);
            viewHolder.alertLayout.setVisibility(View.GONE);
            viewHolder.alertView.setVisibility(View.GONE);

        }

        //点击发送提醒请求
        viewHolder.alertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw flow status and apply type are sent, not the normalized applyType used
                // for labels.
                Map<String, String> map = new HashMap<>();
                map.put("applySn", orders.get(position).getApplySn());
                map.put("applyStatusEnum", orders.get(position).getFlowStatus());
                map.put("applyTypeEnum", orders.get(position).getApplyType());

                RequestTask task = new RequestTask(context, null);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {
                        // Both values are cast to String, so the response map must hold strings
                        // under these keys.
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            // Both outcomes show the server message; "" + message turns a null
                            // message into the text "null". The cast requires that the adapter was
                            // built with an Activity context.
                            CommonUtils.showMessage((Activity) context, "" + message);
                        } else {
                            CommonUtils.showMessage((Activity) context, "" + message);
                        }
                    }
                });
                task.execute(CarEasyApiConstants.doRemindUrl, map);
            }
        });

        //点击查看详情
        viewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" opens RentNewMyOrderCompleteActivity with the order sn, order id and
                // status in a Bundle; status "2" opens the car detail screen with "0", where
                // RentOrderAdapter passes "1".
                final MyOrderBean myOrderBean = orders.get(position);
                if (TextUtils.equals(statuS, "1")) {
                    Intent intent = new Intent(context, RentNewMyOrderCompleteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("idenNo", myOrderBean.getOrderSn());
                    bundle.putString("applyId", myOrderBean.getOrderId());
                    bundle.putString("status", statuS);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (TextUtils.equals(statuS, "2")) {
                    RentNewOrderCarDetailStartActivity.start(context, myOrderBean.getOrderId(), "0");
                }

            }
        });

    }


    /**
     * Caches the views of one row once; the last three views belong to the alert section, which
     * bindData currently hides in both states.
     */
    private final class ViewHolder {
        private TextView orderSnView;
        private TextView startTimeView;
        private TextView upPlaceView;
        private TextView downPlaceView;
        private TextView dispatcherView;
        private LinearLayout detailsLayout;
        private TextView statusView;
        private LabelViewGroup labelView;
        //预警未通过的不同
        private View dividerView;
        private LinearLayout alertLayout;
        private TextView alertView;
    }

    /**
     * Must be called before a refresh message reaches the handler.
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Called on the main thread after the adapter has redrawn its rows.
     */
    public interface UpdateListener {
        void onUpdate();
    }

}
