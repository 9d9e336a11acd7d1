/*
 * Builds one card per JiaoCheBean, showing the order number, the applicant with duty and
 * organisation, the car number, the driver, pick-up and drop-off addresses, the return time,
 * status labels and a nested list of passengers. Most text comes from the bean's optional base VO
 * and defaults to empty strings when it is missing. Labels come from CarStatusLabels, and the
 * scope name is looked up in a map that JsonUtils returns for the adapter's cache key. Each bind
 * attaches click handlers that dial the applicant, open the mileage supplement screen or open the
 * detail screen, and a Handler refreshes the list on messages 1 and 2.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.app.Activity;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheBudanLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JiaocheOrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    private List<JiaoCheBean> items;
    /**
     * This one list is shared by every row. It is cleared and refilled on each getView call before
     * it is handed to the row's label group.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * Key passed to JsonUtils.getMap to fetch the map from scope code to display name.
     */
    private String cacheKey = "";

    /**
     * Created without an explicit Looper, so it runs on the constructing thread's looper. Messages
     * whose what is 1 or 2 both redraw the list; any other what is ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
                case 2:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    public JiaocheOrderAdapter(Context context, List<JiaoCheBean> items, String key) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        cacheKey = key;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the list's layout params without
            // adding the view to it.
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_rent_has_verify_item_new, parent, false);
            holder.snoView = convertView.findViewById(R.id.sno);
            holder.applyIdView = convertView.findViewById(R.id.applyid);
            holder.carNoView = convertView.findViewById(R.id.carnos1);
            holder.driverView = convertView.findViewById(R.id.drivers);
            holder.upLocationView = convertView.findViewById(R.id.uplocation);
            holder.downLocationView = convertView.findViewById(R.id.downlocation);
            holder.jiaocheTimeView = convertView.findViewById(R.id.jiaochetime);
            holder.timeView = convertView.findViewById(R.id.tv_time);//用车时间
            holder.cancelFeidanButton = convertView.findViewById(R.id.cancelfeidan);
            holder.feidanButton = convertView.findViewById(R.id.feidan);
            holder.gaipaiImage = convertView.findViewById(R.id.iv_gaipai);
            holder.detailLayout = convertView.findViewById(R.id.rl_detail);
            holder.userListView = convertView.findViewById(R.id.listview_useperson);
            holder.labelGroup = convertView.findViewById(R.id.labelView);
            holder.budanButton = convertView.findViewById(R.id.budanView);
            holder.copyImage = convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Empty defaults let a bean without a base VO render blank text and skip the labels that
        // depend on these fields.
        String snoStr = "";
        String applyIdStr = "";
        String applyTypeStr = "";
        String phoneStr = "";
        String userOrgan = "";
        String userPosition = "";
        String orderId = "";
        String orderEntry = "";
        String orderScope = "";
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddressDTOBean = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddressDTOBean = null;
        List<OrderUserBean> orderUserBeanList = new ArrayList<>();
        if (items.get(position).getOrderBaseVO() != null) {
            JiaoCheBean.OrderBaseVOBean orderBaseVO = items.get(position).getOrderBaseVO();
            snoStr = orderBaseVO.getOrderSn();
            orderId = orderBaseVO.getOrderId();
            upOrderAddressDTOBean = orderBaseVO.getUpOrderAddressDTO();
            downOrderAddressDTOBean = orderBaseVO.getDownOrderAddressDTO();
            orderUserBeanList = orderBaseVO.getOrderUserList();
            String nameStr = "";
            String phoneTemp = "";
            String orgTemp = "";
            String dutyTemp = "";
            String orderEntryTemp = "";
            String type = "";
            // Each optional field is accepted only if it is non-empty and not the literal "null";
            // otherwise it stays "".
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserRealName()) && !TextUtils.equals("null", orderBaseVO.getApplyUserRealName())) {
                nameStr = orderBaseVO.getApplyUserRealName();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserPhone()) && !TextUtils.equals("null", orderBaseVO.getApplyUserPhone())) {
                phoneTemp = orderBaseVO.getApplyUserPhone();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyOrganName()) && !TextUtils.equals("null", orderBaseVO.getApplyOrganName())) {
                orgTemp = orderBaseVO.getApplyOrganName();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserDuty()) && !TextUtils.equals("null", orderBaseVO.getApplyUserDuty())) {
                dutyTemp = orderBaseVO.getApplyUserDuty();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getOrderEntry()) && !TextUtils.equals("null", orderBaseVO.getOrderEntry())) {
                orderEntryTemp = orderBaseVO.getOrderEntry();
            }

            if (!TextUtils.isEmpty(orderBaseVO.getType()) && !TextUtils.equals("null", orderBaseVO.getType())) {
                type = orderBaseVO.getType();
            }

            phoneStr = phoneTemp;
            applyIdStr = nameStr;
            applyTypeStr = type;
            userOrgan = orgTemp;
            userPosition = dutyTemp;
            orderEntry = orderEntryTemp;
            // Scope is taken as-is, without the "null" filter, and is checked later with
            // JsonUtils.isEmpty.
            orderScope = orderBaseVO.getScope();
        }

        // Must be cleared first because the field still holds the previous row's labels.
        labels.clear();
        // The usage type and the order entry both map to labels through usageLabel, and a null
        // result adds nothing.
        LabelViewGroup.LabelItem typeLabel = CarStatusLabels.usageLabel(context, applyTypeStr);
        if (typeLabel != null) {
            labels.add(typeLabel);
        }

        LabelViewGroup.LabelItem orderTypeLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (orderTypeLabel != null) {
            labels.add(orderTypeLabel);
        }

        // The repair flag is looked up only when present.
        if (items.get(position).getIsRepair() != null) {
            LabelViewGroup.LabelItem gaipaiLabel = CarStatusLabels.usageLabel(context, items.get(position).getIsRepair());
            if (gaipaiLabel != null) {
                labels.add(gaipaiLabel);
            }
        }

        LabelViewGroup.LabelItem scopeLabel = null;
        // A scope label is made only for a non-empty scope other than "INCITY". "INPROVICE" gets
        // colour c4 and any other scope gets c1.
        if (!JsonUtils.isEmpty(orderScope) && !TextUtils.equals("INCITY", orderScope)) {
            scopeLabel = new LabelViewGroup.LabelItem();
            if (TextUtils.equals("INPROVICE", orderScope)) {
                scopeLabel.setColorRes(R.color.c4);
            } else {
                scopeLabel.setColorRes(R.color.c1);
            }
        }

        // If the map is null or has no entry for the scope, scopeName stays "" and the scope label
        // is dropped even when it was created.
        Map<String, String> json = JsonUtils.getMap(cacheKey);
        String scopeName = "";

        if (json != null) {
            if (json.get(orderScope) != null) {
                scopeName = json.get(orderScope).toString();
            }
        }
        if(scopeLabel != null && !JsonUtils.isEmpty(scopeName)){
            scopeLabel.setText(scopeName);
            labels.add(scopeLabel);
        }

        // A confirm-normal value of exactly "NO" adds the APPLYUSERCONFIRMFENORMAL label; an empty
        // value or any other value adds none.
        if (!JsonUtils.isEmpty(items.get(position).getApplyUserConfirmNormal())) {
            if (TextUtils.equals(items.get(position).getApplyUserConfirmNormal(), "NO")) {
                LabelViewGroup.LabelItem normalLabel = CarStatusLabels.usageLabel(context, "APPLYUSERCONFIRMFENORMAL");
                if (normalLabel != null) {
                    labels.add(normalLabel);
                }
            }
        }

        // An empty label list hides the group entirely rather than showing an empty strip.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }

        holder.snoView.setText(snoStr);
        // Builds the applicant suffix from bracket and comma string resources. Name "A", duty "D"
        // and organisation "O" give A + leftbracket + D + douhao + O + rightbracket. With only one
        // of duty or organisation, that value alone goes in brackets, and with neither the name
        // stays bare.
        if (!TextUtils.isEmpty(userPosition) && !TextUtils.equals("null", userPosition)) {
            if (!TextUtils.isEmpty(userOrgan) && !TextUtils.equals("null", userOrgan)) {
                applyIdStr = applyIdStr + context.getString(R.string.leftbracket)
                        + userPosition + context.getString(R.string.douhao)
                        + userOrgan + context.getString(R.string.rightbracket);
            } else {
                applyIdStr = applyIdStr + context.getString(R.string.leftbracket)
                        + userPosition + context.getString(R.string.rightbracket);
            }
        } else if (!TextUtils.isEmpty(userOrgan) && !TextUtils.equals("null", userOrgan)) {
            applyIdStr = applyIdStr + context.getString(R.string.leftbracket) + userOrgan + context.getString(R.string.rightbracket);
        }
        holder.applyIdView.setText(applyIdStr);

        // Copied to a final local for the listener. The listener is replaced on every bind, so a
        // recycled view dials the current row's applicant.
        final String finalPhoneStr = phoneStr;
        holder.applyIdView.setOnClickListener(new View.OnClickListener() {//拨打申请人电话
            @Override
            public void onClick(View v) {
                // With no phone number the click does nothing.
                if (!TextUtils.isEmpty(finalPhoneStr)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalPhoneStr));
                    // NEW_TASK lets the dial screen start even when the adapter's context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        String orderType = items.get(position).getOrderType();

        boolean isOwn = false;

        // Passengers are shown in own-company mode only when the order type is exactly
        // "OWNCOMPANYCAR".
        if (!JsonUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType)) {
            isOwn = true;
        }

        // Copies duty, phone, real name and organisation from each OrderUserBean into an
        // ApplyUserBean. A null or empty user list leaves the nested adapter empty.
        List<ApplyUserBean> applyUserBeanList = new ArrayList<>();
        if (orderUserBeanList != null && orderUserBeanList.size() != 0) {
            for (int i = 0; i < orderUserBeanList.size(); i++) {
                OrderUserBean bean = orderUserBeanList.get(i);
                ApplyUserBean applyBean = new ApplyUserBean();
                applyBean.setUserDuty(bean.getUserDuty());
                applyBean.setUserPhone(bean.getUserPhone());
                applyBean.setUserRealName(bean.getUserRealName());
                applyBean.setUserOrganName(bean.getUserOrganName());
                applyUserBeanList.add(applyBean);
            }
        }

        // A new nested adapter is set on every bind, so a recycled row never shows the previous
        // row's passengers.
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, applyUserBeanList, isOwn);
        holder.userListView.setAdapter(userPersonAdapter);

        String upAddress = "";
        if (upOrderAddressDTOBean != null) {
            upAddress = upOrderAddressDTOBean.getAddress();
        }

        // A missing address object, an empty address or the literal "null" all show the nullstr
        // placeholder. The drop-off address and the return time below follow the same rule.
        if (!TextUtils.isEmpty(upAddress) && !"null".equals(upAddress)) {
            holder.upLocationView.setText(upAddress);
        } else {
            holder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
        }

        String downAddress = "";
        if (downOrderAddressDTOBean != null) {
            downAddress = downOrderAddressDTOBean.getAddress();
        }
        if (!TextUtils.isEmpty(downAddress) && !"null".equals(downAddress)) {
            holder.downLocationView.setText(downAddress);
        } else {
            holder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
        }

        String jiaocheTime = items.get(position).getConfirmReturnTime();
        if (!TextUtils.isEmpty(jiaocheTime) && !"null".equals(jiaocheTime)) {
            holder.jiaocheTimeView.setText(jiaocheTime);
        } else {
            holder.jiaocheTimeView.setText(context.getResources().getString(R.string.nullstr));
        }

        String carNo = items.get(position).getCarNo();
        holder.carNoView.setText(carNo);

        // A null name or phone becomes empty. The phone is appended in parentheses only when
        // non-empty: name "N" and phone "P" give "N(P)".
        String driver = StringDefaults.orEmpty(items.get(position).getDriverUserRealName());
        String dphone = StringDefaults.orEmpty(items.get(position).getDriverUserPhone());
        if (!TextUtils.isEmpty(dphone)) {
            driver = driver + "(" + dphone + ")";
        }
        holder.driverView.setText(driver);

        if (!TextUtils.isEmpty("0") && TextUtils.equals("1", "0")) {
            holder.gaipaiImage.setVisibility(View.VISIBLE);
        } else {
            holder.gaipaiImage.setVisibility(View.GONE);
        }

        LogUtils.debug("zkml", "type---->"+applyTypeStr + " orderEntry--->" + orderEntry);
        // The supplement button is hidden only for orders whose entry is exactly "TRANSFER_OUT".
        if(TextUtils.equals("TRANSFER_OUT", orderEntry)){
            holder.budanButton.setVisibility(View.GONE);
        }else{
            holder.budanButton.setVisibility(View.VISIBLE);
        }

        holder.budanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context.
                // With no base VO, the order number is passed as an empty string, as in the
                // binding code above.
                RentJiaocheBudanLiChengActivity.start((Activity) context, items.get(position).getCarNo(),
                        items.get(position).getOrderCarId(), items.get(position).getOrderId(),
                        items.get(position).getOrderBaseVO() != null ? items.get(position).getOrderBaseVO().getOrderSn() : "", items.get(position).getRidingNum(),
                        items.get(position).getFeeJson(),true);
            }
        });

        // The listener reads the row index back from the tag, which every bind rewrites, so it
        // opens the row last bound to this view.
        holder.detailLayout.setTag(position);
        final String finalSnoStr = snoStr;
        final String finalOrderId = orderId;
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int selPosition = (int) v.getTag();
                String orderCarId = items.get(selPosition).getOrderCarId();
                // Passes the row's order-car id, the captured order number and order id, the bean
                // itself and fixed flag strings to the detail screen.
                CarStatusCompleteActivity.start(context, orderCarId, finalSnoStr, finalOrderId, "0", "1", "0", "1", items.get(selPosition), null, "", true);
            }
        });

        // Hands the order number to CommonUtils.copy with the copy icon, using an empty string
        // when the number is null.
        CommonUtils.copy(context, StringDefaults.orEmpty(snoStr), holder.copyImage);
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so recycled rows skip the lookups.
     */
    private final class ViewHolder {
        private TextView snoView;//编号
        private TextView applyIdView;//申请人
        private TextView carNoView;//车牌号
        private TextView driverView; //驾驶员
        private TextView upLocationView; //上车地点
        private TextView downLocationView; //下车点
        private TextView jiaocheTimeView;//交车时间
        private TextView timeView;
        private ConstraintLayout detailLayout;
        private Button cancelFeidanButton;
        private Button feidanButton;
        private Button budanButton;
        private ImageView gaipaiImage;

        private NoScrollListView userListView;//用车人列表
        private LabelViewGroup labelGroup;
        private ImageView copyImage;
    }
}
