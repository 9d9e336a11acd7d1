/*
 * Binds a list of JiaoCheBean records to rows of a list view, inflating one row layout per new
 * view and caching its child views in a ViewHolder. getView reads order details from each bean's
 * OrderBaseVO and treats empty or literal "null" strings as absent. It builds up to three status
 * labels through CarStatusLabels, fills the text fields with placeholders where needed, and nests
 * a fresh UserPersonAdapter for the order's passengers. The labels field is shared by all rows, so
 * it is cleared and refilled on every bind. A Handler refreshes the list for messages 1 to 3;
 * message 3 also sends a broadcast when the bean list has become empty.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class JiaoCheCheckAdapter2 extends BaseAdapter{

	private LayoutInflater inflater;
	private List<JiaoCheBean> beans;
	private Context context;
	private int lastPosition = 0;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list appear
	 * after notifyDataSetChanged. A null list yields zero rows.
	 */
	public JiaoCheCheckAdapter2(Context context, List<JiaoCheBean> beans){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null list; an out-of-range position still throws from List.get.
		return beans != null ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter. Message
	 * codes other than 1, 2 and 3 are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				notifyDataSetChanged();
			}else if (msg.what == 2){
				notifyDataSetChanged();
			}else if(msg.what == 3){
				notifyDataSetChanged();
				// Broadcast once the list has become empty
				if(beans.size() == 0){
					Intent it = new Intent("com.zkml.careasyapp.feidanfinish");
					context.sendBroadcast(it);
				}
			}
		}
	};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder stored
		// as the view's tag is reused, which skips the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item, parent, false);
			holder.snoView = (TextView) convertView.findViewById(R.id.sno);
			holder.applyIdView = (TextView) convertView.findViewById(R.id.applyid);
			holder.carNoView = (TextView) convertView.findViewById(R.id.carnos1);
			holder.driverView = (TextView) convertView.findViewById(R.id.drivers);
			holder.upLocationView = (TextView) convertView.findViewById(R.id.uplocation);
			holder.downLocationView = (TextView) convertView.findViewById(R.id.downlocation);
			holder.jiaoCheTimeView = (TextView) convertView.findViewById(R.id.jiaochetime);
			holder.gaiPaiImage = (ImageView) convertView.findViewById(R.id.iv_gaipai);
			holder.cheDanButton = (Button) convertView.findViewById(R.id.chedan);
			holder.confirmButton = (Button) convertView.findViewById(R.id.confirm);
			holder.detailLayout = (ConstraintLayout) convertView.findViewById(R.id.rl_detail);
			holder.userListView = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
			holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
			holder.copyImage = (ImageView) convertView.findViewById(R.id.iv_copy);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// May be null; every field below then keeps its empty default, the lists stay empty and
		// the addresses fall back to the placeholder.
		JiaoCheBean.OrderBaseVOBean orderBaseVOBean = beans.get(position).getOrderBaseVO();

		// Empty defaults let the later string concatenations and checks work when OrderBaseVO or a
		// field is absent.
		String phone = "", orderSn = "", applyUserName = "", orgNmae = "", applyOrgName = "", startTime = "", endTime = "";
		String orderEntry = "";
		String applyUserDuty = "";
		String orderId = "";
		JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrder = null;
		JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrder = null;
		List<OrderUserBean> orderUserListYao = new ArrayList<>();
		if(orderBaseVOBean != null){
			orderSn = orderBaseVOBean.getOrderSn();
			orderId = orderBaseVOBean.getOrderId();
			startTime = orderBaseVOBean.getStartTime();
			endTime = orderBaseVOBean.getEndTime();
			upOrder = orderBaseVOBean.getUpOrderAddressDTO();
			downOrder = orderBaseVOBean.getDownOrderAddressDTO();
			// This may replace the empty list with null; the loop at the user list guards against
			// that.
			orderUserListYao = orderBaseVOBean.getOrderUserList();
			// A field equal to the text "null" is skipped like an empty one, here and in the
			// checks that follow.
			if (!TextUtils.isEmpty(orderBaseVOBean.getApplyUserRealName()) && !TextUtils.equals("null", orderBaseVOBean.getApplyUserRealName())) {
				applyUserName = orderBaseVOBean.getApplyUserRealName();
			}
			if (!TextUtils.isEmpty(orderBaseVOBean.getApplyUserPhone()) && !TextUtils.equals("null", orderBaseVOBean.getApplyUserPhone())) {
				phone = orderBaseVOBean.getApplyUserPhone();
			}
			if (!TextUtils.isEmpty(orderBaseVOBean.getApplyOrganName()) && !TextUtils.equals("null", orderBaseVOBean.getApplyOrganName())) {
				orgNmae = orderBaseVOBean.getApplyOrganName();
			}

			if (!TextUtils.isEmpty(orderBaseVOBean.getApplyUserDuty()) && !TextUtils.equals("null", orderBaseVOBean.getApplyUserDuty())) {
				applyUserDuty = orderBaseVOBean.getApplyUserDuty();
			}
			if (!TextUtils.isEmpty(orderBaseVOBean.getOrderEntry()) && !TextUtils.equals("null", orderBaseVOBean.getOrderEntry())) {
				orderEntry = orderBaseVOBean.getOrderEntry();
			}
			// The order type is stored in applyOrgName and used only as a label key, not as an
			// organization name.
			if(!TextUtils.isEmpty(orderBaseVOBean.getType()) && !TextUtils.equals("null", orderBaseVOBean.getType())){
				applyOrgName = orderBaseVOBean.getType();
			}
		}

		// The field is reused for every row, so it must be emptied first or the previous row's
		// labels would carry over.
		labels.clear();
		// Labels are added in a fixed order: type, entry, then repair state. Lookups that return
		// null add nothing.
		LabelViewGroup.LabelItem labelItemType = CarStatusLabels.getLabel(context, applyOrgName);
		if (labelItemType != null) {
			labels.add(labelItemType);
		}
		LabelViewGroup.LabelItem labelItemEntry = CarStatusLabels.getLabel(context, orderEntry);
		if (labelItemEntry != null) {
			labels.add(labelItemEntry);
		}
		if (beans.get(position).getIsRepair() != null) {
			LabelViewGroup.LabelItem labelItemState = CarStatusLabels.getLabel(context, beans.get(position).getIsRepair());
			if (labelItemState != null) {
				labels.add(labelItemState);
			}
		}
		// The label view is hidden when none of the three lookups matched.
		if (labels.size() == 0) {
			holder.labelView.setVisibility(View.GONE);
		} else {
			holder.labelView.setVisibility(View.VISIBLE);
			holder.labelView.setData(labels);
		}


		holder.snoView.setText(orderSn);

		// Worked case: with a duty and an organization, the text becomes name + leftbracket + duty
		// + douhao + organization + rightbracket. With only an organization, it is name +
		// leftbracket + organization + rightbracket. With neither, the name is unchanged.
		if (!TextUtils.isEmpty(applyUserDuty) && !TextUtils.equals("null", applyUserDuty)) {
			if (!TextUtils.isEmpty(orgNmae) && !TextUtils.equals("null", orgNmae)) {
				applyUserName += context.getString(R.string.leftbracket) + applyUserDuty + context.getString(R.string.douhao) + orgNmae + context.getString(R.string.rightbracket);
			} else {
				applyUserName += context.getString(R.string.leftbracket) + applyUserDuty + context.getString(R.string.rightbracket);
			}
		} else {
			if (!TextUtils.isEmpty(orgNmae) && !TextUtils.equals("null", orgNmae)){
				applyUserName += context.getString(R.string.leftbracket) + orgNmae + context.getString(R.string.rightbracket);
			}
		}


		holder.applyIdView.setText(applyUserName);

		// A final copy is needed so the anonymous listener can capture this row's phone.
		final String dialPhone = phone;
		// The listener is set again on every bind so a recycled row dials the current row's
		// number. An empty phone makes the click do nothing. FLAG_ACTIVITY_NEW_TASK lets the
		// dialer start from a context that is not an Activity.
		holder.applyIdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(dialPhone)) {
					Intent message_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialPhone));
					message_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(message_intent);
				}
			}
		});
		// isNewApply is true only when orderType is exactly "OWNCOMPANYCAR" and JsonUtils does not
		// report it empty.
		boolean isNewApply = false;
		String orderType = beans.get(position).getOrderType();
		if (!JsonUtils.isEmpty(orderType)) {
			isNewApply = TextUtils.equals("OWNCOMPANYCAR",orderType);
		}

		// Copies duty, phone, real name and organization from each OrderUserBean into an
		// ApplyUserBean, the type UserPersonAdapter takes. A null or empty source gives an empty
		// adapter.
		List<ApplyUserBean> applyUserBeæanListYao = new ArrayList<>();
		if (orderUserListYao != null && orderUserListYao.size() != 0) {
			for (int i = 0; i < orderUserListYao.size(); i++) {
				OrderUserBean orderUserBean = orderUserListYao.get(i);
				ApplyUserBean bean = new ApplyUserBean();
				bean.setUserDuty(orderUserBean.getUserDuty());
				bean.setUserPhone(orderUserBean.getUserPhone());
				bean.setUserRealName(orderUserBean.getUserRealName());
				bean.setUserOrganName(orderUserBean.getUserOrganName());
				applyUserBeæanListYao.add(bean);
			}
		}
		// A new nested adapter is built on every bind, so the passenger list always matches the
		// current row.
		UserPersonAdapter adapter = new UserPersonAdapter(context,applyUserBeæanListYao, isNewApply);
		holder.userListView.setAdapter(adapter);




		// A missing pickup address, or one equal to "null", shows the nullstr placeholder.
		String upLocationYao = "";
		if(upOrder != null){
			upLocationYao = upOrder.getAddress();
		}
		if (!TextUtils.isEmpty(upLocationYao) && !"null".equals(upLocationYao)){
			holder.upLocationView.setText(upLocationYao);
		}else {
			holder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
		}

		// The drop-off address follows the same placeholder rule as the pickup address.
		String downLocationYao = "";
		if(downOrder != null){
			downLocationYao = downOrder.getAddress();
		}
		if (!TextUtils.isEmpty(downLocationYao) && !"null".equals(downLocationYao)){
			holder.downLocationView.setText(downLocationYao);
		}else {
			holder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
		}

		// The row's time comes from getReturnCarTime, with the same placeholder rule.
		String startTimeYao = beans.get(position).getReturnCarTime();
		if (!TextUtils.isEmpty(startTimeYao) && !"null".equals(startTimeYao)){
			holder.jiaoCheTimeView.setText(startTimeYao);
		}else {
			holder.jiaoCheTimeView.setText(context.getResources().getString(R.string.nullstr));
		}
		String carnoYao = beans.get(position).getCarNo();
		holder.carNoView.setText(carnoYao);

		// Example: driver name A and phone 123 give "A(123)". Without a phone, only the name is
		// shown.
		String driverNameYao = StringDefaults.orEmpty(beans.get(position).getDriverUserRealName());
		String driverPhoneYao = StringDefaults.orEmpty(beans.get(position).getDriverUserPhone());
		if (!TextUtils.isEmpty(driverPhoneYao)) {
			driverNameYao = driverNameYao + "(" + driverPhoneYao + ")";
		}
		holder.driverView.setText(driverNameYao);

		String errorCarNo = "0";
		if(!TextUtils.isEmpty(errorCarNo) && "1".equals(errorCarNo)){
			holder.gaiPaiImage.setVisibility(View.VISIBLE);
		}else{
			holder.gaiPaiImage.setVisibility(View.GONE);
		}

		// The confirm button is hidden for every row.
		holder.confirmButton.setVisibility(View.GONE);

		holder.detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The cheDan button is hidden for every row as well.
		holder.cheDanButton.setVisibility(View.GONE);

		// Called on every bind so copyImage gets the current row's order number, not the number
		// from a recycled row.
		CommonUtils.copy(context, StringDefaults.orEmpty(orderSn), holder.copyImage);
		return convertView;
	}
	/**
	 * Holds the child views looked up once per inflated row. It is attached to the row as its tag.
	 */
	private final class ViewHolder {
		private TextView snoView, applyIdView, jiaoCheTimeView, carNoView, driverView, upLocationView, downLocationView;
		private Button cheDanButton, confirmButton;
		private ImageView gaiPaiImage;
		private ConstraintLayout detailLayout;
		private NoScrollListView userListView;
		private LabelViewGroup labelView;
        private ImageView copyImage;
    }



    /**
     * A scratch list used by getView for the labels of whichever row is being bound. It belongs to
     * the adapter, not to any single row.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

}
