/*
 * Shows a list of RentPaicheListBean orders. Each row gets its order number, up to three labels,
 * the order's users, from and to organ names and a status text, and a tap on the detail area opens
 * the order's detail screen. The constructor registers a callback on
 * RentEnterpriseTransferFragment that stores a JSON text in filterText. Every getView parses that
 * text into a map from status codes to display text. One label list field is cleared and refilled
 * for each row bound.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderBusinessDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderUserListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduSendingDetailsActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.RentEnterpriseTransferFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount and getItem behave as for an empty list.
     */
    private List<RentPaicheListBean> orders;
    /**
     * One scratch list reused by every bind, so it only ever holds the current row's labels.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * Last JSON text from the fragment's status callback. getView only reads it.
     */
    private String filterText = "";

    private RentEnterpriseTransferFragment fragment;

    private final class TransferViewHolder {
        private TextView orderSnView;
        private TextView orderTypeView;
        private LinearLayout detailLayout;
        private PersonInfoView personInfoView;
        private LabelViewGroup labelGroup;

        private TextView deptView;
        private TextView companyView;
        private LinearLayout companyLayout;
    }

    public TransferAdapter(Context context, List<RentPaicheListBean> orders, RentEnterpriseTransferFragment fragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.fragment = fragment;
        // The callback stores the text but does not redraw, so rows already on screen keep their
        // old status until they are bound again.
        this.fragment.setOrderStatusCallback(new RentEnterpriseTransferFragment.OrderStatusCallback() {
            @Override
            public void onOrderStatus(String status) {
                filterText = status;
            }
        });
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TransferViewHolder holder;
        // Inflates only without a recycled view. The holder goes into the tag for reuse.
        if (convertView == null) {
            holder = new TransferViewHolder();
            convertView = inflater.inflate(R.layout.dispatching_diaodu_car_transfer_item, parent, false);
            holder.orderSnView = (TextView) convertView.findViewById(R.id.sno);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.toDetail);
            holder.personInfoView = (PersonInfoView) convertView.findViewById(R.id.userPersonInfoView);
            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

            holder.orderTypeView = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.deptView = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
            holder.companyLayout = (LinearLayout) convertView.findViewById(R.id.ll_company);

            convertView.setTag(holder);
        } else {
            holder = (TransferViewHolder) convertView.getTag();
        }

        labels.clear();//这里必清空，要不然会重复

        // 用车类型标签
        LabelViewGroup.LabelItem label = CarStatusLabels.usageLabel(context, orders.get(position).getType());
        if (label != null) {
            labels.add(label);
        }

        // 入口类型标签
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry())
                && !TextUtils.equals("null", orders.get(position).getOrderEntry())
                && !TextUtils.equals(orders.get(position).getOrderEntry(), "TRANSFER_IN")) {
            // Reached only when the entry is non-empty, is not the text "null" and is not
            // TRANSFER_IN.
            LabelViewGroup.LabelItem labelEntry = CarStatusLabels.usageLabel(context, orders.get(position).getOrderEntry());
            if (labelEntry != null) {
                labels.add(labelEntry);
            }
        }

        // 维修标签
        if (orders.get(position).getOrderBusinessDTO() != null) {
            // The repair label needs a business DTO. Without one, the row has at most two labels.
            LabelViewGroup.LabelItem repairLabel = CarStatusLabels.usageLabel(context, orders.get(position).getOrderBusinessDTO().getIsRepair());
            if (repairLabel != null) {
                labels.add(repairLabel);
            }
        }

        // Hiding the group when no labels were found stops a recycled row from showing the
        // previous row's labels.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }

        holder.orderSnView.setText(orders.get(position).getOrderSn());

        boolean isEnterpriseOrder;
        String orderType = orders.get(position).getOrderType();
        // Only the OWNCOMPANYCAR order type counts as an enterprise order, and that flag goes to
        // personInfoView.
        if (!JsonUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType)) {
            isEnterpriseOrder = true;
        } else {
            isEnterpriseOrder = false;
        }

        if (orders.get(position).getOrderUserList() != null) {
            // Copies each order user into a PersonInfoBean: real name, phone, duty as post and
            // organ name as company.
            List<PersonInfoBean> personInfoList = new ArrayList<>();
            for (OrderUserListBean orderUserListBean : orders.get(position).getOrderUserList()) {
                PersonInfoBean personInfoBean = new PersonInfoBean();
                personInfoBean.setName(orderUserListBean.getUserRealName());
                personInfoBean.setPhone(orderUserListBean.getUserPhone());
                personInfoBean.setPost(orderUserListBean.getUserDuty());
                personInfoBean.setCompany(orderUserListBean.getUserOrganName());
                personInfoList.add(personInfoBean);
            }
            holder.personInfoView.setPersonInfos(personInfoList, false, isEnterpriseOrder);
        } else {
            // Passes null rather than skipping the call, so a recycled row's old people are
            // replaced.
            holder.personInfoView.setPersonInfos(null, false, isEnterpriseOrder);
        }
        String fromOrgan = "";
        // The from organ stays empty when it is missing or the text "null".
        if (!TextUtils.isEmpty(orders.get(position).getFromOrganName())
                && !TextUtils.equals("null", orders.get(position).getFromOrganName())) {
            fromOrgan = orders.get(position).getFromOrganName();
        }
        String toOrgan = "";
        // The to organ is dropped, and its layout hidden, when it is empty or contains "null"
        // anywhere, for example "A null". Otherwise it is wrapped in the left and right quotation
        // mark strings.
        if (!TextUtils.isEmpty(orders.get(position).getToOrganName())
                && !TextUtils.equals("null", orders.get(position).getToOrganName())
                && !orders.get(position).getToOrganName().contains("null")) {
            toOrgan = context.getString(R.string.leftquotationmarks) + orders.get(position).getToOrganName() + context.getString(R.string.rightquotationmarks);
            holder.companyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.companyLayout.setVisibility(View.GONE);
        }
        holder.deptView.setText(fromOrgan);
        holder.companyView.setText(toOrgan);

        // The map is parsed again on every bind from the latest filterText.
        Map<String, Object> orderTypeMap = JsonUtils.jsonToMap(filterText);
        OrderBusinessDTO orderBusinessDTO = orders.get(position).getOrderBusinessDTO();
        String orderStatus = "";
        // Looks up the business status code in the parsed map. With no business DTO or no map, the
        // shown text stays empty.
        if (orders.get(position).getOrderBusinessDTO() != null && orderBusinessDTO != null) {
            String status = orderBusinessDTO.getOrderStatus();
            if (orderTypeMap != null) {
                // A status missing from the map yields null here.
                orderStatus = (String) orderTypeMap.get(status);
            }
        }
        holder.orderTypeView.setText(orderStatus);

        // Opens the detail activity for the order at this row's position, with the flag false.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewRentDiaoduSendingDetailsActivity.start(context, orders.get(position), false);
            }
        });
        return convertView;
    }
}
