/*
 * Shows one month cell per item, with its month number followed by "月", and draws the background
 * and selected state from the item's default-selected and selected flags. Clicks go to the
 * AttendanceDateCallback set by the pager adapter, tagged with this adapter's pageIndex so the
 * callback can find the item across pages.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceMonthInfo;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.callback.AttendanceDateCallback;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

public class AttendanceMonthRecycleAdapter extends BaseQuickAdapter<AttendanceMonthInfo, BaseViewHolder> {

    private AttendanceDateCallback selectListener;
    /**
     * Index of the pager page this adapter serves, set by the pager adapter's constructor when the
     * adapter is created.
     */
    private int pageIndex;

    AttendanceMonthRecycleAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    void setSelectListener(AttendanceDateCallback listener) {
        this.selectListener = listener;
    }
    protected void bindMonth(final BaseViewHolder holder, AttendanceMonthInfo monthInfo) {
        holder.setText(R.id.tv_name, monthInfo.getMonth() + "月");
        // A new listener is attached on every bind. The position is read from the holder at click
        // time, so it follows the row's current adapter position.
        holder.getView(R.id.ll_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != selectListener) {
                    selectListener.onDateChosen(pageIndex, holder.getAdapterPosition());
                }
            }
        });
        TextView textView = (TextView) holder.getView(R.id.tv_name);
        // A default-selected month gets the light blue background first; if it is also selected,
        // the next branch replaces it with the c1 shape.
        if (monthInfo.isDefaultSelected()) {
            textView.setBackgroundDrawable(ShapeUtils.createStrokedShape(1, Color.parseColor("#d6e6fb"),
                    DensityUtils.dpToPx(mContext, 17.0F), 0,
                    Color.parseColor("#d6e6fb")));
        }
        if (monthInfo.isSelected()) {
            textView.setSelected(true);
            textView.setBackgroundDrawable(ShapeUtils.createStrokedShape(1,
                    mContext.getResources().getColor(R.color.c1),
                    DensityUtils.dpToPx(mContext, 17.0F), 0,
                    mContext.getResources().getColor(R.color.c1)));
        } else {
            // Only months that are neither selected nor default-selected are reset to white and
            // unselected. A default-selected month keeps the light background set above.
            if (!monthInfo.isDefaultSelected()) {
                textView.setSelected(false);
                textView.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, Color.WHITE,
                        DensityUtils.dpToPx(mContext, 0.0F), 0, Color.WHITE));
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceMonthInfo item) {
        bindMonth(helper, item);
    }
}
