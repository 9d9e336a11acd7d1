/*
 * Shows a read-only list of green-car orders, one recycled row per order; tapping a row opens the
 * order detail screen. getView inflates or reuses a row and keeps its child views in a ViewHolder.
 * bindRowData then fills the seven text fields, hides the cancel button and wires the details
 * click. The handler, on a message with what == 1, redraws the list and tells listener whether the
 * list is now empty.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.activity.GreenCarOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.bean.GreenCarOrderBean;

import java.util.List;

/**
 * 新能源用车订单适配器
 */
public class GreenCarOrderAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to start the detail activity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes the caller makes to this list show after the next
     * notifyDataSetChanged.
     */
    private List<GreenCarOrderBean> orders;
    /**
     * Public and assigned by the caller; the handler calls it on every what == 1 message.
     */
    public EmptyStateListener listener;

    /**
     * Created with no looper argument, so its messages run on the looper of the thread that
     * constructs the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyDataSetChanged();
                Log.e("gac", "listDatasize:" + orders.size());
                // A null or empty list reports true; for example, size 0 gives
                // onEmptyStateChanged(true) and size 3 gives false.
                if (orders == null || orders.size() == 0) {
                    listener.onEmptyStateChanged(true);
                } else {
                    listener.onEmptyStateChanged(false);
                }
            }
        }
    };

    public GreenCarOrderAdapter(Context context, List<GreenCarOrderBean> orders) {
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
        // The id is only the row index, so it changes for later rows whenever an earlier order
        // leaves the list.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // When there is no recycled row, a new one is inflated and its children are looked up
        // once; otherwise the tagged holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list does not apply the root's layout params; the
            // lint warning is suppressed above.
            convertView = inflater.inflate(R.layout.car_easy_myorder_check_new_energy_item, null);
            bindHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, so a reused row never keeps the previous order's text or click
        // target.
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
     * Looks up each child by id in the shared row layout and tags the row with the filled holder.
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
     * The details listener captures position and is replaced on every bind, so a recycled row
     * always opens the order it currently shows.
     */
    private void bindRowData(final int position, ViewHolder holder) {
        // Each field shows empty text when its getter returns null, an empty string or the literal
        // text "null"; for example, a car number of "null" shows as a blank.
        String idNo = !TextUtils.isEmpty(orders.get(position).getApplySn()) && !TextUtils.equals("null", orders.get(position).getApplySn()) ? orders.get(position).getApplySn() : "";
        String carNo = !TextUtils.isEmpty(orders.get(position).getSelectCarNo()) && !TextUtils.equals("null", orders.get(position).getSelectCarNo()) ? orders.get(position).getSelectCarNo() : "";
        String carType = !TextUtils.isEmpty(orders.get(position).getCartypeName()) && !TextUtils.equals("null", orders.get(position).getCartypeName()) ? orders.get(position).getCartypeName() : "";
        String takeCar = !TextUtils.isEmpty(orders.get(position).getStartBranchName()) && !TextUtils.equals("null", orders.get(position).getStartBranchName()) ? orders.get(position).getStartBranchName() : "";
        String returnCar = !TextUtils.isEmpty(orders.get(position).getEndBranchName()) && !TextUtils.equals("null", orders.get(position).getEndBranchName()) ? orders.get(position).getEndBranchName() : "";
        String startTime = !TextUtils.isEmpty(orders.get(position).getStartTime()) && !TextUtils.equals("null", orders.get(position).getStartTime()) ? orders.get(position).getStartTime() : "";
        String endTime = !TextUtils.isEmpty(orders.get(position).getEndTime()) && !TextUtils.equals("null", orders.get(position).getEndTime()) ? orders.get(position).getEndTime() : "";

        //设置订单id
        holder.idNoView.setText(idNo);
        //设置车牌号
        holder.carNoView.setText(carNo);
        //设置车型
        holder.carTypeView.setText(carType);
        //设置取车地点
        holder.takeCarView.setText(takeCar);
        //设置还车地点
        holder.returnCarView.setText(returnCar);
        //设置开车时间
        holder.startTimeView.setText(startTime);
        //设置还车时间
        holder.endTimeView.setText(endTime);
        //取消预约按钮隐藏
        holder.cancelButton.setVisibility(View.GONE);
        //进入详细页面
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GreenCarOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Read at click time, so the applyId belongs to whichever order holds that index
                // when the row is tapped; isNeedShowMile is "0" here.
                bundle.putString("applyId",orders.get(position).getApplyId());
                bundle.putString("isNeedShowMile", "0");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Receives true when the handler finds the list null or empty, and false otherwise.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean empty);
    }

}
