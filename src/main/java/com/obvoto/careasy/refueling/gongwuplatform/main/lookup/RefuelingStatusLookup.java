/*
 * Turns refueling status codes into display text and icons. The order-status codes NEWAPPLY,
 * EXAMINING, REJECT, EXAMINED, SETOUT, ARRIVE, TOBECONFIRMED, FINISHED and CANCEL drive
 * getStatusText and getStatusIcon. getPayStatusText uses a different code set: NEWAPPLY, REJECT,
 * APPROVE, GOFUEL, ARRIVESATAION, TOBECONFIRMED and SUCCESS. The text comes from string resources
 * through the given Context. A name-to-description status map is also kept; it is filled once from
 * the BackEnum's status list through setStatusList.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import android.content.Context;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefuelingStatusLookup {
    private static RefuelingStatusLookup instance;
    private Map<String, Object> statusMap;

    private RefuelingStatusLookup() {
    }

    public static RefuelingStatusLookup getInstance() {
        if (instance == null) {
            instance = new RefuelingStatusLookup();
        }
        return instance;
    }

    /**
     * 状态中英文转换匹配
     */
    public void setStatusMap(Map<String, Object> map) {
        // The first non-empty map is kept from then on. A null or empty current map can still be
        // replaced.
        if (this.statusMap == null || this.statusMap.isEmpty()) {
            this.statusMap = map;
        }
    }

    public void setStatusList(List<NameDesBean> list) {
        if (list != null) {
            // A fresh map is built on each call, and a later entry with a duplicate name
            // overwrites an earlier one. A null list changes nothing.
            Map<String, Object> map = new HashMap<>();
            for (NameDesBean bean : list) {
                map.put(bean.getName(), bean.getDesc());
            }
            setStatusMap(map);
        }
    }

    /**
     * 状态显示文字
     */
    public String getStatusText(Context context, String status) {
        // A null or unknown status keeps "--". For example, "FINISHED" returns the hascomplete
        // string and "APPROVE" returns "--", because APPROVE belongs only to the pay status set.
        String result = "--";
        if (status != null) {
            switch (status) {
                case "NEWAPPLY":    //新申请（刚提交还未审核）
                    result = context.getString(R.string.refueling_new_apply);
                    break;
                case "EXAMINING":   //审核中
                    result = context.getString(R.string.waitcheck);
                    break;
                case "REJECT":      //已拒绝
                    result = context.getString(R.string.send_back_car);
                    break;
                case "EXAMINED":    //待实施
                    result = context.getString(R.string.refueling_pass_check);
                    break;
                case "SETOUT":      //出发
                    result = context.getString(R.string.refueling_oil_pass_gofuel);
                    break;
                case "ARRIVE":      //到达站点
                    result = context.getString(R.string.refueling_oil_pass_arrivesataion);
                    break;
                case "TOBECONFIRMED":   //待确认
                    result = context.getString(R.string.waitcconfirmed);
                    break;
                case "FINISHED":    //已完成
                    result = context.getString(R.string.hascomplete);
                    break;
                case "CANCEL":    //已取消
                    result = context.getString(R.string.yichexiao);
                    break;
                default:
                    break;
            }
        }
        return result;
    }


    /**
     * Callers must pass a non-null status, because a switch on a null String throws
     * NullPointerException; getStatusText instead checks for null. NEWAPPLY shows the waitcheck
     * string here but refueling_new_apply in getStatusText.
     */
    public String getPayStatusText(Context context, String status) {
        String result = "--";
        switch (status) {
            case "NEWAPPLY":    //新申请（刚提交还未审核）
                result = context.getString(R.string.waitcheck);
                break;
            case "REJECT":      //已拒绝
                result = context.getString(R.string.refueling_oil_sendback);
                break;
            case "APPROVE":    //待实施
                result = context.getString(R.string.oil_pass_shenhe);
                break;
            case "GOFUEL":      //出发
                result = context.getString(R.string.refueling_oil_pass_gofuel);
                break;
            case "ARRIVESATAION":      //到达站点
                result = context.getString(R.string.refueling_oil_pass_arrivesataion);
                break;
            case "TOBECONFIRMED":   //待确认
                result = context.getString(R.string.waitcconfirmed);
                break;
            case "SUCCESS":    //已完成
                result = context.getString(R.string.refueling_oil_confirm);
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * 根据状态显示图标
     */
    public int getStatusIcon(String status) {
        // The new-submission icon is both the starting value and the default, so an empty status
        // (as JsonUtils.isEmpty judges it) and an unknown code both end up with it.
        int result = R.drawable.refueling_order_new_submmit_icon;
        if (!JsonUtils.isEmpty(status)) {
            switch (status) {
                case "NEWAPPLY":    //新申请（刚提交还未审核）
                    result = R.drawable.refueling_order_new_submmit_icon;
                    break;
                case "EXAMINING":   //审核中
                    result = R.drawable.refueling_order_checking_icon;
                    break;
                case "REJECT":      //已拒绝
                    result = R.drawable.refueling_order_back_icon;
                    break;
                case "EXAMINED":    //待实施
                    // EXAMINED and FINISHED share the approved icon, so the icon alone cannot tell
                    // those two states apart.
                    result = R.drawable.refueling_order_approved_icon;
                    break;
                case "SETOUT":      //出发
                    result = R.drawable.refueling_order_director_icon;
                    break;
                case "ARRIVE":      //到达站点
                    result = R.drawable.refueling_order_arriving_icon;
                    break;
                case "TOBECONFIRMED":   //待确认
                    result = R.drawable.refueling_order_waiting_icon;
                    break;
                case "FINISHED":    //已完成
                    result = R.drawable.refueling_order_approved_icon;
                    break;
                case "CANCEL":    //已取消
                    result = R.drawable.refueling_order_cancel_icon;
                    break;
                default:
                    result = R.drawable.refueling_order_new_submmit_icon;
                    break;
            }
        }

        return result;
    }
}
