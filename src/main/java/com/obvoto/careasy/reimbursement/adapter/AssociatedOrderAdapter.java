/*
 * Shows a list of order beans as rows with the fee total, order number, time, route, car number,
 * mileage, a selection checkbox and a button to add or change extra fees. One shared click
 * listener handles every row click by view id, and each clickable view is tagged with its row
 * position. Selection changes go through SelectionUtils. refreshSelection then recomputes each
 * order's total, redraws the select-all icon and reports a summary pair to the SelectionListener.
 * Totals are written back into the order beans, and this is the same list handed to the fee editor
 * activity.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.activity.ReimbursementAddOtherFeeActivity;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.AssociatedOrderBean;
import com.obvoto.careasy.reimbursement.calc.SelectionListener;
import com.obvoto.careasy.reimbursement.calc.SelectionUtils;

import java.util.List;

public class AssociatedOrderAdapter extends BaseAdapter {
    private List<AssociatedOrderBean.OrderCarDTOListBean> orders;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Icon that sits outside the rows; refreshSelection switches it between the selected and
     * normal checkbox images.
     */
    private ImageView selectAllIcon;

    /**
     * Holds the last result returned by a SelectionUtils toggle; it is passed back into toggleAll
     * and reported by notifySelectionChanged.
     */
    private boolean allSelected = false;

    private SelectionListener selectionListener;



    public AssociatedOrderAdapter(Context context, List<AssociatedOrderBean.OrderCarDTOListBean> orders, ImageView selectAllIcon) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.selectAllIcon = selectAllIcon;
    }

    /**
     * Replaces the list and at once recomputes totals, the select-all icon and the summary; rows
     * redraw only when notifyDataSetChanged is called afterwards.
     */
    public void setOrders(List<AssociatedOrderBean.OrderCarDTOListBean> orders) {
        this.orders = orders;
        refreshSelection(orders);
    }

    /**
     * 查看详情
     */
    private void openOtherFeeEditor(View view) {
        // The tag is the row position set in bindView, so the editor gets that row's bean together
        // with the whole list.
        int id = (int) view.getTag();
        AssociatedOrderBean.OrderCarDTOListBean dtoListBean = orders.get(id);
        ReimbursementAddOtherFeeActivity.start(context, dtoListBean, orders);
    }

    /**
     * 刷新选择
     */
    public void refreshSelection(List<AssociatedOrderBean.OrderCarDTOListBean> list) {
        if (SelectionUtils.isAllSelected(list)) {
            selectAllIcon.setImageResource(R.drawable.car_easy_list_control_checkbox_selected);
        } else {
            selectAllIcon.setImageResource(R.drawable.car_easy_list_control_checkbox_normal);
        }
        // Totals are written into each bean before calculateSummary runs, so every bean holds a
        // fresh total by the time the summary is built.
        for (int i = 0; i < list.size(); i++) {
            // 计算并写回每个订单的总费用
            calculateTotalFee(list.get(i));
        }
        String summary[] = SelectionUtils.calculateSummary(list);
        // No callback fires when no listener is set or no summary comes back; otherwise the two
        // summary entries go to onTotalChanged in that order.
        if (selectionListener != null && summary != null) {
            selectionListener.onTotalChanged(summary[0], summary[1]);
        }
    }

    /**
     * 点击选择图标
     */
    private void onSelectClick(View v) {
        // Order matters here: the toggle updates the beans, the listener learns the new
        // all-selected state, totals and summary are rebuilt, and only then are the rows redrawn
        // so each icon shows the new state.
        int tag = (int) v.getTag();
        allSelected = SelectionUtils.toggleSelect(orders, tag);
        notifySelectionChanged();
        refreshSelection(orders);
        notifyDataSetChanged();
    }

    /**
     * Single listener shared by all rows; it branches on the clicked view's id, and the
     * change-fee, add-fee and detail ids all open the same editor for the row stored in the view's
     * tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_selector) {
                onSelectClick(v);
            } else if (id == R.id.iv_selector_all) {
                // bindView never attaches the listener to this id, so this branch runs only for a
                // view given the listener through getClickListener; the cast expects that view to
                // be an ImageView.
                allSelected = SelectionUtils.toggleAll(orders, allSelected, (ImageView) v);
                refreshSelection(orders);
                notifyDataSetChanged();
            } else if (id == R.id.bt_change_other_fee) {
                openOtherFeeEditor(v);
            } else if (id == R.id.bt_add_other_fee) {
                openOtherFeeEditor(v);
            } else if (id == R.id.ll_detail) {
                openOtherFeeEditor(v);
            }
        }
    };

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(allSelected);
        }
    }

    private void bindView(ViewHolder holder, final int i) {
        AssociatedOrderBean.OrderCarDTOListBean orderCarDTOListBean = orders.get(i);
        if (orderCarDTOListBean != null) {
            // Computing the total here also writes it back into the bean on every bind. A total of
            // zero or below shows as "0.00"; for fees "10" and "5.5" the total 15.5 is passed to
            // CommonUtils.formatMoney.
            String totalOrderFee = calculateTotalFee(orderCarDTOListBean);
            if (Double.valueOf(totalOrderFee) > 0) {
                holder.costView.setText(CommonUtils.formatMoney(Double.valueOf(totalOrderFee)));

            } else {
                holder.costView.setText("0.00");
            }
            AssociatedOrderBean.OrderCarDTOListBean.OrderBaseDTO orderBaseDTO = orderCarDTOListBean.getOrderBaseDTO();
            // The order number is set only when the base DTO exists.
            if (orderBaseDTO != null) {
                holder.orderNumView.setText(StringDefaults.orEmpty(orderBaseDTO.getOrderSn()));
            }

            holder.timeView.setText(StringDefaults.orEmpty(orderCarDTOListBean.getStartTime()));
            holder.startAddressView.setText(StringDefaults.orEmpty(orderCarDTOListBean.getStartAddress()));
            holder.endAddressView.setText(StringDefaults.orEmpty(orderCarDTOListBean.getEndAddress()));
            holder.carNoView.setText(StringDefaults.orEmpty(orderCarDTOListBean.getCarNo()));
            // Mileage text must parse as a double or Double.valueOf throws; an empty value shows
            // "0.00" followed by the same unit string.
            if (!JsonUtils.isEmpty(orderCarDTOListBean.getTotalMile())) {
                holder.mileageView.setText(CommonUtils.formatMoney(Double.valueOf(orderCarDTOListBean.getTotalMile())) + context.getResources().getString(R.string.gonglistr));
            } else {
                holder.mileageView.setText("0.00" + context.getResources().getString(R.string.gonglistr));
            }
            boolean isSelected = orderCarDTOListBean.isSelect();
            SelectionUtils.setSelectIcon(isSelected, holder.selectIcon);
            // Each clickable view carries its row position as a tag, which the click handlers read
            // back to find the order.
            holder.selectIcon.setTag(i);
            holder.selectIcon.setOnClickListener(clickListener);

            //根据isEdit设置隐藏
            holder.changeFeeButton.setTag(i);
            holder.addFeeButton.setTag(i);
            holder.changeFeeButton.setOnClickListener(clickListener);
            holder.addFeeButton.setOnClickListener(clickListener);

            holder.detailLayout.setTag(i);
            holder.detailLayout.setOnClickListener(clickListener);
            // Only one fee button is visible at a time: the change button when the order is in
            // edit state, the add button otherwise; both lead to the same editor.
            boolean edit = orderCarDTOListBean.isEdit();
            if (edit) {
                holder.addFeeButton.setVisibility(View.GONE);
                holder.changeFeeButton.setVisibility(View.VISIBLE);
            } else {
                holder.addFeeButton.setVisibility(View.VISIBLE);
                holder.changeFeeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the added-fee list to the per-car fee list, stores the sum as text in the bean's
     * totalFee and returns that text. The fee list must be non-null, while a null or empty car fee
     * list counts as zero. Fees "10" and "5.5" plus a car fee of 20 give 35.5, stored as "35.5".
     * Any set fee that is not a number makes Double.valueOf throw NumberFormatException.
     */
    private String calculateTotalFee(AssociatedOrderBean.OrderCarDTOListBean orderCarDTOListBean) {
        Double orderTotalFee = 0.0; //订单总费用
        Double orderCarItemTotalFee = 0.0; //单车费用总和
        Double orderOtherFee = 0.0; //新增其他费用

        List<AddProjectBean> feeList = orderCarDTOListBean.getFeeList();
        for (int i = 0; i < feeList.size(); i++) {
            if (!JsonUtils.isEmpty(feeList.get(i).getFee())) {
                orderOtherFee += Double.valueOf(feeList.get(i).getFee());
            }
        }
        List<AssociatedOrderBean.OrderCarDTOListBean.OrderCarFeeListBean> orderCarFeeList = orderCarDTOListBean.getOrderCarFeeList();
        if (orderCarFeeList != null && orderCarFeeList.size() > 0) {
            for (int i = 0; i < orderCarFeeList.size(); i++) {
                // The +"" turns a null fee into the text "null", which JsonUtils.isEmpty counts as
                // empty, so a null fee is skipped and Double.valueOf receives only a set fee.
                if (!JsonUtils.isEmpty(orderCarFeeList.get(i).getFee() + "")) {
                    orderCarItemTotalFee += Double.valueOf(orderCarFeeList.get(i).getFee());
                }
            }
        }

        orderTotalFee = orderOtherFee + orderCarItemTotalFee;
        orderCarDTOListBean.setTotalFee(String.valueOf(orderTotalFee));
        return String.valueOf(orderTotalFee);
    }

    private void initViews(View v, ViewHolder holder) {
        holder.selectIcon = (ImageView) v.findViewById(R.id.iv_selector);
        holder.orderNumView = (TextView) v.findViewById(R.id.tv_order_num);
        holder.costView = (TextView) v.findViewById(R.id.tv_cost);
        holder.timeView = (TextView) v.findViewById(R.id.tv_time);
        holder.startAddressView = (TextView) v.findViewById(R.id.tv_start_address);
        holder.endAddressView = (TextView) v.findViewById(R.id.tv_end_address);
        holder.carNoView = (TextView) v.findViewById(R.id.tv_car_num);
        holder.mileageView = (TextView) v.findViewById(R.id.tv_mileage);
        holder.changeFeeButton = (Button) v.findViewById(R.id.bt_change_other_fee);
        holder.addFeeButton = (Button) v.findViewById(R.id.bt_add_other_fee);
        holder.detailLayout = (LinearLayout) v.findViewById(R.id.ll_detail);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates the layout and keeps its ViewHolder in the view's tag; a recycled row
        // reuses that holder. In both cases bindView rewrites every field.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.reimbursement_associate_order_item, parent, false);
            initViews(view, holder);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        bindView(holder, i);
        return view;
    }

    private static final class ViewHolder {
        /** 是否选择 */
        private ImageView selectIcon;
        /** 订单编号 */
        private TextView orderNumView;
        /** 金额 */
        private TextView costView;
        /** 时间 */
        private TextView timeView;
        /** 开始地址 */
        private TextView startAddressView;
        /** 结束地址 */
        private TextView endAddressView;
        /** 车牌号 */
        private TextView carNoView;
        /** 公里数 */
        private TextView mileageView;
        /** 修改其他费用 */
        private Button changeFeeButton;
        /** 新增其他费用 */
        private Button addFeeButton;
        /** 详情布局 */
        private LinearLayout detailLayout;

    }

}
