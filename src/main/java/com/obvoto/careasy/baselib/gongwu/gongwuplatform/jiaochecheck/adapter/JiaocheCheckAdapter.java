/*
 * Shows one row per JiaoCheBean in a list view, with the order number, applicant, car number,
 * driver, pick-up and drop-off addresses, return time, status labels and the people using the car.
 * getView looks up each row's views once through a ViewHolder, fills them from the item at that
 * position, builds the labels into one shared list, and connects the buttons that open the mileage
 * screen (JiaocheBudanLiChengActivity) and the detail screen (CarStatusCompleteActivity). The
 * adapter keeps the caller's list reference, so changes the caller makes to that list show up once
 * notifyDataSetChanged runs, for example through the handler at the end.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheBudanLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.LabelViewGroup.LabelItem;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JiaocheCheckAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; getCount and getItem treat null as an empty list.
     */
    private List<JiaoCheBean> items;
    private LayoutInflater inflater;
    private int count = 0;
    /**
     * Passed to JsonUtils.parseMap on every bind to get the map from scope code to label text.
     */
    private String cacheKey = "";
    /**
     * One list reused for every row, so getView clears it before adding that row's labels.
     */
    private List<LabelItem> labels = new ArrayList<>();

    public JiaocheCheckAdapter(Context context, List<JiaoCheBean> items, String cacheKey) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.cacheKey = cacheKey;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Throws on an index outside the list, as List.get does; a null list gives null.
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row inflates the layout and stores its views in a ViewHolder tag; a recycled row
        // reads them back from the tag, so every field below must be set again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_gov_has_verify_item_new, viewGroup, false);
            holder.snoText = convertView.findViewById(R.id.sno);
            holder.applyIdText = convertView.findViewById(R.id.applyid);
            holder.carNoText = convertView.findViewById(R.id.carnos1);
            holder.driversText = convertView.findViewById(R.id.drivers);
            holder.upLocationText = convertView.findViewById(R.id.uplocation);
            holder.downLocationText = convertView.findViewById(R.id.downlocation);
            holder.jiaoCheTimeText = convertView.findViewById(R.id.jiaochetime);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.cancelButton = convertView.findViewById(R.id.cancelfeidan);
            holder.feidanButton = convertView.findViewById(R.id.feidan);
            holder.reassignIcon = convertView.findViewById(R.id.iv_gaipai);
            holder.detailLayout = convertView.findViewById(R.id.rl_detail);
            holder.userList = convertView.findViewById(R.id.listview_useperson);
            holder.labelGroup = convertView.findViewById(R.id.labelView);
            holder.budanButton = convertView.findViewById(R.id.budanView);
            holder.copyIcon = convertView.findViewById(R.id.iv_copy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The order data may be null; then the order number, id and applicant are empty, the
        // addresses are null, and type, entry and scope stay "".
        JiaoCheBean.OrderBaseVOBean orderBaseVOBean = items.get(position).getOrderBaseVO();
        final String orderSn;
        final String orderid;
        String applyUser;
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddressDTOBean;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddressDTOBean;
        String type = "";
        String orderEntry = "";
        String scope = "";
        if (orderBaseVOBean != null){
            orderSn = orderBaseVOBean.getOrderSn();
            orderid = orderBaseVOBean.getOrderId();
            orderBaseVOBean.getStartTime();
            orderBaseVOBean.getEndTime();
            applyUser = orderBaseVOBean.getApplyUserRealName();
            upOrderAddressDTOBean = orderBaseVOBean.getUpOrderAddressDTO();
            downOrderAddressDTOBean = orderBaseVOBean.getDownOrderAddressDTO();
            // A type or entry holding the literal text "null" counts as empty, so "null" becomes
            // "" before it is used to look up a label.
            type = !TextUtils.isEmpty(orderBaseVOBean.getType()) && !TextUtils.equals("null", orderBaseVOBean.getType()) ? orderBaseVOBean.getType() : "";
            orderEntry = !TextUtils.isEmpty(orderBaseVOBean.getOrderEntry()) && !TextUtils.equals("null", orderBaseVOBean.getOrderEntry()) ? orderBaseVOBean.getOrderEntry() : "";
            scope = orderBaseVOBean.getScope();
        } else{
            orderSn = "";
            orderid = "";
            applyUser = "";
            upOrderAddressDTOBean = null;
            downOrderAddressDTOBean = null;
        }
        // Labels are added in a fixed order: type, order entry, repair flag, then scope; a lookup
        // that returns null adds nothing.
        labels.clear();
        LabelItem label = com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels.usageLabel(context, type);
        if (label != null) {
            labels.add(label);
        }
        label = com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels.usageLabel(context, orderEntry);
        if (label != null) {
            labels.add(label);
        }
        if (orderBaseVOBean != null && orderBaseVOBean.getIsRepair() != null) {
            label = com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels.usageLabel(context, orderBaseVOBean.getIsRepair());
            if (label != null) {
                labels.add(label);
            }

        }
        // 非市内用车时显示范围标签
        LabelItem scopeLabel = null;
        // A scope label is made only for a non-empty scope other than "INCITY"; "INPROVICE" gets
        // colour c4 and any other scope gets c1.
        if (!JsonUtils.isEmpty(scope) && !TextUtils.equals("INCITY", scope)) {
            scopeLabel = new LabelItem();
            if (TextUtils.equals("INPROVICE", scope)) {
                scopeLabel.setColorRes(R.color.c4);
            } else {
                scopeLabel.setColorRes(R.color.c1);
            }
        }
        // The map is parsed again on every getView call; a null map leaves the scope text empty.
        Map<String, Object> scopeMap = JsonUtils.parseMap(cacheKey);

        String scopeTag = "";
        if (scopeMap != null) {
            scopeTag = scopeMap.get(scope) != null ? scopeMap.get(scope).toString() : "";
        }
        // The scope label is shown only when the map has text for this scope. For example, scope
        // "INPROVICE" with no entry in the map gives no scope label, even though its colour was
        // set.
        if (scopeLabel != null && !JsonUtils.isEmpty(scopeTag)) {
            scopeLabel.setText(scopeTag);
            labels.add(scopeLabel);
        }

        // With no labels the group is hidden, so the row takes no space for it.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }
        List<ApplyUserBean> orderUserlist = new ArrayList<>();
        // Each order user is copied into an ApplyUserBean with only duty, phone, real name and
        // organisation, the fields UserPersonAdapter is given.
        if (orderBaseVOBean != null) {
            if (orderBaseVOBean.getOrderUserList().size() != 0) {
                for (int i = 0; i < orderBaseVOBean.getOrderUserList().size(); i++) {
                    OrderUserBean resultBean = orderBaseVOBean.getOrderUserList().get(i);
                    ApplyUserBean applyUserBean = new ApplyUserBean();
                    applyUserBean.setUserDuty(resultBean.getUserDuty());
                    applyUserBean.setUserPhone(resultBean.getUserPhone());
                    applyUserBean.setUserRealName(resultBean.getUserRealName());
                    applyUserBean.setUserOrganName(resultBean.getUserOrganName());
                    orderUserlist.add(applyUserBean);
                }
            }
        }
        //用车人员展示
        UserPersonAdapter adapter = new UserPersonAdapter(context, orderUserlist);
        holder.userList.setAdapter(adapter);
        holder.snoText.setText(orderSn);
        holder.applyIdText.setText(applyUser);
        String upLocation = "";
        if (upOrderAddressDTOBean != null) {
            upLocation = upOrderAddressDTOBean.getAddress();
        }
        // Empty or "null" addresses show the nullstr resource text instead of a blank.
        if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
            holder.upLocationText.setText(upLocation);
        } else {
            holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
        }

        String downLocation = "";
        if (downOrderAddressDTOBean != null) {
            downLocation = downOrderAddressDTOBean.getAddress();
        }
        if (!TextUtils.isEmpty(downLocation) && !"null".equals(downLocation)) {
            holder.downLocationText.setText(downLocation);
        } else {
            holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
        }
        // The return time uses the same rule: empty or "null" falls back to nullstr.
        String confirmReturnTime = items.get(position).getConfirmReturnTime();
        if (!TextUtils.isEmpty(confirmReturnTime) && !"null".equals(confirmReturnTime)) {
            holder.jiaoCheTimeText.setText(confirmReturnTime);
        } else {
            holder.jiaoCheTimeText.setText(context.getResources().getString(R.string.nullstr));
        }

        String lineCarNums = items.get(position).getCarNo();
        holder.carNoText.setText(lineCarNums);
        String realName = items.get(position).getDriverUserRealName();
        String phone = StringDefaults.orEmpty(items.get(position).getDriverUserPhone());
        // A name "Li" with phone "138" shows as "Li(138)". With no phone only the name shows. If
        // the name is null and a phone exists, only "(138)" shows.
        String drivers = StringDefaults.orEmpty(realName);
        if (!TextUtils.isEmpty(phone)) {
            drivers += ("(" + phone + ")");
        }
        holder.driversText.setText(StringDefaults.orEmpty(drivers));
        String changePaiCarIsShow = "0";// 改派按钮默认不显示
        if (!TextUtils.isEmpty(changePaiCarIsShow) && "1".equals("0")) {
            holder.reassignIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reassignIcon.setVisibility(View.GONE);
        }
        // Both order-cancel buttons are always hidden in these rows.
        holder.feidanButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);

        // The listener captures the row position and reads the item when clicked, so it opens the
        // mileage screen with the car, order id and order number the list holds at that moment.
        holder.budanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderCarId = items.get(position).getOrderCarId();
                String carNo = items.get(position).getCarNo();
                String orderSn= "";
                String orderid = "";
                JiaoCheBean.OrderBaseVOBean orderBaseVOBean = items.get(position).getOrderBaseVO();
                // A missing order record sends empty strings for the order number and id.
                if (orderBaseVOBean != null){
                    orderSn = orderBaseVOBean.getOrderSn();
                    orderid = orderBaseVOBean.getOrderId();
                }
                JiaocheBudanLiChengActivity.start(context, orderCarId, orderid, orderSn, carNo, true);
            }
        });

        // The position is stored on the view and read back in onClick to pick the item.
        holder.detailLayout.setTag(position);
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int jiaocheposition = (int) view.getTag();
                String orderCarId = items.get(jiaocheposition).getOrderCarId();
                // The order number and id come from this bind's final locals, while the item is
                // looked up by the stored position at click time.
                CarStatusCompleteActivity.start(context, orderCarId, orderSn, orderid, "0",
                        "1", "0", "1", items.get(jiaocheposition), null, true);
            }
        });
        // Binds this row's order number, or "" when null, to the copy icon.
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSn), holder.copyIcon);
        return convertView;
    }

    /**
     * The Handler is created without a Looper, so it runs messages on the thread that built the
     * adapter. Message 1 refreshes the list and, if the list is then empty, sends the
     * "feidanfinish" broadcast; message 2 only refreshes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    if (items.size() == 0) {
                        Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
                        context.sendBroadcast(intent);
                    }
                    break;
                case 2:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the views found once per inflated row so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        private TextView snoText;
        private TextView applyIdText;
        private TextView carNoText;
        private TextView driversText;
        private TextView jiaoCheTimeText;
        private TextView timeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private ImageView reassignIcon;
        private Button cancelButton;
        private Button feidanButton;
        private ConstraintLayout detailLayout;
        private NoScrollListView userList;
        private LabelViewGroup labelGroup;
        private Button budanButton;
        private ImageView copyIcon;
    }
}
