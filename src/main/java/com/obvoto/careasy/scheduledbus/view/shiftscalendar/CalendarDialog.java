/*
 * Shows a bottom-anchored calendar dialog in which only dates found in a JSON-supplied map of
 * LineCycle entries can be picked, and reports the chosen entry's content to the host Activity.
 * newInstance stores two JSON strings as arguments. onCreate parses them with Gson into
 * lineCycleMap and the initially chosen lineCycle. onViewCreated then calls bindViews, which
 * limits scrolling to six months on either side of now, marks the initial lineCycle's date and
 * registers the calendar callbacks. The intercept callback blocks any day whose "yyyy-MM-dd" key
 * is missing from the map, and onCalendarSelect swaps in the matching map entry. The confirm
 * button sends lineCycle's content to the Activity, which must implement DateSelectListener.
 */
package com.obvoto.careasy.scheduledbus.view.shiftscalendar;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.utils.DateUtils;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineCycle;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom dialog with a calendar for picking a date that has a line cycle.
 */
public class CalendarDialog extends DialogFragment implements View.OnClickListener, com.haibin.calendarview.CalendarView.OnCalendarInterceptListener,
        com.haibin.calendarview.CalendarView.OnCalendarSelectListener, com.haibin.calendarview.CalendarView.OnMonthChangeListener,
        com.haibin.calendarview.CalendarView.OnYearChangeListener {

    private BigButton confirmButton;
    private com.haibin.calendarview.CalendarView calendarView;
    private ImageView closeImage;
    private DateSelectListener listener;
    private TextView dateText;
    /**
     * Keyed by "yyyy-MM-dd" text, as rebuilt in onCalendarIntercept and onCalendarSelect. It stays
     * null when there are no arguments.
     */
    private Map<String, LineCycle> lineCycleMap;
    /**
     * Starts as the parsed line_cycle argument and is replaced on each selection. Its content is
     * parsed as "yyyy-MM-dd" in bindViews and sent out on confirm.
     */
    private LineCycle lineCycle;

    /**
     * Both parameters are JSON text: dateMap must decode as a Map<String, LineCycle> and lineCycle
     * as a single LineCycle.
     */
    public static CalendarDialog newInstance(String dateMap, String lineCycle) {
        CalendarDialog fragment = new CalendarDialog();
        Bundle args = new Bundle();
        args.putString("date_map", dateMap);
        args.putString("line_cycle", lineCycle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An Activity that does not implement DateSelectListener makes attaching throw, so the dialog
     * fails at once rather than at confirm time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DateSelectListener) {
            listener = (DateSelectListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Stretches the dialog window to full width, with height wrapping the calendar layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String dateMapStr = getArguments().getString("date_map");// 获取从Activity传入的参数
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds LineCycle
            // values instead of generic maps.
            TypeToken<Map<String, LineCycle>> typeToken = new TypeToken<Map<String, LineCycle>>() {
            };
            lineCycleMap = new Gson().fromJson(dateMapStr, typeToken.getType());
            String lineCycleStr = getArguments().getString("line_cycle");// 获取从Activity传入的参数
            lineCycle = new Gson().fromJson(lineCycleStr, LineCycle.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, which is why it
        // happens here before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.AnimationFade);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;//设置dialog在底部
        getDialog().getWindow().setAttributes(params);
        return inflater.inflate(R.layout.scheduledbus_calendar_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    /**
     * Returning true blocks the day. The library's month is 1-based and java.util.Calendar's is
     * 0-based, so month 3 becomes MONTH 2 and yields the key "...-03-09" for day 9. When
     * lineCycleMap is null, every day is blocked.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        java.util.Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.set(java.util.Calendar.YEAR, calendar.getYear());
        calendar2.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        calendar2.set(java.util.Calendar.DATE, calendar.getDay());
        String date = DateUtils.formatTime(calendar2.getTimeInMillis(), "yyyy-MM-dd");
        return lineCycleMap == null || !lineCycleMap.containsKey(date);
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Removes the mark placed in bindViews, so only the new selection is highlighted.
        calendarView.clearSchemeDate();
        java.util.Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.set(java.util.Calendar.YEAR, calendar.getYear());
        calendar2.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        calendar2.set(java.util.Calendar.DATE, calendar.getDay());
        String date = DateUtils.formatTime(calendar2.getTimeInMillis(), "yyyy-MM-dd");
        // Because unmapped days are intercepted, the key normally exists. A missing key sets
        // lineCycle to null, and confirm then reports nothing.
        lineCycle = lineCycleMap.get(date);
    }

    @Override
    public void onMonthChange(int year, int month) {
        // month is the library's 1-based value and fills the scheduledbus_year_month format
        // together with year.
        dateText.setText(getString(R.string.scheduledbus_year_month, year, month));
    }

    @Override
    public void onYearChange(int year) {

    }

    private void bindViews(View view) {
        confirmButton = (BigButton) view.findViewById(R.id.confirm_btn);
        calendarView = (com.haibin.calendarview.CalendarView) view.findViewById(R.id.calendar_view);
        closeImage = (ImageView) view.findViewById(R.id.close_image);
        dateText = (TextView) view.findViewById(R.id.date_tv);
        closeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Calendar.add carries into the year: from month index 2, subtracting 6 gives month index
        // 8 of the previous year. The +1 below converts back to the library's 1-based months.
        java.util.Calendar minCalendar = java.util.Calendar.getInstance();//可滑动查看最早的日期
        minCalendar.add(java.util.Calendar.MONTH, -6);

        java.util.Calendar maxCalendar = java.util.Calendar.getInstance();//可滑动查看最晚的日期
        maxCalendar.add(java.util.Calendar.MONTH, 6);

        calendarView.setRange(minCalendar.get(java.util.Calendar.YEAR),
                minCalendar.get(java.util.Calendar.MONTH) + 1,
                minCalendar.get(java.util.Calendar.DATE),
                maxCalendar.get(java.util.Calendar.YEAR),
                maxCalendar.get(java.util.Calendar.MONTH) + 1,
                maxCalendar.get(java.util.Calendar.DATE));
        calendarView.scrollToCurrent();

        //日历选择监听
        calendarView.setOnCalendarSelectListener(this);
        //日历年份变化监听
        calendarView.setOnYearChangeListener(this);
        //日历月份变化监听
        calendarView.setOnMonthChangeListener(this);
        //拦截没有班次数据的日期的选中
        calendarView.setOnCalendarInterceptListener(this);
        //显示当前年月
        dateText.setText(getString(R.string.scheduledbus_year_month, calendarView.getCurYear(), calendarView.getCurMonth()));
        // The map key is the scheme Calendar's own toString. Two createSchemeCalendar calls with
        // the same fields yield the same key and the same marked day, and scrollToCalendar brings
        // that day into view.
        if (lineCycle != null && lineCycle.getContent() != null) {
            //初始化当前已标记的时间
            final java.util.Calendar calendar = DateUtils.parseCalendar(lineCycle.getContent(), "yyyy-MM-dd");
            Map<String, Calendar> map = new HashMap<>();
            int year = calendar.get(java.util.Calendar.YEAR);
            int month = calendar.get(java.util.Calendar.MONTH) + 1;
            int day = calendar.get(java.util.Calendar.DATE);
            map.put(createSchemeCalendar(year, month, day, "记").toString(),
                    createSchemeCalendar(year, month, day, "记"));
            calendarView.setSchemeDate(map);
            calendarView.scrollToCalendar(year, month, day);
        }
    }

    /**
     * Expects a 1-based month, matching the library's Calendar rather than java.util.Calendar.
     */
    private Calendar createSchemeCalendar(int year, int month, int day, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(scheme);
        return calendar;
    }

    /**
     * Confirm reports only when both listener and lineCycle are set, but it dismisses either way.
     * Close dismisses without reporting.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            if (listener != null && lineCycle != null) {
                listener.onDateConfirmed(lineCycle.getContent());
            }
            dismiss();
        } else if (v.getId() == R.id.close_image) {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Receives the content string of the LineCycle chosen at confirm time.
     */
    public interface DateSelectListener {
        void onDateConfirmed(String selectedDate);
    }

}
