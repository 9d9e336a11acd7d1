/*
 * Binds a list of DateInfo days into a RecyclerView, inflating one cell layout per item and
 * styling each cell's SquareTextView from that day's flags. onBindViewHolder hands each position
 * to fillDayCell, which checks inMonth, then checkedIn, then signed, and sets the text, text color
 * and background to match. The constructor keeps the given list itself rather than a copy, and
 * getItemCount reads its size, so the adapter always reflects that same list.
 */
package com.obvoto.careasy.scheduledbus.view.buscalendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.scheduledbus.view.buscalendar.SquareTextView;
import com.obvoto.careasy.scheduledbus.view.buscalendar.bean.DateInfo;

import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

    /**
     * Caches the SquareTextView found by single_day_text_view so that binding does not search the
     * cell's view tree again.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {

        public final SquareTextView dayText;

        DayViewHolder(View itemView) {
            super(itemView);
            dayText = (SquareTextView) itemView.findViewById(R.id.single_day_text_view);
        }
    }

    /**
     * Used only to resolve color resources in fillDayCell; inflation uses the parent's context
     * instead.
     */
    private Context context;
    private List<DateInfo> days;

    public DayAdapter(Context context, List<DateInfo> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still lets the cell layout's layout params take effect.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_calendar_single_day, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, final int position) {
        fillDayCell(holder, position);
    }

    /**
     * 设置单个item内部的样式
     */
    public void fillDayCell(DayViewHolder holder, final int position) {
        // position must be a valid index into days, since List.get throws for any index outside
        // the list.
        DateInfo dateInfo = days.get(position);
        String ShowText;
        // Out-of-month days always land in the last branch: DateInfo.setInMonth(false) also clears
        // checkedIn and signed. Example: inMonth true, checkedIn false, signed true, day 7 gives
        // text "7" on car_easy_bus_sign_right_bg.
        if (dateInfo.isInMonth()){//判断当前日期是否在当前月份
            if (dateInfo.isCheckedIn()) {//判断当前日期是否在当前签到范围内
                if (dateInfo.isSigned()) {//判断在签到范围内的日期是否已签到
                    holder.dayText.setText("");//已签到,显示内容设为空
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.color_040404));
                    holder.dayText.setBackgroundResource(R.drawable.car_easy_check_in_signed);//已签到背景
                } else {
                    holder.dayText.setText("");//未签到,显示内容设为空
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.color_040404));
                    holder.dayText.setBackgroundResource(R.drawable.car_easy_check_in_today_sign);//未签到背景
                }
            } else {
                if (dateInfo.isSigned()) {//不在签到范围内但已标记的日期
                    // Concatenation turns the int into unpadded text, so day 5 shows "5", not the
                    // "05" that DateInfo.formatDate produces.
                    ShowText = dateInfo.getDay() + "";//显示日期号
                    holder.dayText.setText(ShowText);
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.color_040404));
                    holder.dayText.setBackgroundResource(R.drawable.car_easy_bus_sign_right_bg);//已标记日期的背景
                }else {
                    ShowText = dateInfo.getDay() + "";//显示日期号
                    holder.dayText.setText(ShowText);
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.color_040404));
                    holder.dayText.setBackgroundResource(R.drawable.car_easy_calendar_normal);//在当前月份,不在签到范围
                }
            }

        }else {
            ShowText = dateInfo.getDay() + "";//显示日期号
            holder.dayText.setText(ShowText);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.c11));
            holder.dayText.setBackgroundResource(R.drawable.car_easy_calendar_not_in_this_month);//不在当前月份
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
