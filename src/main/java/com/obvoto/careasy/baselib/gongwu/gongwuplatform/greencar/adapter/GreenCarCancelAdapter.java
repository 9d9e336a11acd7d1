/*
 * Shows a list of green-car booking orders, one recycled row per order, and lets the user cancel a
 * booking after confirming in a dialog. getView inflates or reuses a row, keeps its child views in
 * a ViewHolder, and then bindRowData fills the texts and wires the cancel button and the details
 * area. A confirmed cancel sends the order's applyId to the cancel endpoint through RequestTask.
 * On a "success" reply the order is removed from the shared list, the list redraws, and a message
 * to the handler sends a broadcast once no orders remain. The context passed in must be an
 * Activity, because the dialog and message helpers cast it.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.activity.GreenCarOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.bean.GreenCarOrderBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreenCarCancelAdapter extends BaseAdapter {

    /**
     * Used to inflate dialogs, start the detail screen and send the broadcast; the cancel flow
     * casts it to Activity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so a successful cancel removes the order from the caller's
     * own list too.
     */
    private List<GreenCarOrderBean> orders;
    /**
     * Set from the confirmed order's current index when the server replies.
     */
    private int pendingPosition = 0;

    /**
     * Created with no looper argument, so its messages run on the looper of the thread that
     * constructs the adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; the cancel callback sends it right after a successful
            // removal.
            if (msg.what == 1) {
                GreenCarCancelAdapter.this.notifyDataSetChanged();
                // Checked after the removal, so it is true when the last order has just been
                // cancelled: one row left, it is cancelled, the size becomes 0, and the broadcast
                // goes out.
                if (orders.size() == 0) {
                    // Receivers registered for this fixed action are told that cancelling has
                    // emptied the list.
                    Intent intent = new Intent("com.zkml.careasyapp.zijiacanclefinish");
                    context.sendBroadcast(intent);
                }

            }
        };
    };

    public GreenCarCancelAdapter(Context context, List<GreenCarOrderBean> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of throwing.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so after a removal every later row's id shifts down by
        // one.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // When there is no recycled row, a new one is inflated and its children are looked up
        // once; otherwise the ViewHolder tagged earlier is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list does not apply the root's layout params; the
            // lint warning about this is suppressed above.
            convertView = inflater.inflate(R.layout.car_easy_myorder_check_new_energy_item, null);
            bindHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, fresh or recycled, so a reused row never keeps the previous order's
        // text or listeners.
        bindRowData(position, holder);
        return convertView;
    }

    /**
     * Caches one row's child views so that findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        private TextView idNoView;
        private TextView carNoView;
        private TextView carTypeView;
        private TextView takeCarView;
        private TextView returnCarView;
        private TextView startTimeView;
        private TextView endTimeView;
        private Button cancelButton;
        private ImageView stateImage;
        private LinearLayout locationLayout;
        private LinearLayout trajectoryLayout;
        private LinearLayout detailsLayout;
    }

    /**
     * Looks up each child by id in the row layout and tags the row with the filled holder.
     */
    private void bindHolderViews(ViewHolder holder, View convertView) {
        holder.idNoView = (TextView) convertView.findViewById(R.id.idNo);
        holder.carNoView = (TextView) convertView.findViewById(R.id.carNo);
        holder.carTypeView = (TextView) convertView.findViewById(R.id.carType);
        holder.takeCarView = (TextView) convertView.findViewById(R.id.take_car);
        holder.returnCarView = (TextView) convertView.findViewById(R.id.return_car);
        holder.startTimeView = (TextView) convertView.findViewById(R.id.startTime);
        holder.endTimeView = (TextView) convertView.findViewById(R.id.endTime);
        holder.cancelButton = (Button) convertView.findViewById(R.id.bt_cancle);
        holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_state);
        holder.locationLayout = (LinearLayout) convertView.findViewById(R.id.location);
        holder.trajectoryLayout = (LinearLayout) convertView.findViewById(R.id.trajectory);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.detailes);
        convertView.setTag(holder);
    }

    /**
     * Listeners set here capture position and are replaced on every bind, so a recycled row always
     * acts on the order it currently shows.
     */
    private void bindRowData(final int position, ViewHolder holder) {
        // Each field shows empty text when its getter returns null, an empty string or the literal
        // text "null"; for example, an apply number of "null" shows as a blank, not as the word.
        String idNo = !TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn()) ? orders.get(position).getApplySn() : "";
        String carNo = !TextUtils.isEmpty(orders.get(position).getSelectCarNo()) && !TextUtils.equals("null", orders.get(position).getSelectCarNo()) ? orders.get(position).getSelectCarNo() : "";
        String carType = !TextUtils.isEmpty(orders.get(position).getCartypeName()) && !TextUtils.equals("null", orders.get(position).getCartypeName()) ? orders.get(position).getCartypeName() : "";
        String takeCar = !TextUtils.isEmpty(orders.get(position).getStartBranchName()) && !TextUtils.equals("null", orders.get(position).getStartBranchName()) ? orders.get(position).getStartBranchName() : "";
        String returnCar = !TextUtils.isEmpty(orders.get(position).getEndBranchName()) && !TextUtils.equals("null", orders.get(position).getEndBranchName()) ? orders.get(position).getEndBranchName() : "";
        String startTime = !TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime()) ? orders.get(position).getStartTime() : "";
        String endTime = !TextUtils.isEmpty(orders.get(position).getEndTime()) && !TextUtils.equals("null", orders.get(position).getEndTime()) ? orders.get(position).getEndTime() : "";

        holder.idNoView.setText(idNo);
        holder.carNoView.setText(carNo);
        holder.carTypeView.setText(carType);
        holder.takeCarView.setText(takeCar);
        holder.returnCarView.setText(returnCar);
        holder.startTimeView.setText(startTime);
        holder.endTimeView.setText(endTime);

        // Tapping cancel only opens a confirmation dialog; nothing is sent until the sure button
        // is pressed.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view2 = View.inflate(context, R.layout.car_easy_common_dialog, null);
                // The cast requires the adapter's context to be an Activity.
                final Dialog dialog = CommonUtils.createDialog((Activity) context, view2, 1.0f, 0.5f);                /*预约取消*/
                TextView cancleContentTextView = (TextView) view2.findViewById(R.id.tv_content);
                Button falseButton = (Button) view2.findViewById(R.id.bt_cancle);
                Button trueButton = (Button) view2.findViewById(R.id.bt_sure);
                // The dialog body comes from the canclemsg string resource.
                cancleContentTextView.setText(R.string.canclemsg);
                falseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();    /*弹出框取消按钮被点击后相应操作*/
                    }
                });
                trueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request is built, so it does not stay open
                        // while waiting on the network.
                        dialog.dismiss();    /*弹出框确认按钮被点击后相应操作*/
                        Map<String, String> map = new HashMap<>();
                        // The order is fetched once, at confirm time, and is used both for the
                        // applyId and for the later removal.
                        final GreenCarOrderBean order = orders.get(position);
                        map.put("applyId", order.getApplyId());

                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setMode(0);
                        // The server reply comes back through this callback, not from execute.
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> map, Map<String, String> loadMoreMap) {
                                // The order was captured at confirm time, so earlier removals
                                // do not change which row is removed.
                                pendingPosition = orders.indexOf(order);
                                // Both casts require the reply map to hold String values under
                                // "result" and "message".
                                String success = (String) map.get("result");
                                String msg = (String) map.get("message");
                                //成功或者失败都会有msg显示。
                                if (!TextUtils.isEmpty(success) && "success".equals(success)) {
                                    // Removed by object, not by index, so the right row goes even
                                    // if rows shifted while the request ran; if the order is no
                                    // longer in the list, nothing is removed.
                                    orders.remove(order);
                                    // Redraws at once; the handler then redraws again and checks
                                    // whether the list is empty.
                                    GreenCarCancelAdapter.this.notifyDataSetChanged();
                                    Message msg2 = new Message();
                                    msg2.what = 1;
                                    // The message goes to the handler, which runs it later on its
                                    // looper, after the remove above has happened.
                                    handler.sendMessage(msg2);
                                    // The server message is shown in both branches; concatenating
                                    // with "" turns a missing message into the text null.
                                    CommonUtils.showMessage((Activity) context, "" + msg);
                                } else {
                                    CommonUtils.showMessage((Activity) context, "" + msg);
                                }
                            }
                        });
                        // Sends a map whose only key is applyId to the cancel endpoint.
                        requestTask.execute(CarEasyApiConstants.doAppCancelApplyUrl, map);
                    }
                });
            }
        });

        // The location area is shown on every row of this list.
        holder.locationLayout.setVisibility(View.VISIBLE);
        // Opens the detail screen for this row's order, with isNeedShowMile set to "0".
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GreenCarOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Read at click time through the captured position, so it is whichever order holds
                // that index when the row is tapped.
                bundle.putString("applyId", orders.get(position).getApplyId());
                bundle.putString("isNeedShowMile", "0");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

}
