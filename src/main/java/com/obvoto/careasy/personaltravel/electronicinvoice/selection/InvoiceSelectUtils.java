/*
 * Keeps a two-level selection of invoice groups and their child orders consistent, draws the
 * select-all checkbox, and sums what is selected. toggleAll flips the caller-held select-all state
 * and writes it into every group and child. toggleChild flips one child, sets that group's flag
 * from its children and reports whether all groups are selected. getSelectedSummary walks every
 * child and returns the selected count and fee total as strings.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.selection;

import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceBean;

import java.util.List;

public class InvoiceSelectUtils {
    /**
     * isAllCheck is the caller's current state. The flipped value is drawn on checkAll, written
     * into every group and child, and returned so the caller can store it. Nothing is read back
     * from the list, so passing an outdated state gives the wrong toggle.
     */
    public static boolean toggleAll(List<InvoiceBean> list, boolean isAllCheck, ImageView checkAll) {
        isAllCheck = !isAllCheck; //点击后改变现有全选状态
        setCheckboxImage(isAllCheck, checkAll);

        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsGroupSelected(isAllCheck);
            for (int j = 0; j < list.get(i).getInvoiceOnlineCarOrderDTOList().size(); j++) {
                list.get(i).getInvoiceOnlineCarOrderDTOList().get(j).setIsChildSelected(isAllCheck);
            }
        }
        return isAllCheck;
    }

    /**
     * Adds one per child in every group, whether selected or not, so the result is the total child
     * count. For example, groups of 2 and 3 children give 5.
     */
    public static int countChildren(List<InvoiceBean> list){
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getInvoiceOnlineCarOrderDTOList().size(); j++) {
                String orderFee = "1";
                num = Integer.valueOf(orderFee)+num;

            }
        }
        return num;
    }

    //子项被选，子项全部被选的时候，并不代表所有组项全部被选
    public static boolean toggleChild(List<InvoiceBean> list, int groupPosition, int childPosition) {
        // Both indices must be in range. The group flag is set to true only when all of that
        // group's children are now selected. The return value tells the caller whether every group
        // is selected, which drives the select-all checkbox.
        boolean isSelect = !list.get(groupPosition).getInvoiceOnlineCarOrderDTOList().get(childPosition).isChildSelected(); //子项点选或取消选择,取反上次状态
        list.get(groupPosition).getInvoiceOnlineCarOrderDTOList().get(childPosition).setIsChildSelected(isSelect);  //设置新状态
        boolean isCheckAll = allChildrenSelected(list.get(groupPosition).getInvoiceOnlineCarOrderDTOList());//子项全部被选
        list.get(groupPosition).setIsGroupSelected(isCheckAll);
        return allGroupsSelected(list);//组项全部被选
    }


    /**
     * Stops at the first unselected child. An empty list yields true.
     */
    private static boolean allChildrenSelected(List<InvoiceBean.InvoiceOnlineCarOrderDTOListBean> children) {
        boolean isCheckAll = true;
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).isChildSelected()) {
                isCheckAll = true;
            } else {
                isCheckAll = false;
                break;
            }
        }
        return isCheckAll;
    }


    /**
     * Uses the same early-exit scan over the group flags, so an empty group list also yields true.
     */
    private static boolean allGroupsSelected(List<InvoiceBean> list) {
        boolean isCheckAll = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isGroupSelected()) {
                isCheckAll = true;
            } else {
                isCheckAll = false;
                break;
            }
        }
        return isCheckAll;
    }

    /**
     * Returns isSelect unchanged so the call can be used inline.
     */
    public static boolean setCheckboxImage(boolean isSelect, ImageView view) {
        if (isSelect) {
            view.setImageResource(R.drawable.car_easy_list_control_checkbox_selected);
        } else {
            view.setImageResource(R.drawable.car_easy_list_control_checkbox_normal);
        }
        return isSelect;
    }


    public static String[] getSelectedSummary(List<InvoiceBean> list){   //获取选中子项的数量与总金额
        // num stays "0" when nothing is selected. Each selected child adds 1 to the count and its
        // fee times "1" to money, so two selected children give num "2" and money the sum of their
        // two fees.
        int getsum = 0;
        String num = "0";
        String money = "";
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getInvoiceOnlineCarOrderDTOList().size(); j++) {
                if (list.get(i).getInvoiceOnlineCarOrderDTOList().get(j).isChildSelected()) {
                    // The fee is turned into text by concatenation because DecimalUtils takes
                    // string operands.
                    String orderFee = list.get(i).getInvoiceOnlineCarOrderDTOList().get(j).getOrderFee()+"";
                    String fee = "1";
                    money = DecimalUtils.add(money,DecimalUtils.multiply(orderFee,fee));//小数点乘法

                    getsum = Integer.valueOf(fee) + getsum;
                    num = getsum + "";


                }

            }
        }

        // Index 0 holds the selected count and index 1 the fee total.
        String[] summary = new String[2];
        summary[0] = num;
        summary[1] = money;

        return summary;
    }


}
