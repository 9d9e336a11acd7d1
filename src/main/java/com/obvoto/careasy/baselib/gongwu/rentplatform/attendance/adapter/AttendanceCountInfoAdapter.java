/*
 * Binds one shift row of an attendance summary list, filling a state icon, a rule-time label, a
 * clock-in label and an optional status badge from each DailyShiftsBean. BaseQuickAdapter calls
 * convert for each row, and convert hands the work to the protected bindDailyShift. Missing
 * values, whether empty or the literal text "null", fall back to a label without a time or a
 * hidden badge.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceCountInfoBean;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

public class AttendanceCountInfoAdapter extends BaseQuickAdapter<AttendanceCountInfoBean.ModelBean.DailyShiftsBean, BaseViewHolder> {
    public AttendanceCountInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 绑定每一班次的数据
     */
    protected void bindDailyShift(BaseViewHolder holder, AttendanceCountInfoBean.ModelBean.DailyShiftsBean bean) {
        String ruleTime = bean.getRuleTime();
        // Clock type 1 is shown as start of work, with the go-to-work icon and the 上班时间 prefix.
        // Every other value, including 0 or any unknown type, is shown as end of work.
        if (1 == bean.getClockType()) {
            holder.setImageResource(R.id.img_state, R.drawable.go_to_work_icon);
            // An empty string and the text "null" both count as missing, so the label shows only
            // the prefix. For example, it shows "上班时间" rather than "上班时间" followed by the rule
            // time.
            if ("null".equals(ruleTime) || TextUtils.isEmpty(ruleTime)) {
                holder.setText(R.id.txt_rule_time, "上班时间");
            } else {
                holder.setText(R.id.txt_rule_time, "上班时间" + ruleTime);
            }
        } else {
            holder.setImageResource(R.id.img_state, R.drawable.go_off_work_icon);
            if ("null".equals(ruleTime) || TextUtils.isEmpty(ruleTime)) {
                holder.setText(R.id.txt_rule_time, "下班时间");
            } else {
                holder.setText(R.id.txt_rule_time, "下班时间" + ruleTime);
            }
        }
        String clockTime = bean.getClockTime();
        // Without a clock time the row shows the not-arrived string resource; otherwise the
        // arrive-title string is placed directly in front of the raw clock time.
        if ("null".equals(clockTime) || TextUtils.isEmpty(clockTime)) {
            holder.setText(R.id.txt_sign_time, R.string.attendance_no_arrive_title);
        } else {
            holder.setText(R.id.txt_sign_time, mContext.getString(R.string.attendance_arrive_time_title) + clockTime);
        }
        GradientDrawable drawable;
        Resources resources = mContext.getResources();
        TextView txtStatus = (TextView)holder.getView(R.id.txt_status);
        String status = bean.getStatus();
        if ("null".equals(status) || TextUtils.isEmpty(status)) {
            // setGone here takes a visibility flag: false hides the badge, and the true below
            // shows it.
            holder.setGone(R.id.txt_status, false);
        } else {
            txtStatus.setText(status);
            holder.setGone(R.id.txt_status, true);
            // Status type 1 colors the badge with color_3DCC6D and every other type uses C4. The
            // text color always matches the last color passed to the shape, and drawable is
            // assigned in both branches before it is applied.
            switch (bean.getStatusType()) {
                case 1:
                    drawable = ShapeUtils.createStrokedShape(0, resources.getColor(R.color.white),
                            DensityUtils.dpToPx(mContext, 7.0F), 1, resources.getColor(R.color.color_3DCC6D));
                    txtStatus.setTextColor(resources.getColor(R.color.color_3DCC6D));
                    break;
                default:
                    drawable = ShapeUtils.createStrokedShape(0, resources.getColor(R.color.white),
                            DensityUtils.dpToPx(mContext, 7.0F), 1, resources.getColor(R.color.C4));
                    txtStatus.setTextColor(resources.getColor(R.color.C4));
                    break;
            }
            txtStatus.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceCountInfoBean.ModelBean.DailyShiftsBean item) {
        bindDailyShift(helper, item);
    }
}
