/*
 * Binds the list rows for vehicle-return orders. Each JiaoCheBean fills a row with the order
 * number, the applicant with duty and organisation in brackets, the passengers through a nested
 * UserPersonAdapter, both addresses, the return time, the car number, the driver and the status
 * labels. Labels are rebuilt on every bind from the order type, entry, repair flag and scope. The
 * scope text is looked up in a map parsed from cacheKey. Tapping the applicant opens the dialer,
 * and tapping the detail area opens CarStatusCompleteActivity. The Handler refreshes the list for
 * messages 1 to 3, and message 3 also broadcasts once the order list is empty.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JiaocheCheckAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read again inside click listeners, so changes made to the list
     * elsewhere show up at tap time.
     */
    private List<JiaoCheBean> orders;
    private int labelOffset = 0;
    /**
     * One list shared by all rows and cleared at the start of each bind, so it holds only the
     * labels of the row bound most recently.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * Parsed with JsonUtils.toMap on every bind; the resulting map supplies the display text for
     * each scope code.
     */
    private String cacheKey = "";
    public JiaocheCheckAdapter(final Context context, List<JiaoCheBean> orders,String cacheKey){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.cacheKey = cacheKey;
    }
    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the adapter. Messages 1 and 2 only refresh the rows. Message 3 also sends the
     * broadcast when no orders remain.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    notifyDataSetChanged();
                break;
                case 2:
                    notifyDataSetChanged();
                break;
                case 3:
                    notifyDataSetChanged();
                    if (orders.size() == 0) {
                        Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
                        context.sendBroadcast(intent);
                    }
                    break;
            }

        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheckItemHolder holder;
        if(convertView == null){
            holder = new CheckItemHolder();
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item,parent,false);
            holder.serialNoText = (TextView) convertView.findViewById(R.id.sno);
            holder.applyIdText = (TextView) convertView.findViewById(R.id.applyid);
            holder.carNoText = (TextView) convertView.findViewById(R.id.carnos1);
            holder.driverText = (TextView) convertView.findViewById(R.id.drivers);
            holder.upAddressText = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downAddressText = (TextView) convertView.findViewById(R.id.downlocation);
            holder.returnTimeText = (TextView) convertView.findViewById(R.id.jiaochetime);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.reassignIcon = (ImageView) convertView.findViewById(R.id.iv_gaipai);
            holder.cancelButton = (Button) convertView.findViewById(R.id.chedan);
            holder.confirmButton = (Button) convertView.findViewById(R.id.confirm);
            holder.detailLayout = (ConstraintLayout) convertView.findViewById(R.id.rl_detail);
            holder.userList = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        }else{
            holder = (CheckItemHolder)convertView.getTag();
        }
        // When orderBaseVO is null, every field below keeps its default: an empty string, a null
        // address or an empty passenger list.
        JiaoCheBean.OrderBaseVOBean orderBaseVO = orders.get(position).getOrderBaseVO();

        String idetNo = "";
        String orderId = "";
        String applyNo = "";//申请人名字
        String driverTel = "";//电话
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddressDTO = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddressDTO = null;
        String applyphone = "";
        String userDuty = "";
        String applyorgname = "";
        List<OrderUserBean> userPersons = new ArrayList<>();
        String orderEntry = "";
        String type = "";
        String scope = "";
        if (orderBaseVO != null) {
            idetNo = orderBaseVO.getOrderSn();
            orderId = orderBaseVO.getOrderId();
            orderBaseVO.getStartTime();
            orderBaseVO.getEndTime();
            upOrderAddressDTO = orderBaseVO.getUpOrderAddressDTO();
            downOrderAddressDTO = orderBaseVO.getDownOrderAddressDTO();
            userPersons = orderBaseVO.getOrderUserList();
            // Server values equal to the literal "null" are treated the same as empty ones.
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserRealName()) && !TextUtils.equals("null", orderBaseVO.getApplyUserRealName())) {
                applyNo = orderBaseVO.getApplyUserRealName();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserPhone()) && !TextUtils.equals("null", orderBaseVO.getApplyUserPhone())) {
                applyphone = orderBaseVO.getApplyUserPhone();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyOrganName()) && !TextUtils.equals("null", orderBaseVO.getApplyOrganName())) {
                applyorgname = orderBaseVO.getApplyOrganName();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserDuty()) && !TextUtils.equals("null", orderBaseVO.getApplyUserDuty())) {
                userDuty = orderBaseVO.getApplyUserDuty();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getOrderEntry()) && !TextUtils.equals("null", orderBaseVO.getOrderEntry())) {
                orderEntry = orderBaseVO.getOrderEntry();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getType()) && !TextUtils.equals("null", orderBaseVO.getType())) {
                type = orderBaseVO.getType();
            }
            // Scope is copied without the "null" filter and may be null.
            scope = orderBaseVO.getScope();
        }
        labels.clear();
        // usageLabel may return null. Labels are added in the order type, entry, repair flag,
        // scope.
        LabelViewGroup.LabelItem label = CarStatusLabels.usageLabel(context,type);
        if (label != null) {
            labels.add(label);
        }
        LabelViewGroup.LabelItem entryLabel = CarStatusLabels.usageLabel(context,orderEntry);
        if (entryLabel != null) {
            labels.add(entryLabel);
        }

        if (orders.get(position).getIsRepair() != null) {
            LabelViewGroup.LabelItem rep = CarStatusLabels.usageLabel(context,orders.get(position).getIsRepair());
            if (rep != null) {
                labels.add(rep);
            }
        }


        // No scope label is made for an empty scope or for "INCITY". "INPROVICE" gets colour c4,
        // and any other scope gets c1.
        LabelViewGroup.LabelItem scopeitemLabel = null;
        if (!JsonUtils.isEmpty(scope)) {
            if (!TextUtils.equals("INCITY", scope)) {
                scopeitemLabel = new LabelViewGroup.LabelItem();
                if (TextUtils.equals("INPROVICE",scope)) {
                    scopeitemLabel.setColorRes(R.color.c4);
                } else {
                    scopeitemLabel.setColorRes(R.color.c1);
                }
            }

        }
        // If the map is null or has no entry for the scope, scopeValue stays empty and the scope
        // label is dropped below.
        Map scopeMap = JsonUtils.toMap(cacheKey);
        String scopeValue = "";
        if (scopeMap != null) {
            if (scopeMap.get(scope)!= null) {
                scopeValue = scopeMap.get(scope).toString();
            }
        }
        if (scopeitemLabel != null && !JsonUtils.isEmpty(scopeValue)) {
            scopeitemLabel.setText(scopeValue);
            labels.add(scopeitemLabel);
        }

        // The label group is hidden when no label was produced.
        if (labels.size() == 0){
            holder.labelGroup.setVisibility(View.GONE);
        }else{
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }
        holder.serialNoText.setText(idetNo);

        // 申请人
        if (!TextUtils.isEmpty(userDuty) && !TextUtils.equals("null", userDuty)) {
            // For example, name A, duty D and organisation O give A, then leftbracket, D, douhao,
            // O, rightbracket. With only O present the text becomes A plus O in brackets.
            if (!TextUtils.isEmpty(applyorgname) && !TextUtils.equals("null", applyorgname)) {
                applyNo += context.getString(R.string.leftbracket) + userDuty + context.getString(R.string.douhao) +
                        applyorgname + context.getString(R.string.rightbracket);
            } else {
                applyNo += context.getString(R.string.leftbracket) + userDuty + context.getString(R.string.rightbracket);
            }
        } else {
            if (!TextUtils.isEmpty(applyorgname) && !TextUtils.equals("null", applyorgname)) {
                applyNo += context.getString(R.string.leftbracket) + applyorgname + context.getString(R.string.rightbracket);
            }
        }
        holder.applyIdText.setText(applyNo);
        // Copied into a final local so the listener can read it; when the phone is empty the tap
        // does nothing.
        final String telhao = applyphone;
        holder.applyIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(telhao)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telhao));
                    // NEW_TASK is required to start an Activity from a Context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // 显示用车人
        String orderType = orders.get(position).getOrderType();
        // isOwncompany is true only for orderType "OWNCOMPANYCAR" and is passed to
        // UserPersonAdapter.
        boolean isOwncompany = false;
        if (!JsonUtils.isEmpty(orderType)) {
            if (TextUtils.equals("OWNCOMPANYCAR", orderType)) {
                isOwncompany = true;
            }
        }
        // Each OrderUserBean is copied into an ApplyUserBean (duty, phone, name, organisation). A
        // null or empty list gives the adapter no rows.
        List<ApplyUserBean> list = new ArrayList<>();
        if (userPersons != null && userPersons.size() != 0) {
            for (int i = 0; i < userPersons.size(); i++) {
                OrderUserBean orderUserBean = userPersons.get(i);
                ApplyUserBean applyUserBean = new ApplyUserBean();
                applyUserBean.setUserDuty(orderUserBean.getUserDuty());
                applyUserBean.setUserPhone(orderUserBean.getUserPhone());
                applyUserBean.setUserRealName(orderUserBean.getUserRealName());
                applyUserBean.setUserOrganName(orderUserBean.getUserOrganName());
                list.add(applyUserBean);
            }
        }
        // A new nested adapter is created on every bind.
        UserPersonAdapter adapter = new UserPersonAdapter(context, list, isOwncompany);
        holder.userList.setAdapter(adapter);

        // 显示上车地点
        String upaddress = "";
        if (upOrderAddressDTO != null) {
            upaddress = upOrderAddressDTO.getAddress();
        }
        // Both addresses and the return time fall back to the nullstr resource when they are empty
        // or "null".
        if (!TextUtils.isEmpty(upaddress) && !"null".equals(upaddress)) {
            holder.upAddressText.setText(upaddress);
        } else {
            holder.upAddressText.setText(context.getResources().getString(R.string.nullstr));
        }
        // 显示下车地点
        String downaddess = "";
        if (downOrderAddressDTO != null) {
            downaddess = downOrderAddressDTO.getAddress();
        }
        if (!TextUtils.isEmpty(downaddess) && !"null".equals(downaddess)) {
            holder.downAddressText.setText(downaddess);
        } else {
            holder.downAddressText.setText(context.getResources().getString(R.string.nullstr));
        }
        // 显示还车时间
        String killtime = orders.get(position).getReturnCarTime();
        if (!TextUtils.isEmpty(killtime) && !"null".equals(killtime)) {
            holder.returnTimeText.setText(killtime);
        } else {
            holder.returnTimeText.setText(context.getResources().getString(R.string.nullstr));
        }
        // 显示车牌号
        String carNo = orders.get(position).getCarNo();
        holder.carNoText.setText(carNo);
        // 显示司机
        String driverName = StringDefaults.orEmpty(orders.get(position).getDriverUserRealName());
        driverTel = orders.get(position).getDriverUserPhone();
        driverTel = StringDefaults.orEmpty(driverTel);
        if (!TextUtils.isEmpty(driverTel)) {
            driverName += "(" + driverTel + ")";
        }
        holder.driverText.setText(driverName);
        //显示是否改派
        String starttime = "0";
        if (!TextUtils.isEmpty(starttime) && "1".equals(starttime)) {
            holder.reassignIcon.setVisibility(View.VISIBLE);
        } else {

            holder.reassignIcon.setVisibility(View.GONE);
        }
        // The confirm and cancel buttons are hidden on every row.
        holder.confirmButton.setVisibility(View.GONE);
        final String finalIdetNo = idetNo;
        final String finalOrderId = orderId;
        // The tag holds the position, so orderCarId is read from orders at tap time. The order
        // number and order id, by contrast, are the values captured when the row was bound.
        holder.detailLayout.setTag(position);
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i =(int) v.getTag();
                String orderCarId = orders.get(i).getOrderCarId();
                Intent intent = new Intent(context, CarStatusCompleteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderCarId", orderCarId);
                bundle.putString("idenNo", finalIdetNo);
                bundle.putString("applyId", finalOrderId);
                // Fixed flags for the detail screen: "0" for isFinished, isNeedFeiDan and
                // feemoney, and "1" for isNeedShowBottom.
                bundle.putString("isFinished", "0");
                bundle.putString("isNeedFeiDan", "0");
                bundle.putString("feemoney", "0");
                bundle.putString("isNeedShowBottom", "1");
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        holder.cancelButton.setVisibility(View.GONE);
        // The copy icon is wired through CommonUtils.copy to this row's order number.
        CommonUtils.copy(context, StringDefaults.orEmpty(idetNo),holder.copyIcon);
        return convertView;
    }
    /**
     * Caches the views of one inflated row; it is stored in the row's tag and reused when the row
     * is recycled.
     */
    private final class CheckItemHolder{
        private TextView serialNoText;
        private TextView applyIdText;
        private TextView carNoText;
        private TextView driverText;
        private TextView returnTimeText;
        private TextView timeText;
        private TextView upAddressText;
        private TextView downAddressText;
        private Button confirmButton;
        private Button cancelButton;
        private ImageView reassignIcon;
        private ConstraintLayout detailLayout;
        private NoScrollListView userList;
        private LabelViewGroup labelGroup;
        private ImageView copyIcon;
    }
}
