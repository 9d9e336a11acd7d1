/*
 * Static checks for driver tasks. They decide whether the current order conflicts with the task
 * list, whether another order is already started, and which other order to show. They also decide
 * whether an action is allowed yet within an advance window before service start, and look up
 * attribute config beans by their cnfDesc. The methods share no state. The literal string "null"
 * is treated like an empty value throughout.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 司机任务相关的业务判断工具类
 */
public class DriverTaskChecker {

    /**
     * 判断订单列表中是否存在与当前订单冲突的订单，当前订单状态为START时直接返回true
     */
    public static boolean hasConflictingOrder(DriverTaskBean orderData, List<DriverTaskBean> orderDataList, String nowDateStr) {
        // A null or empty list never counts as a conflict, even when the current order is in START
        // status.
        if (orderDataList == null || orderDataList.size() == 0) {
            return false;
        }
        // orderData must not be null. thisOrderId stays "" when there is no base DTO or order id.
        DriverTaskBean.OrderBaseDTOBean orderBaseDTO = orderData.getOrderBaseDTO();
        String orderCarStatus = orderData.getOrderCarStatus();
        String thisOrderId = "";
        if (orderBaseDTO != null) {
            if (orderBaseDTO.getOrderId() != null) {
                thisOrderId = orderBaseDTO.getOrderId() + "";
            }
        }

        Date nowDate = DateUtils2.parseDate(nowDateStr);
        // An order already in START status counts as a conflict without the list being examined.
        if (!TextUtils.isEmpty(orderCarStatus) && !"null".equals(orderCarStatus) && "START".equals(orderCarStatus)) {
            return true;
        } else {
            boolean hasConflict = false;
            // Walks the list in order. Each entry must be the current order or start after now.
            // The first entry that is neither returns false at once. Example: [current order,
            // order starting tomorrow] returns true, and [order that started yesterday, ...]
            // returns false at the first entry.
            for (DriverTaskBean orderData2 : orderDataList) {
                DriverTaskBean.OrderBaseDTOBean orderBaseDTO2 = orderData2.getOrderBaseDTO();
                String otherOrderId = "";
                String startTimeStr = null;
                // The start time is read only when an order id is present, so entries without an
                // id or a start time are skipped.
                if (orderBaseDTO2 != null) {
                    if (orderBaseDTO2.getOrderId() != null) {
                        otherOrderId = orderBaseDTO2.getOrderId();
                        startTimeStr = orderBaseDTO2.getStartTime();
                    }
                }
                if (TextUtils.isEmpty(startTimeStr) || "null".equals(startTimeStr)) {
                    continue;
                }
                // If either date fails to parse, only a matching order id can count as a conflict.
                Date otherOrderStartTimeDate = DateUtils2.parseDate(startTimeStr);

                //当前订单本身，或开始时间晚于当前时间的订单
                if (thisOrderId.equals(otherOrderId)
                        || (nowDate != null && otherOrderStartTimeDate != null && nowDate.before(otherOrderStartTimeDate))) {
                    hasConflict = true;
                } else {
                    //遇到不满足条件的订单即返回false
                    return false;
                }
            }
            // True only if at least one entry qualified and none failed. A list with only skipped
            // entries returns false.
            return hasConflict;
        }
    }

    /**
     * 判断列表中是否存在状态为START且订单号与指定订单不同的订单
     */

    public static boolean hasOngoingOtherOrder(String startedOrderKey, List<DriverTaskBean> orderDataList) {
        // Declared outside the loop, so an entry without an order id reuses the id of the previous
        // entry. Both startedOrderKey and orderDataList must be non-null.
        String thisOrderId = "";
        for (DriverTaskBean orderData2 : orderDataList) {
            DriverTaskBean.OrderBaseDTOBean orderBaseDTO2 = orderData2.getOrderBaseDTO();
            String orderCarStatus = orderData2.getOrderCarStatus();
            if (orderBaseDTO2 != null) {
                if (orderBaseDTO2.getOrderId() != null) {
                    thisOrderId = orderBaseDTO2.getOrderId() + "";
                }
            }
            if (!TextUtils.isEmpty(orderCarStatus) && !"null".equals(orderCarStatus) && "START".equals(orderCarStatus)
                    && !startedOrderKey.equals(thisOrderId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回与当前订单不同的另一订单，另一订单为空、订单号为空或与当前订单相同时返回null
     *
     */
    public static DriverTaskBean getOtherOrder(DriverTaskBean todayOrderData, DriverTaskBean otherData) {
        if (otherData == null) {
            return null;
        }

        // Compares the top-level order ids of the beans, not the ids in the base DTOs.
        // todayOrderData must be non-null.
        String orderId = todayOrderData.getOrderId();
        String otherId = otherData.getOrderId();
        if (TextUtils.isEmpty(otherId) || "null".equals(otherId) || otherId.equals(orderId)){
            return null;
        }
        return otherData;
    }


    /**
     * Returns false only when both strings are present, the advance limit is non-zero, service has
     * not started, and more than the allowed minutes remain. Example: offTime "1" gives 30
     * minutes. A start 45 minutes away gives a diff of 2,700,000 ms, which is at least 1,800,000,
     * so the result is false. A start 20 minutes away, or one already past, gives true.
     */
    public static boolean isWithinAllowedWindow(String offTime, String startDate){
        boolean isButtonClick = true;
        if (!TextUtils.isEmpty(offTime)&& !"null".equals(offTime)
                && !TextUtils.isEmpty(startDate)&& !"null".equals(startDate)) {
            int allowMinutes = toMinutes(offTime);
            Date serviceStartTimeDate = DateUtils2.parseDate(startDate);
            // Now is round-tripped through DateUtils2 formatting, so it has the same precision as
            // the parsed start date.
            Date nowDate = DateUtils2.parseDate(DateUtils2.currentDateString());
            long diff = serviceStartTimeDate.getTime() - nowDate.getTime();
            boolean status = nowDate.before(serviceStartTimeDate);
            Log.d("---tasklog---", "status: " + status + " diff: " + diff);
            //无时间限制，或距服务开始时间的差值小于允许提前的时间，即可点击
            if (allowMinutes == 0 || (nowDate.before(serviceStartTimeDate) && (diff < allowMinutes * 60 * 1000 && diff >= 0))) {
                isButtonClick = true;
            } else {
                //有时间限制，但是又提前于allowTime的时间之前，即不能点击
                if (nowDate.before(serviceStartTimeDate)) {
                    isButtonClick = false;
                }



            }
        }
        return isButtonClick;
    }

    /**
     * Maps the codes "0" to "5" to 0, 30, 60, 120, 150 and 180 minutes. Empty, "null" and any
     * other value give 0, which isWithinAllowedWindow treats as no limit.
     */
    public static int toMinutes(String strNum){
        int time = 0;
        if(TextUtils.isEmpty(strNum) || TextUtils.equals("null",strNum) || TextUtils.equals("0",strNum)){
            time = 0;
        }else if(TextUtils.equals("1",strNum)){
            time = 30;
        }else if(TextUtils.equals("2",strNum)){
            time = 60;
        }else if(TextUtils.equals("3",strNum)){
            time = 120;
        }else if(TextUtils.equals("4",strNum)){
            time = 150;
        }else if(TextUtils.equals("5",strNum)){
            time = 180;
        }
        return time;
    }

    /**
     * 根据"字段说明"在属性列表中查找对应的属性对象
     * @param context 上下文
     * @param attrMap 属性列表
     * @param findAttrName 字段说明
     * @return 找到的属性对象，未找到时返回新建的空对象
     */
    public static DriverTaskAddAttrsBean findAttrByDesc(Context context, HashMap<Integer, DriverTaskAddAttrsBean> attrMap, String findAttrName){
        // Returns a new empty bean instead of null when nothing matches. With duplicate
        // descriptions, the one returned depends on HashMap key order. The attribute values must
        // be non-null.
        DriverTaskAddAttrsBean findAttr = new DriverTaskAddAttrsBean();
        for (Integer key : attrMap.keySet()) {
            final DriverTaskAddAttrsBean attr = attrMap.get(key);
            String name = attr.getCnfDesc();
            if(findAttrName.equals(name)){
                findAttr = attrMap.get(key);
                break;
            }
        }
        return findAttr;
    }

    /**
     * Returns the flag of the first entry whose cnfDesc matches, or "" when none does. cnfDesc
     * must be non-null.
     */
    public static String getRequireFlag(List<DriverTaskAddAttrsBean> attrList, String cnfDesc) {
        for (DriverTaskAddAttrsBean attrBean : attrList) {
            String name = attrBean.getCnfDesc();
            if (cnfDesc.equals(name)) {
                return attrBean.getIsRequire();
            }
        }
        return "";
    }

    /**
     * Works the same way as getRequireFlag but returns the isShow flag.
     */
    public static String getShowFlag(List<DriverTaskAddAttrsBean> attrList, String cnfDesc) {
        for (DriverTaskAddAttrsBean attrBean : attrList) {
            String name = attrBean.getCnfDesc();
            if (cnfDesc.equals(name)) {
                return attrBean.getIsShow();
            }
        }
        return "";
    }

    /**
     * 剔除列表中指定cnfDesc的属性
     */
    public static List<DriverTaskAddAttrsBean> filterAttrsExcluding(List<DriverTaskAddAttrsBean> attrList,String cnfDesc1,String cnfDesc2) {
        // Builds a new list in the original order and leaves the input unchanged. Both
        // descriptions must be non-null.
        List<DriverTaskAddAttrsBean> result = new ArrayList<>();
        for (DriverTaskAddAttrsBean attrBean : attrList) {
            String name = attrBean.getCnfDesc();
            if (!cnfDesc1.equals(name) && !cnfDesc2.equals(name)) {
                result.add(attrBean);
            }
        }
        return result;
    }

    public static boolean allAttrsHidden(List<DriverTaskAddAttrsBean> attrList) {
        //空列表返回false
        boolean allHidden = false;
        // True only for a non-empty list where no entry has isShow exactly "YES". A null or any
        // other value counts as hidden.
        for (DriverTaskAddAttrsBean attrBean : attrList) {
            String isShow = attrBean.getIsShow();
            if ("YES".equals(isShow)) {
                return false;
            }
            allHidden = true;
        }
        return allHidden;
    }
}
