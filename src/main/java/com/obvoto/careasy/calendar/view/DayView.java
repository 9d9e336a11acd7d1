/*
 * Shows a single calendar day cell: a vertical LinearLayout inflated from a layout holding a
 * day-number TextView and a description TextView. setDayInfo binds a DayCell by first coloring
 * both texts from the cell's weekIndex and state codes. It then lets setBackgroundStatus choose
 * the background and enabled flag from the cell's value, which can override the text color and
 * description. The bound DayCell is kept so click handlers can read it back.
 */
package com.obvoto.careasy.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.calendar.model.DayCell;

/**
 * 日期日单元格显示视图
 */
public final class DayView extends LinearLayout {

    // 显示节日描述
    private TextView descText;
    // 显示日几号
    private TextView dayText;
    // 日信息
    private DayCell dayInfo;

    public DayView(Context context) {
        super(context);
        initView(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View rootView = inflate(context, R.layout.calendar_layout_day_view, this);
        // White is only the starting background; setBackgroundStatus replaces it whenever a cell
        // with a value from 0 to 6 is bound.
        setBackgroundColor(Color.WHITE);
        descText = rootView.findViewById(R.id.tvDesc);
        dayText = rootView.findViewById(R.id.tvDay);
    }

    /**
     * 设置日几号信息
     *
     * @param info
     */
    public void setDayInfo(DayCell info) {
        // The DayCell bound before is recycled before it is replaced, so a caller must not keep
        // using a cell after binding another one here. info must not be null, because it is read
        // right away.
        if (getDayInfo() != null)
            getDayInfo().recycle();

        dayInfo = info;
        dayText.setText(info.getDayText());
        applyTextColor(dayText, info.getWeekIndex());
        descText.setText(info.getText());
        applyTextColor(descText, info.getState());
        // This runs last because values 1, 3, 4 and 5 overwrite the text colors chosen above, and
        // values 3 to 5 also replace the description with the cell's label.
        setBackgroundStatus(info);
    }

    public DayCell getDayInfo() {
        return dayInfo;
    }

    /**
     * 设置文本颜色
     *
     * @param textView
     * @param textViewValue
     */
    private void applyTextColor(TextView textView, int textViewValue) {
        // Codes 0, 2 and 6 give the invalid color, 1 gives the normal color and 3 to 5 give the
        // select color. Any other code leaves the current color, so a reused view keeps the color
        // from its previous cell.
        if (textViewValue == 0) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_invalid_color));
        } else if (textViewValue == 1) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_normal_color));
        } else if (textViewValue == 2) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_invalid_color));
        } else if (textViewValue == 3 || textViewValue == 4 || textViewValue == 5) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
        } else if (textViewValue == 6) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_invalid_color));
        }
    }

    /**
     * 设置背景状态
     *
     * @param dayInfo
     */
    private void setBackgroundStatus(DayCell dayInfo) {
        // Values 0, 2 and 6 set a plain color and enable the view. Value 1 sets the normal
        // background and disables the view, so taps stop reaching its click listener. Values 3 to
        // 5 give both texts the select color, show the label and use a range drawable; for
        // example, 4 uses calendar_day_shape_range_mbg.
        int state = dayInfo.getValue();
        if (state == 0) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_day_background_normal_color));
            setEnabled(true);
        } else if (state == 1) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_day_background_normal_color));
            // Code 1 resolves to the normal text color, while the description keeps the color
            // chosen from the cell's state.
            applyTextColor(dayText, dayInfo.getValue());
            setEnabled(false);
        } else if (state == 2) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_day_background_range_color));
            setEnabled(true);
        } else if (state == 3) {
            dayText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
            descText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
            descText.setText(dayInfo.getLabel());
            setBackgroundResource(R.drawable.calendar_day_shape_range_lbg);
        } else if (state == 4) {
            dayText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
            descText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
            descText.setText(dayInfo.getLabel());
            setBackgroundResource(R.drawable.calendar_day_shape_range_mbg);
        } else if (state == 5) {
            dayText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
            descText.setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
            descText.setText(dayInfo.getLabel());
            setBackgroundResource(R.drawable.calendar_day_shape_range_rbg);
        } else if (state == 6) {
            // The select text color is used as the background for value 6.
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendar_day_text_select_color));
            setEnabled(true);
        }
    }
}
