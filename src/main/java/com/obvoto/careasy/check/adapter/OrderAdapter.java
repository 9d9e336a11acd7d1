/*
 * Binds a list of order beans to rows of an AdapterView, one row per order. getView inflates a row
 * or reuses it with its ViewHolder, then bindView fills every field from the order at that
 * position. It builds status labels through CarStatusLabels, a nested list of order users through
 * UserPersonAdapter, applicant text that opens the dialer on tap, pick-up and drop-off addresses,
 * a car type name from the map cached under cacheKey, a car summary and a check status. Empty
 * strings and the literal text "null" count as missing throughout. Tapping the detail area or the
 * status opens RentNewDispatchCheckCompleteActivity for that order.
 */
package com.obvoto.careasy.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.bean.order.OrderCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.activity.RentNewDispatchCheckCompleteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OrderBaseBean> orders;
	/**
	 * One list for the whole adapter, cleared and refilled on every bind.
	 */
	private List<LabelViewGroup.LabelItem> selectedLabels = new ArrayList<>();

	/**
	 * Key handed to JsonUtils.getMap to fetch the map from car type codes to display names.
	 */
	private String cacheKey = "";
	public OrderAdapter(Context context, List<OrderBaseBean> orders, String cacheKey) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.cacheKey = cacheKey;
	}

	@Override
	public int getCount() {
		// A null order list counts as empty.
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders != null ? orders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is none to reuse; its views are looked up once and
		// kept in the tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.check_car_easy_usecar_hasverify_item, parent, false);
			holder.snText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
			holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
			holder.startDateText = (TextView) convertView.findViewById(R.id.startDate);
			holder.userText = (TextView) convertView.findViewById(R.id.useperson);
			holder.userListView = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
			holder.carTypeText = (TextView) convertView.findViewById(R.id.selectCarType);
			holder.carNameText = (TextView) convertView.findViewById(R.id.carselectname);
			holder.upLocationText = (TextView) convertView.findViewById(R.id.uplocation);
			holder.downLocationText = (TextView) convertView.findViewById(R.id.downlocation);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_apply_status);
			holder.organLayout = (LinearLayout) convertView.findViewById(R.id.ll_fromOrganName);
			holder.organText = (TextView) convertView.findViewById(R.id.tv_fromOrganName);
			holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	/**
	 * position is final because the click listeners below capture it; they read orders again when
	 * clicked, so a changed list gives them whatever order sits at that index then.
	 */
	private void bindView(ViewHolder holder, final int position) {
		holder.snText.setText(orders.get(position).getOrderSn());
		String orderType;
		// Missing order types fall back to "".
		if (!TextUtils.isEmpty(orders.get(position).getOrderType()) && !TextUtils.equals("null", orders.get(position).getOrderType())) {
			orderType = orders.get(position).getOrderType();
		} else {
			orderType = "";
		}

		// Every order type other than exactly OWNCOMPANYCAR, including an empty one, maps to the
		// NOTOWNCOMPANYCAR label key.
		String isOwn = "NOTOWNCOMPANYCAR";
		if (!TextUtils.isEmpty(orderType) && "OWNCOMPANYCAR".equals(orderType)) {
			isOwn = "OWNCOMPANYCAR";
		}

		String isHuman = "";
		if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
			isHuman = orders.get(position).getOrderEntry();
		}

		String type = "";
		if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
			type = orders.get(position).getType();
		}

		// Labels are requested in a fixed order (type, entry, ownership), and any key for which
		// usageLabel returns null is skipped.
		selectedLabels.clear();
		LabelViewGroup.LabelItem booleanApplyForm = CarStatusLabels.usageLabel(context, type);
		if (null != booleanApplyForm) {
			selectedLabels.add(booleanApplyForm);
		}
		LabelViewGroup.LabelItem priceType = CarStatusLabels.usageLabel(context, isHuman);
		if (null != priceType) {
			selectedLabels.add(priceType);
		}
		LabelViewGroup.LabelItem isOutSourcing = CarStatusLabels.usageLabel(context, isOwn);
		if (null != isOutSourcing) {
			selectedLabels.add(isOutSourcing);
		}

		// The label group is hidden when no key produced a label.
		if (selectedLabels.size() == 0) {
			holder.labelGroup.setVisibility(View.GONE);
		} else {
			holder.labelGroup.setVisibility(View.VISIBLE);
			holder.labelGroup.setData(selectedLabels);
		}
		holder.startDateText.setText(orders.get(position).getStartTime());


		// Each OrderUserBean is copied field by field (duty, phone, real name, organ name) into an
		// ApplyUserBean for UserPersonAdapter; a null or empty list gives an empty nested list.
		List<OrderUserBean> orderUserList = orders.get(position).getOrderUserList();
		List<ApplyUserBean> users = new ArrayList<>();
		if (orderUserList != null && orderUserList.size() != 0){
			ApplyUserBean bean;
			OrderUserBean oBean;
			for (int i = 0; i < orderUserList.size(); i ++){
				oBean = orderUserList.get(i);
				bean = new ApplyUserBean();
				bean.setUserDuty(oBean.getUserDuty());
				bean.setUserPhone(oBean.getUserPhone());
				bean.setUserRealName(oBean.getUserRealName());
				bean.setUserOrganName(oBean.getUserOrganName());
				users.add(bean);
			}
		}
		// A fresh nested adapter is built on every bind, so a reused row never shows the previous
		// order's users.
		UserPersonAdapter mUserAdapter = new UserPersonAdapter(context, users);
		holder.userListView.setAdapter(mUserAdapter);
		String userName = "";
		String duty = "";
		String phone = "";
		String dept = "";
		if (!TextUtils.isEmpty(orders.get(position).getApplyUserRealName()) && !TextUtils.equals("null", orders.get(position).getApplyUserRealName())) {
			userName = orders.get(position).getApplyUserRealName();
		}

		if (!TextUtils.isEmpty(orders.get(position).getApplyUserDuty()) && !TextUtils.equals("null", orders.get(position).getApplyUserDuty())) {
			duty = orders.get(position).getApplyUserDuty();
		}
		if (!TextUtils.isEmpty(orders.get(position).getApplyUserPhone()) && !TextUtils.equals("null", orders.get(position).getApplyUserPhone())) {
			phone = orders.get(position).getApplyUserPhone();
		}

		if (!TextUtils.isEmpty(orders.get(position).getApplyDeptName()) && !TextUtils.equals("null", orders.get(position).getApplyDeptName())) {
			dept = orders.get(position).getApplyDeptName();
		}

		// Appends duty and department in brackets using the string resources. Name N, duty D and
		// department P give N + leftbracket + D + douhao + P + rightbracket; with one part missing
		// only that part is bracketed, and with both missing the name stands alone.
		if (!TextUtils.isEmpty(duty) && !TextUtils.equals("null", duty)) {
			if (!TextUtils.isEmpty(dept) && !TextUtils.equals("null", dept)) {
				userName = userName + context.getString(R.string.leftbracket) + duty + context.getString(R.string.douhao) + dept
						+ context.getString(R.string.rightbracket);
			} else {
				userName = userName + context.getString(R.string.leftbracket) + duty + context.getString(R.string.rightbracket);
			}
		} else {
			if (!TextUtils.isEmpty(dept) && !TextUtils.equals("null", dept)) {
				userName = userName + context.getString(R.string.leftbracket) + dept + context.getString(R.string.rightbracket);
			}
		}

		holder.userText.setText(userName);
		// Copied into a final local so the listener can capture it; an empty phone makes the tap
		// do nothing.
		final String callPhoneNum = phone;
		holder.userText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(callPhoneNum)) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call. FLAG_ACTIVITY_NEW_TASK is required when the context is not
					// an Activity.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhoneNum));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		OrderAddressBean upAddressBean = orders.get(position).getUpOrderAddressDTO();
		String upLocation = "";
		// A missing address object, a null address, an empty address or the text "null" all show
		// the nullstr resource.
		if (upAddressBean != null) {
			upLocation = upAddressBean.getAddress();
		}
		if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
			holder.upLocationText.setText(upLocation);
		} else {
			holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));

		}

		OrderAddressBean downAddressBean = orders.get(position).getDownOrderAddressDTO();
		String downLocation = "";
		if (downAddressBean != null) {
			downLocation = downAddressBean.getAddress();
		}
		if (!TextUtils.isEmpty(downLocation) && !"null".equals(downLocation)) {
			holder.downLocationText.setText(downLocation);
		} else {
			holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
		}

		// The raw type is used as the map key without the "null" filtering above; with no cached
		// map or no entry the text is empty.
		String carType = orders.get(position).getType();
		String typename = "";
		Map carTypesmap = JsonUtils.getMap(cacheKey);
		if(null != carTypesmap){
			if (carTypesmap.get(carType) != null) {
				typename = carTypesmap.get(carType).toString();
			} else {
				typename = "";
			}
		}
		holder.carTypeText.setText(typename);



		String carNos = "";
		List<OrderCarinfoBean> orderCarinfoList = orders.get(position).getOrderCarinfoList();
		String selectCarType = orders.get(position).getSelectCarType();
		// The car summary format depends on selectCarType and entries are joined with ";". CARNO:
		// plate numbers. CARTYPE: "name*count". BRAND_MODEL: "brandmodel*count". A missing count
		// defaults to 1, e.g. "A*1;B*2". For any other value, carNameText is left
		// empty.
		holder.carNameText.setText("");
		if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)) {
			if (TextUtils.equals(selectCarType, "CARNO")) {
				// A null car info list leaves the summary empty.
				if (orderCarinfoList != null) {
					for (int i = 0; i < orderCarinfoList.size(); i++) {
						String brandName = orderCarinfoList.get(i).getCarNo();
						if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
							brandName = "";
						}
						// Only the last entry omits the separator, so two entries give "A;B".
						if (i == orderCarinfoList.size() - 1) {
							carNos += brandName;
						} else {
							carNos += brandName + ";";
						}
					}
				}


				holder.carNameText.setText(carNos);

			} else if (TextUtils.equals(selectCarType, "CARTYPE")) {
				if (orderCarinfoList != null) {
					for (int i = 0; i < orderCarinfoList.size(); i++) {
						String cartypeName = orderCarinfoList.get(i).getCartypeName();
						String cartypeNum = orderCarinfoList.get(i).getCartypeNum();
						if (TextUtils.isEmpty(cartypeName) || "null".equals(cartypeName)) {
							cartypeName = "";
						}
						if (TextUtils.isEmpty(cartypeNum) || "null".equals(cartypeNum)) {
							cartypeNum = "1";
						}
						if (i == orderCarinfoList.size() - 1) {
							carNos += cartypeName + "*" + cartypeNum;
						} else {
							carNos += cartypeName + "*" + cartypeNum + ";";
						}
					}
				}

				holder.carNameText.setText(carNos);
			} else if (TextUtils.equals(selectCarType, "BRAND_MODEL")) {
				if (orderCarinfoList != null) {
					for (int i = 0; i < orderCarinfoList.size(); i++) {

						String brandName = orderCarinfoList.get(i).getBrandName();
						String modelName = orderCarinfoList.get(i).getModelName();
						String modelNum = orderCarinfoList.get(i).getModelNum();
						if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
							brandName = "";
						}
						if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
							modelName = "";
						}
						if (TextUtils.isEmpty(modelNum) || "null".equals(modelNum)) {
							modelNum = "1";
						}
						if (i == orderCarinfoList.size() - 1) {
							// Brand and model are joined with nothing between them, so brand B and
							// model M with no count give "BM*1".
							carNos += brandName + "" + modelName + "*" + modelNum;
						} else {
							carNos += brandName + "" + modelName + "*" + modelNum + ";";
						}
					}
				}

				holder.carNameText.setText(carNos);
			}
		}


		// The detail area and the status text both open the same screen with the order number and
		// order id.
		holder.detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderBaseBean bean = orders.get(position);
				RentNewDispatchCheckCompleteActivity.start(context, bean.getOrderSn(), bean.getOrderId());
			}
		});
		holder.statusText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderBaseBean bean = orders.get(position);
				RentNewDispatchCheckCompleteActivity.start(context, bean.getOrderSn(), bean.getOrderId());
			}
		});



		String applyCheckStatus = orders.get(position).getDispatchCheckStatus();
		String checkLevel = orders.get(position).getCheckLevel();
		// Only known status values update statusText; unknown values, or CHECKING with a level
		// other than 1 to 3, leave the text empty.
		holder.statusText.setText("");
		if(!TextUtils.isEmpty(applyCheckStatus) && !TextUtils.equals("null",applyCheckStatus)){
			if (TextUtils.equals(applyCheckStatus, "SUCCESS")){
				holder.statusText.setText(context.getString(R.string.oil_pass_shenhe));
				holder.statusText.setTextColor(context.getResources().getColor(R.color.c3));
			}else if (TextUtils.equals(applyCheckStatus, "CONSUMER_CANCEL")){
				holder.statusText.setText(context.getString(R.string.cancel));
				holder.statusText.setTextColor(context.getResources().getColor(R.color.c2));
			}else if (TextUtils.equals(applyCheckStatus, "REJECT")){
				holder.statusText.setText(context.getString(R.string.sendback3));
				holder.statusText.setTextColor(context.getResources().getColor(R.color.c9));
			}else if(TextUtils.equals(applyCheckStatus, "CHECKING")){
				// The level is compared as text; a missing level, or one other than "1" to "3",
				// leaves the status text empty. Level 3 uses color c5, while levels 1 and 2 use
				// c1.
				if(!TextUtils.isEmpty(checkLevel) && !TextUtils.equals("null",checkLevel)){
					if(TextUtils.equals(checkLevel, "1")){
						holder.statusText.setText(context.getString(R.string.checking_one));
						holder.statusText.setTextColor(context.getResources().getColor(R.color.c1));

					}else if(TextUtils.equals(checkLevel, "2")){
						holder.statusText.setText(context.getString(R.string.checking_two));
						holder.statusText.setTextColor(context.getResources().getColor(R.color.c1));

					}else if(TextUtils.equals(checkLevel, "3")){
						holder.statusText.setText(context.getString(R.string.checking_three));
						holder.statusText.setTextColor(context.getResources().getColor(R.color.c5));

					}
				}

			}
		}


		// The organ row is made visible on every bind and its text comes from
		// StringDefaults.orDash.
		holder.organLayout.setVisibility(View.VISIBLE);
		holder.organText.setText(StringDefaults.orDash(orders.get(position).getFromOrganName()));
		// The copy icon is tied to this row's order number through CommonUtils.copy on each bind,
		// so a reused row refers to the current order.
		CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getOrderSn()), holder.copyIcon);
	}

	/**
	 * Created once per inflated row and kept as the row's tag, so later binds reach the views
	 * without looking them up again.
	 */
	private final class ViewHolder {
		private AlwaysMarqueeTextView snText;
		private LinearLayout detailLayout;
		private LabelViewGroup labelGroup;
		private TextView startDateText;
		private TextView userText;
		private NoScrollListView userListView;
		private TextView carTypeText;
		private TextView carNameText;
		private TextView upLocationText;
		private TextView downLocationText;
		private TextView statusText;
		private LinearLayout organLayout;
		private TextView organText;
		private ImageView copyIcon;
	}
}
