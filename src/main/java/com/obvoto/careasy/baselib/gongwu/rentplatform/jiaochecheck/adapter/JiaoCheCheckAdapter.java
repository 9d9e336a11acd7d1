/*
 * Binds a list of JiaoCheBean records to ListView rows, one inflated item layout per record, and
 * reuses row views through a ViewHolder kept in each view's tag. getView reads each record's order
 * summary, skips values that are empty or the literal text "null", and fills the text fields, a
 * label strip, a nested passenger list and a copy icon for the order number. The adapter keeps the
 * caller's list by reference, and the handler refreshes the rows for message codes 1 to 3. Tapping
 * the applicant line opens the phone dialer with the applicant's number.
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
import com.obvoto.careasy.baselib.library.utils.StringUtil;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  * 列表适配器
 */

public class JiaoCheCheckAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int state = 0;
    /**
     * One list is reused for every row: getView clears and refills it before each setData call, so
     * every row passes the same list instance to its LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. Codes 1,
     * 2 and 3 all redraw the rows, and code 3 also sends a broadcast once the shared list is
     * empty, for example after its last record has been removed. Any other code is ignored.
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
                    if (jiaoCheList.size() == 0) {
                        Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
                        context.sendBroadcast(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Held by reference, not copied, and may be null, in which case getCount reports 0 and no row
     * is built.
     */
    private List<JiaoCheBean> jiaoCheList;

    /**
     * The inflater comes from this context, so rows take its theme; the same context also supplies
     * strings and labels, sends the broadcast and starts the dialer.
     */
    public JiaoCheCheckAdapter(Context context, List<JiaoCheBean> jiaoCheList) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.jiaoCheList = jiaoCheList;
    }

    @Override
    public int getCount() {
        return jiaoCheList != null ? jiaoCheList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the record itself, and like List.get it throws for a position outside the list.
        return jiaoCheList != null ? jiaoCheList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder cached in
        // the tag saves the findViewById lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item, parent, false);
            holder.snoText = (TextView) convertView.findViewById(R.id.sno);
            holder.applyIdText = (TextView) convertView.findViewById(R.id.applyid);
            holder.carNoText = (TextView) convertView.findViewById(R.id.carnos1);
            holder.driverText = (TextView) convertView.findViewById(R.id.drivers);
            holder.upLocationText = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downLocationText = (TextView) convertView.findViewById(R.id.downlocation);
            holder.jiaoCheTimeText = (TextView) convertView.findViewById(R.id.jiaochetime);
            holder.gaiPaiImage = (ImageView) convertView.findViewById(R.id.iv_gaipai);
            holder.cheDanButton = (Button) convertView.findViewById(R.id.chedan);
            holder.confirmButton = (Button) convertView.findViewById(R.id.confirm);
            holder.detailLayout = (ConstraintLayout) convertView.findViewById(R.id.rl_detail);
            holder.userListView = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.copyImage = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            // A recycled view still shows another record's data, so every field below must be set
            // again on each bind.
            holder = (ViewHolder) convertView.getTag();
        }
        // These defaults stay empty when orderBaseVO is null, so the row still renders with a
        // blank order number and without type or entry labels.
        String type = "";
        UserPersonAdapter adapter;
        String identity = "";
        String ownCompany = "";
        String applyCompany = "";
        String isNeiBu = "";
        String phone = "";
        String sno = "";
        List<OrderUserBean> orderUsers = new ArrayList<>();
        JiaoCheBean.OrderBaseVOBean orderBaseVO = jiaoCheList.get(position).getOrderBaseVO();
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddressDTO = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddressDTO = null;
        if (null != orderBaseVO) {
            sno = orderBaseVO.getOrderSn();
            orderBaseVO.getOrderId();
            orderBaseVO.getStartTime();
            orderBaseVO.getEndTime();
            upOrderAddressDTO = orderBaseVO.getUpOrderAddressDTO();
            downOrderAddressDTO = orderBaseVO.getDownOrderAddressDTO();
            orderUsers = orderBaseVO.getOrderUserList();
            // Each value is accepted only if it is non-empty and not the text "null"; a server
            // value of "null" leaves the default "". The duty goes into ownCompany and the organ
            // name into applyCompany.
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserRealName()) && !TextUtils.equals("null", orderBaseVO.getApplyUserRealName())) {
                identity = orderBaseVO.getApplyUserRealName();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserPhone()) && !TextUtils.equals("null", orderBaseVO.getApplyUserPhone())) {
                phone = orderBaseVO.getApplyUserPhone();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyOrganName()) && !TextUtils.equals("null", orderBaseVO.getApplyOrganName())) {
                applyCompany = orderBaseVO.getApplyOrganName();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserDuty()) && !TextUtils.equals("null", orderBaseVO.getApplyUserDuty())) {
                ownCompany = orderBaseVO.getApplyUserDuty();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getOrderEntry()) && !TextUtils.equals("null", orderBaseVO.getOrderEntry())) {
                isNeiBu = orderBaseVO.getOrderEntry();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getType()) && !TextUtils.equals("null", orderBaseVO.getType())) {
                type = orderBaseVO.getType();
            }


        } else {
            sno = "";
        }


        // Labels are built in a fixed order (usage type, order entry, then the repair flag), and
        // any value for which usageLabel returns null adds nothing.
        labels.clear();
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, type);
        if (labelItem != null) {
            labels.add(labelItem);
        }

        LabelViewGroup.LabelItem entryItem = CarStatusLabels.usageLabel(context, isNeiBu);
        if (entryItem != null) {
            labels.add(entryItem);
        }
        if(jiaoCheList.get(position).getIsRepair() != null){
            LabelViewGroup.LabelItem repairItem = CarStatusLabels.usageLabel(context, jiaoCheList.get(position).getIsRepair());
            if (repairItem != null) {
                labels.add(repairItem);
            }
        }
        // The label group is hidden when no label applies, so a recycled row does not keep old
        // labels.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }
        holder.snoText.setText(sno);
        // With identity A, duty D and organ O the text becomes A + left bracket + D + comma + O +
        // right bracket; with only D it is A plus D in brackets; with neither it is just A. The
        // bracket and comma characters come from string resources.
        String applyInfo = identity;
        if (!TextUtils.isEmpty(ownCompany) && !TextUtils.equals("null", ownCompany)) {
            if (!TextUtils.isEmpty(applyCompany) && !TextUtils.equals("null", applyCompany)) {
                applyInfo += context.getString(R.string.leftbracket) + ownCompany + context.getString(R.string.douhao) + applyCompany + context.getString(R.string.rightbracket);
            } else {
                applyInfo += context.getString(R.string.leftbracket) + ownCompany + context.getString(R.string.rightbracket);
            }
        } else {
            if (!TextUtils.isEmpty(applyCompany) && !TextUtils.equals("null", applyCompany)) {
                applyInfo += context.getString(R.string.leftbracket) + applyCompany + context.getString(R.string.rightbracket);
            }
        }
        holder.applyIdText.setText(applyInfo);
        // The phone is copied into a final local for the listener, and the listener is replaced on
        // each bind, so a recycled row dials the current record's number. An empty phone makes the
        // tap do nothing, and FLAG_ACTIVITY_NEW_TASK lets the dialer start from a context that is
        // not an Activity.
        final String userPhone = phone;
        holder.applyIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userPhone)){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        // isOwnCar is true only for the exact text OWNCOMPANYCAR; any other value, or one that
        // JsonUtils treats as null or empty, leaves it false. It is passed on to
        // UserPersonAdapter.
        String orderType = jiaoCheList.get(position).getOrderType();
        boolean isOwnCar = false;
        if (!JsonUtils.isNullOrEmpty(orderType)) {
            if (TextUtils.equals("OWNCOMPANYCAR", orderType)) {
                isOwnCar = true;
            }
        }
        // Each passenger is copied field by field into an ApplyUserBean; a null or empty passenger
        // list leaves data empty, so the nested list shows no rows.
        List<ApplyUserBean> data = new ArrayList<>();
        if (null != orderUsers && orderUsers.size() != 0) {
            for (int i = 0; i < orderUsers.size(); i++) {
                OrderUserBean orderUserBean = orderUsers.get(i);
                ApplyUserBean applyUserBean = new ApplyUserBean();
                applyUserBean.setUserDuty(orderUserBean.getUserDuty());
                applyUserBean.setUserPhone(orderUserBean.getUserPhone());
                applyUserBean.setUserRealName(orderUserBean.getUserRealName());
                applyUserBean.setUserOrganName(orderUserBean.getUserOrganName());
                data.add(applyUserBean);
            }
        }

        // A new nested adapter is built on every bind, so the passenger list always matches the
        // current record.
        adapter = new UserPersonAdapter(context, data, isOwnCar);
        holder.userListView.setAdapter(adapter);
        String upLocation = "";
        // A missing address object, an empty address or the text "null" all fall back to the
        // nullstr resource; the drop-off address below follows the same rule.
        if (null != upOrderAddressDTO) {
            upLocation = upOrderAddressDTO.getAddress();
        }
        if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
            holder.upLocationText.setText(upLocation);
        } else {
            holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
        }
        String downLocation = "";
        if (null != downOrderAddressDTO) {
            downLocation = downOrderAddressDTO.getAddress();
        }
        if (!TextUtils.isEmpty(downLocation) && !"null".equals(downLocation)) {
            holder.downLocationText.setText(downLocation);
        } else {
            holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
        }
        // The return time is shown as received, and the same empty or "null" fallback applies.
        String check = jiaoCheList.get(position).getReturnCarTime();
        if (!TextUtils.isEmpty(check) && !"null".equals(check)) {
            holder.jiaoCheTimeText.setText(check);
        } else {
            holder.jiaoCheTimeText.setText(context.getResources().getString(R.string.nullstr));
        }
        String carNo = jiaoCheList.get(position).getCarNo();
        holder.carNoText.setText(carNo);
        // With a non-empty phone the driver shows as name(phone), with plain parentheses;
        // otherwise only the name is shown.
        String driverRealName = StringUtil.toSafeString(jiaoCheList.get(position).getDriverUserRealName());
        String driverPhone = StringUtil.toSafeString(jiaoCheList.get(position).getDriverUserPhone());
        String driverName;
        if (!TextUtils.isEmpty(driverPhone)) {
            driverName = driverRealName + "(" + driverPhone + ")";
        } else {
            driverName = driverRealName;
        }
        holder.driverText.setText(driverName);
        if (!TextUtils.isEmpty("0")) {
            if ("1".equals("0")) {
                holder.gaiPaiImage.setVisibility(View.VISIBLE);
            } else {
                holder.gaiPaiImage.setVisibility(View.GONE);
            }
        } else {
            holder.gaiPaiImage.setVisibility(View.GONE);
        }
        // Both action buttons are hidden on every bind, so rows in this list expose no confirm or
        // chedan action.
        holder.confirmButton.setVisibility(View.GONE);
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.cheDanButton.setVisibility(View.GONE);

        // The copy icon is bound to the current order number on each bind, so a recycled row
        // copies the right number.
        CommonUtils.copy(context, StringUtil.toSafeString(sno), holder.copyImage);
        return convertView;
    }

    /**
     * Caches the row's child views after the first inflate; getView stores one holder in each row
     * view's tag.
     */
    private final class ViewHolder {
        private TextView snoText;
        private TextView applyIdText;
        private TextView carNoText;
        private TextView driverText;
        private TextView jiaoCheTimeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private Button confirmButton;
        private Button cheDanButton;
        private ImageView gaiPaiImage;
        private ConstraintLayout detailLayout;
        private NoScrollListView userListView;
        private LabelViewGroup labelGroup;
        private ImageView copyImage;
    }

}
