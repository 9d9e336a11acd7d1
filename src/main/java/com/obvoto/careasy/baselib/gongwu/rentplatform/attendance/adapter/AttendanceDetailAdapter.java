/*
 * Binds one attendance-exception entry per row, showing the report date and a state label joined
 * to its count. convert passes the work to the protected bindDetail.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceExcpDetailWithState;

public class AttendanceDetailAdapter extends BaseQuickAdapter<AttendanceExcpDetailWithState, BaseViewHolder> {

    public AttendanceDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindDetail(BaseViewHolder holder, AttendanceExcpDetailWithState detailWithState) {
        holder.setText(R.id.txt_time, detailWithState.getReportDate());
        // No separator is inserted, so a state S with count 2 becomes "S2次".
        holder.setText(R.id.txt_state, detailWithState.getState() + detailWithState.getCounts() + "次");
    }
    @Override
    protected void convert(BaseViewHolder helper, AttendanceExcpDetailWithState item) {
        bindDetail(helper, item);
    }
}
