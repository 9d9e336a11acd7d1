/*
 * Fills each row of a list with one handover record (JiaoCheBean). The row shows the order number,
 * the applicant with duty and organization, the car number, the driver with phone, the pick-up and
 * drop-off addresses, the return time, the riders and a row of status labels. Each getView call
 * reads the bean and its OrderBaseVO, builds the labels into the shared labels field and fills a
 * cached ViewHolder. It then attaches two click handlers: tapping the applicant opens the dialer,
 * and tapping the detail area opens CarStatusCompleteActivity for that order car. The confirm and
 * cancel buttons are hidden on every bind.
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
import com.obvoto.careasy.baselib.view.LabelViewGroup.LabelItem;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JiaoCheCheckAdapter4 extends BaseAdapter {

    private Context context;
    private List<JiaoCheBean> beans;
    private int pendingCount = 0;
    private LayoutInflater inflater;
    /**
     * Scratch list shared by all rows; getView clears and refills it on every bind, so it holds
     * only the labels of the row being bound.
     */
    private List<LabelItem> labels = new ArrayList<>();
    /**
     * JSON text that getView parses on every bind into a map from scope code to the display name
     * shown in the scope label.
     */
    private String cacheKey = "";

    public JiaoCheCheckAdapter4(Context context, List<JiaoCheBean> beans, String cacheKey) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.cacheKey = cacheKey;
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list itself is null; a position outside the list still throws
        // from List.get.
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ViewHolder pattern: views are looked up once when a row is inflated and stored as
        // the view's tag, so recycled rows skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item, parent, false);
            holder.snoText = (TextView) convertView.findViewById(R.id.sno);
            holder.applyText = (TextView) convertView.findViewById(R.id.applyid);
            holder.carNoText = (TextView) convertView.findViewById(R.id.carnos1);
            holder.driverText = (TextView) convertView.findViewById(R.id.drivers);
            holder.upLocationText = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downLocationText = (TextView) convertView.findViewById(R.id.downlocation);
            holder.jiaoCheTimeText = (TextView) convertView.findViewById(R.id.jiaochetime);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.reviseIcon = (ImageView) convertView.findViewById(R.id.iv_gaipai);
            holder.cancelButton = (Button) convertView.findViewById(R.id.chedan);
            holder.confirmButton = (Button) convertView.findViewById(R.id.confirm);
            holder.detailLayout = (ConstraintLayout) convertView.findViewById(R.id.rl_detail);
            holder.userList = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String username = "";
        String phone = "";
        String company = "";

        //申请人职位
        String applyUserDuty = "";
        // The order-level block may be null; then every order field below keeps its default of
        // empty string or null, and the row still binds.
        JiaoCheBean.OrderBaseVOBean bean = beans.get(position).getOrderBaseVO();
        String sno = "";  //订单编号
        String idenNo = "";  //订单id
        List<OrderUserBean> list = new ArrayList<>();
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddressBean = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean doAddressDTOBean = null;
        String orderEntry = "";
        String type = "";
        String scope = "";
        if (bean != null) {
            sno = bean.getOrderSn();
            idenNo = bean.getOrderId();
            bean.getStartTime();
            bean.getEndTime();
            upOrderAddressBean = bean.getUpOrderAddressDTO();
            doAddressDTOBean = bean.getDownOrderAddressDTO();
            list = bean.getOrderUserList();
            // A literal "null" string is treated the same as an empty value, so it never reaches
            // the screen.
            if (!TextUtils.isEmpty(bean.getApplyUserRealName()) && !TextUtils.equals("null", bean.getApplyUserRealName())) {
                username = bean.getApplyUserRealName();
            }
            if (!TextUtils.isEmpty(bean.getApplyUserPhone()) && !TextUtils.equals("null", bean.getApplyUserPhone())) {
                phone = bean.getApplyUserPhone();
            }
            if (!TextUtils.isEmpty(bean.getApplyOrganName()) && !TextUtils.equals("null", bean.getApplyOrganName())) {
                company = bean.getApplyOrganName();
            }
            if (!TextUtils.isEmpty(bean.getApplyUserDuty()) && !TextUtils.equals("null", bean.getApplyUserDuty())) {
                applyUserDuty = bean.getApplyUserDuty();
            }
            if (!TextUtils.isEmpty(bean.getOrderEntry()) && !TextUtils.equals("null", bean.getOrderEntry())) {
                orderEntry = bean.getOrderEntry();
            }
            if (!TextUtils.isEmpty(bean.getType()) && !TextUtils.equals("null", bean.getType())) {
                type = bean.getType();
            }
            // Scope is copied as-is, without the "null" string filter applied to the other fields.
            scope = bean.getScope();
        }
        // Labels are added in a fixed order: type, order entry, repair flag, then scope;
        // createLabel returning null means that value gets no label.
        labels.clear();
        LabelItem labelCG = CarStatusLabels.createLabel(context, type);
        if (labelCG != null) {
            labels.add(labelCG);
        }
        LabelItem labelEntry = CarStatusLabels.createLabel(context, orderEntry);
        if (labelEntry != null) {
            labels.add(labelEntry);
        }
        if (beans.get(position).getIsRepair() != null) {
            LabelItem labelRepair = CarStatusLabels.createLabel(context, beans.get(position).getIsRepair());
            if (labelRepair != null) {
                labels.add(labelRepair);
            }
        }
        LabelItem scopeLabelItem = null;
        String orderTypeName = "";

        // no scope label for an empty or in-city scope
        if (JsonUtils.isEmpty(scope) || TextUtils.equals("INCITY", scope)) {

        } else {
            // INPROVICE gets color c4; any other scope that is neither empty nor INCITY gets c1.
            scopeLabelItem = new LabelItem();
            if (TextUtils.equals("INPROVICE", scope)) {
                scopeLabelItem.setColorRes((R.color.c4));
            } else {
                scopeLabelItem.setColorRes((R.color.c1));
            }
        }
        // The scope label gets its text from this map, e.g. scope "INPROVICE" with map entry
        // INPROVICE to "X" gives a c4 label reading "X"; if the map has no entry for the scope,
        // the label is dropped at the check below.
        Map orderTypeNameMap = JsonUtils.toMap(cacheKey);
        if (orderTypeNameMap != null) {
            if (orderTypeNameMap.get(scope) != null) {
                orderTypeName = orderTypeNameMap.get(scope).toString();
            }
        }
        if (scopeLabelItem != null && !JsonUtils.isEmpty(orderTypeName)) {
            scopeLabelItem.setText(orderTypeName);
            labels.add(scopeLabelItem);
        }
        // The label group is hidden when no label applies, so an empty group takes no space.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }
        holder.snoText.setText(sno);


        // Builds the applicant line from the leftbracket, douhao and rightbracket string
        // resources. With both duty and organization it is name, bracket, duty, separator,
        // organization, bracket; with only one of them, that one alone goes in brackets; with
        // neither, the bare name is shown.
        if (!TextUtils.isEmpty(applyUserDuty) && !TextUtils.equals("null", applyUserDuty)) {
            if (!TextUtils.isEmpty(company) && !TextUtils.equals("null", company)) {
                username = username + (context.getString(R.string.leftbracket)) + applyUserDuty + (context.getString(R.string.douhao)) + company + (context.getString(R.string.rightbracket));
            } else {
                username = username + (context.getString(R.string.leftbracket)) + applyUserDuty + (context.getString(R.string.rightbracket));
            }
        } else if (!TextUtils.isEmpty(company) && !TextUtils.equals("null", company)) {
            username = username + (context.getString(R.string.leftbracket)) + company + (context.getString(R.string.rightbracket));
        }

        holder.applyText.setText(username);

        // A final copy is needed for the anonymous listener. The dialer only opens when a phone
        // was found, and FLAG_ACTIVITY_NEW_TASK is set because the stored context may not be an
        // Activity.
        final String applyUserPhone = phone;
        holder.applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(applyUserPhone)) {
                    Intent phoneIntent = new Intent(
                            "android.intent.action.DIAL", Uri
                            .parse("tel:" + applyUserPhone));
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(phoneIntent);
                }
            }
        });

        String orderType = beans.get(position).getOrderType();
        // True only for the order type OWNCOMPANYCAR; it is passed to UserPersonAdapter with the
        // rider list.
        boolean isSiche = !JsonUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType);
        List<ApplyUserBean> userPersonList = new ArrayList<>();

        // Each rider's duty, phone, real name and organization are copied into an ApplyUserBean. A
        // null or empty list gives an empty nested adapter, and a new adapter is created on every
        // bind.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                ApplyUserBean applyUserBean = new ApplyUserBean();
                OrderUserBean orderUserBean = list.get(i);
                applyUserBean.setUserDuty(orderUserBean.getUserDuty());
                applyUserBean.setUserPhone(orderUserBean.getUserPhone());
                applyUserBean.setUserRealName(orderUserBean.getUserRealName());
                applyUserBean.setUserOrganName(orderUserBean.getUserOrganName());
                userPersonList.add(applyUserBean);
            }
        }
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, userPersonList, isSiche);
        holder.userList.setAdapter(userPersonAdapter);

        String upLocation = "";
        if (upOrderAddressBean != null) {
            upLocation = upOrderAddressBean.getAddress();
        }
        // An empty address or the string "null" shows the nullstr resource instead, and the same
        // fallback is used for the drop-off address and the return time.
        if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
            holder.upLocationText.setText(upLocation);
        } else {
            holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
        }

        String downLocation = "";
        if (doAddressDTOBean != null) {
            downLocation = doAddressDTOBean.getAddress();
        }
        if (!TextUtils.isEmpty(downLocation) && !"null".equals(downLocation)) {
            holder.downLocationText.setText(downLocation);
        } else {
            holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
        }

        String jiaoCheTime = beans.get(position).getConfirmReturnTime();
        if (!TextUtils.isEmpty(jiaoCheTime) && !"null".equals(jiaoCheTime)) {
            holder.jiaoCheTimeText.setText(jiaoCheTime);
        } else {
            holder.jiaoCheTimeText.setText(context.getResources().getString(R.string.nullstr));
        }

        // The car number is shown as-is, with no "null" or empty check.
        String carNo = beans.get(position).getCarNo();
        holder.carNoText.setText(carNo);

        String driverName = StringDefaults.nullToEmpty(beans.get(position).getDriverUserRealName());
        String mobile = StringDefaults.nullToEmpty(beans.get(position).getDriverUserPhone());
        // Driver phone is appended in brackets only when present, e.g. "Li" and "138" become
        // "Li(138)". A null name with a phone yields "(138)".
        if (!TextUtils.isEmpty(mobile)) {
            driverName = driverName + "(" + mobile + ")";
        }
        holder.driverText.setText(driverName);

        String alterFlag = "0";
        if (!TextUtils.isEmpty(alterFlag) && "1".equals(alterFlag)) {
            holder.reviseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reviseIcon.setVisibility(View.GONE);
        }
        // Both action buttons are forced hidden on every bind, so a recycled row never shows them.
        holder.confirmButton.setVisibility(View.GONE);

        // The row position is stored in the tag so the listener, replaced on each bind, reads the
        // right row at click time. orderCarId is fetched from the list when the click happens,
        // while the order number and id are captured at bind time.
        holder.detailLayout.setTag(position);
        final String finalSno = sno;
        final String finalIdenNo = idenNo;
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                String orderCarId = beans.get(position).getOrderCarId();
                Intent intet = new Intent(context, CarStatusCompleteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderCarId", orderCarId);
                // Key "idenNo" carries the order number and key "applyId" carries the order id;
                // the four flags after them are fixed strings for this screen.
                bundle.putString("idenNo", finalSno);
                bundle.putString("applyId", finalIdenNo);
                bundle.putString("isFinished", "0");
                bundle.putString("isNeedFeiDan", "0");
                bundle.putString("feemoney", "0");
                bundle.putString("isNeedShowBottom", "1");
                intet.putExtras(bundle);
                context.startActivity(intet);
            }
        });
        holder.cancelButton.setVisibility(View.GONE);

        CommonUtils.copy(context, StringDefaults.nullToEmpty(sno), holder.copyIcon);
        return convertView;
    }

    private final class ViewHolder {
        private TextView snoText;
        private TextView applyText;
        private TextView carNoText;
        private TextView driverText;
        private TextView jiaoCheTimeText;
        private TextView timeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private Button confirmButton;
        private Button cancelButton;
        private ImageView reviseIcon;
        private ImageView copyIcon;
        private NoScrollListView userList;
        private LabelViewGroup labelGroup;
        private ConstraintLayout detailLayout;
    }

    /**
     * Message codes 1 and 2 only refresh the list; code 3 also refreshes and, once the list is
     * empty, sends a broadcast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
                case 2:
                    notifyDataSetChanged();
                    break;
                case 3:
                    notifyDataSetChanged();
                    if (beans.size() == 0) {
                        // list is empty: broadcast that the waste-order flow has finished
                        Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
                        context.sendBroadcast(intent);
                    }
                    break;
            }
        }
    };
}
