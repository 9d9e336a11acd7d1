/*
 * Shows the cars sent for an order, one row per car with plate number, driver name, driver phone
 * in brackets and a status text. Rows are recycled through a view holder kept in the view's tag.
 * Tapping the phone dials the driver's number, read from the list at tap time.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.cache.CacheUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.OrderStatusFormatter;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;

import java.util.List;

/**
 * 已派车的列表
 */
public class OrderCarAdapter extends BaseAdapter {
	private Context context;

	private List<OrderCarBean> orders;
	private LayoutInflater inflater; // 视图容器

	public OrderCarAdapter(Context context, List<OrderCarBean> orders) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
	}

	public int getCount() {
		return orders!=null?orders.size():0;
	}

	public Object getItem(int position) {
		return orders != null ? orders.get(position) : null;

	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
		
	}

	private static class OrderCarViewHolder {

		private TextView carNoText; // 车牌号
		private DrawableTextView driverText; // 司机名字
		private TextView stateText; // 订单状态
		private DrawableTextView driverPhoneText; // 司机电话号码

	}

	/**
	 * Resolves the four child views once per inflated row and keeps them in the view's tag for
	 * reuse.
	 */
	private void bindViews(OrderCarViewHolder holder, View view) {
		holder.carNoText = (TextView) view.findViewById(R.id.tv_carno);
		holder.driverText = (DrawableTextView) view.findViewById(R.id.dtv_driver);
		holder.stateText = (TextView) view.findViewById(R.id.tv_state);
		holder.driverPhoneText = (DrawableTextView) view.findViewById(R.id.dtv_driver_phone);

		view.setTag(holder);
	}

	private void bindData(final int position, OrderCarViewHolder holder) {
		// Binding is skipped for a null or empty list, though getCount already yields zero rows in
		// that case.
		if (orders != null && orders.size()!=0){
			holder.carNoText.setText(StringDefaults.orEmpty(orders.get(position).getCarNo()));
            holder.driverText.setText(StringDefaults.orEmpty(orders.get(position).getDriverUserRealName()));
            // The phone is wrapped in the bracket string resources when present and cleared
            // otherwise, so a recycled row never keeps another driver's number.
            if (!CacheUtils.isEmpty(orders.get(position).getDriverUserPhone())) {
                holder.driverPhoneText.setText(context.getString(R.string.leftbracket)+orders.get(position).getDriverUserPhone()+context.getResources().getString(R.string.rightbracket));
            }else {
                holder.driverPhoneText.setText("");
            }
            // Called on every bind, so a recycled row applies the enlarged tap area again.
            CommonUtils.expandTouchArea(holder.driverPhoneText,100,100,200,200);
            holder.driverPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is looked up by position when tapped, not captured at bind time.
                    CommonUtils.callPhone(StringDefaults.orEmpty(orders.get(position).getDriverUserPhone()),context);
                }
            });
            // The formatter writes this car's status into the state view.
            OrderStatusFormatter.setStatusText(context, StringDefaults.orEmpty(orders.get(position).getOrderCarStatus()), holder.stateText);
		}
	}
	/**
	 * Inflates only when no row is offered for reuse. Otherwise it takes the holder from the tag,
	 * then binds this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderCarViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new OrderCarViewHolder();
			convertView = inflater.inflate(R.layout.car_easy_myorder_send_car_item,parent,false);
			bindViews(viewHolder,convertView);
		} else {
			viewHolder = (OrderCarViewHolder) convertView.getTag();
		}
		bindData(position,viewHolder);
		return convertView;
	}

}
