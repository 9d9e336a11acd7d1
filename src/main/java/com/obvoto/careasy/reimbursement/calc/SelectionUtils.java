package com.obvoto.careasy.reimbursement.calc;

import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.reimbursement.bean.AssociatedOrderBean;

import java.util.List;

/** Choosing the orders of a reimbursement: one at a time or all, and the totals of the chosen. */
public class SelectionUtils {

    public static boolean isAllSelected(List<AssociatedOrderBean.OrderCarDTOListBean> orders) {
        if (orders == null || orders.isEmpty()) {
            return false;
        }
        for (AssociatedOrderBean.OrderCarDTOListBean order : orders) {
            if (!order.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /** {number of chosen orders, their total fee}. */
    public static String[] calculateSummary(List<AssociatedOrderBean.OrderCarDTOListBean> orders) {
        if (orders == null) {
            return null;
        }
        int count = 0;
        String total = "0";
        for (AssociatedOrderBean.OrderCarDTOListBean order : orders) {
            if (order.isSelect()) {
                count++;
                total = FeeCalculator.add(total, order.getTotalFee());
            }
        }
        return new String[]{String.valueOf(count), FeeCalculator.calculate(total, "1", 2)};
    }

    /** Flips the choice of one order; answers whether all are chosen now. */
    public static boolean toggleSelect(List<AssociatedOrderBean.OrderCarDTOListBean> orders, int index) {
        AssociatedOrderBean.OrderCarDTOListBean order = orders.get(index);
        order.setSelect(!order.isSelect());
        return isAllSelected(orders);
    }

    /** Chooses all orders, or none when all were chosen; answers the new state and shows it on the icon. */
    public static boolean toggleAll(List<AssociatedOrderBean.OrderCarDTOListBean> orders, boolean allSelected, ImageView icon) {
        boolean select = !allSelected;
        for (AssociatedOrderBean.OrderCarDTOListBean order : orders) {
            order.setSelect(select);
        }
        setSelectIcon(select, icon);
        return select;
    }

    public static void setSelectIcon(boolean selected, ImageView icon) {
        icon.setImageResource(selected ? R.drawable.car_easy_list_control_checkbox_selected
                : R.drawable.car_easy_list_control_checkbox_normal);
    }
}
