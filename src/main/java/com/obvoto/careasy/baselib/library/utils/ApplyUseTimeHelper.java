/*
 * Drives the use-time part of a car application form, which has two groups of views. One is a
 * day/hour display filled from a server query; the other is an older typed duration with hour/day
 * radios plus the end-time views. bindViews, bindUseTimeViews or bindEndTimeViews must run before
 * anything touches the matching views. The other methods then share those view fields and the
 * isHourMode flag. Values move between the views, the server response, an info map and
 * ApplyTransmitDataEvent. Most later public methods are aliases that delegate to one core method.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;

public class ApplyUseTimeHelper {

    /**
     * Queried day/hour group, set by bindUseTimeViews or bindViews(Activity); the methods that
     * read it assume one of those ran.
     */
    private LinearLayout useTimeLayout;
    private TextView startDayView;
    private TextView startHourView;

    private LinearLayout oldUseTimeLayout;
    private ContainsEmojiEditText timeEdit;
    private ImageView hourRadio;
    private ImageView dayRadio;
    /**
     * Unit of the typed duration. It starts as hours, is flipped by the radio listeners and by
     * fillFromMap, and is read only by getEndTimeText to choose the appended unit string.
     */
    private boolean isHourMode = true;

    /**
     * Used only by showOldLayouts, which null-checks each of them.
     */
    private ImageView endTimeStarIcon;
    private LinearLayout endTimeOldLayout;
    private View divideEndTime;

    /**
     * 初始化全部视图绑定。
     */
    public void bindViews(Activity activity) {
        // 使用时长
        useTimeLayout = (LinearLayout) activity.findViewById(R.id.ll_apply_use_time);
        startDayView = (TextView) activity.findViewById(R.id.tv_day);
        startHourView = (TextView) activity.findViewById(R.id.tv_hour);

        // 旧的使用时长输入
        oldUseTimeLayout = (LinearLayout) activity.findViewById(R.id.ll_apply_use_time_old);
        timeEdit = (ContainsEmojiEditText) activity.findViewById(R.id.ed_time);
        hourRadio = (ImageView) activity.findViewById(R.id.iv_hour);
        dayRadio = (ImageView) activity.findViewById(R.id.iv_day);

        // 结束时间相关视图
        endTimeStarIcon = (ImageView) activity.findViewById(R.id.iv_end_time_star);
        endTimeOldLayout = (LinearLayout) activity.findViewById(R.id.ll_end_time_old);
        divideEndTime = activity.findViewById(R.id.divide_end_time);

        // 输入框过滤
        timeEdit.setFilters(DecimalInputUtils.decimalInputFilters(timeEdit, 7, 2));

        // 时间单位切换
        hourRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHourMode = true;
                hourRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                dayRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            }
        });
        dayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHourMode = false;
                hourRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                dayRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            }
        });
    }

    /**
     * 仅初始化使用时长字段（从 ll_apply_use_time 开始）
     */
    public void bindUseTimeViews(View rootView) {
        // Binds only the day/hour group; getEndTimeText needs timeEdit from bindEndTimeViews or
        // bindViews as well.
        useTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_apply_use_time);
        startDayView = (TextView) rootView.findViewById(R.id.tv_day);
        startHourView = (TextView) rootView.findViewById(R.id.tv_hour);
    }

    /**
     * 仅初始化旧的使用时长及结束时间字段（从 ll_apply_use_time_old / ll_end_time_old 开始）
     */
    public void bindEndTimeViews(View rootView) {
        oldUseTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_apply_use_time_old);
        timeEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_time);
        hourRadio = (ImageView) rootView.findViewById(R.id.iv_hour);
        dayRadio = (ImageView) rootView.findViewById(R.id.iv_day);

        // 结束时间相关视图
        endTimeStarIcon = (ImageView) rootView.findViewById(R.id.iv_end_time_star);
        endTimeOldLayout = (LinearLayout) rootView.findViewById(R.id.ll_end_time_old);
        divideEndTime = rootView.findViewById(R.id.divide_end_time);

        // 输入框过滤
        timeEdit.setFilters(DecimalInputUtils.decimalInputFilters(timeEdit, 7, 2));

        // 时间单位切换
        hourRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHourMode = true;
                hourRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                dayRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            }
        });
        dayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHourMode = false;
                hourRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                dayRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            }
        });
    }

    /**
     * 查询可用的使用时长
     */
    public void queryUseTime(String startTime, String endTime, final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> header) {
                try {
                    String result = (String) response.get("result");
                    String message = (String) response.get("message");
                    // On failure, the server message is shown unless it is empty or the literal
                    // text "null"; the views keep their old values.
                    if (!"success".equals(result)) {
                        if (!TextUtils.isEmpty(message)
                                && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(context, message);
                        }
                        return;
                    }
                    // The model field is itself JSON and is read with the keys "day" and "hour";
                    // orEmpty turns placeholder values into "".
                    String model = (String) response.get("model");
                    Map<String, Object> map = JsonUtils.jsonToMap(model);
                    String day = (String) map.get("day");
                    String hours = (String) map.get("hour");
                    startDayView.setText(StringDefaults.orEmpty(day));
                    startHourView.setText(StringDefaults.orEmpty(hours));
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(context, context.getString(R.string.system_error));
                }
            }
        });
        // The endpoint depends on CommonUtils.isObtMode(); both get the same startTime/endTime
        // parameters.
        if (CommonUtils.isObtMode()) {
            requestTask.execute(CarEasyApiConstants.obtUseCarDurationUrl, params);
        } else {
            requestTask.execute(CarEasyApiConstants.useCarDurationV2Url, params);
        }
    }

    public String getDayHourText(Context context) {
        String day = startDayView.getText().toString().trim();
        String hour = startHourView.getText().toString().trim();
        String allTime = "";
        // Returns "" only when both parts are empty; otherwise both unit strings are always
        // appended. For example, day "" and hour "3" give the day string followed by "3" and the
        // xiaoshi string.
        if (JsonUtils.isEmpty(day) && JsonUtils.isEmpty(hour)) {
            return allTime;
        } else {
            return day + context.getString(R.string.day) + hour + context.getString(R.string.xiaoshi);
        }
    }

    public String getEndTimeText(Context context) {
        // The unit comes from isHourMode. For example, "2" in hour mode gives "2" plus the xiaoshi
        // string.
        String text = timeEdit.getText().toString().trim();
        if (JsonUtils.isEmpty(text)) {
            return "";
        } else if (isHourMode) {
            return text + context.getString(R.string.xiaoshi);
        } else {
            return text + context.getString(R.string.day);
        }
    }

    /**
     * 从用车信息 Map 中填充 UI 和状态
     */
    public void fillFromMap(Map<String, Object> infoMap, Context context) {
        String day = (String) infoMap.get("day");
        // This reads "hoursInDouble", not the "hour" key that queryUseTime reads.
        String hours = (String) infoMap.get("hoursInDouble");
        startDayView.setText(StringDefaults.orEmpty(day));
        startHourView.setText(StringDefaults.orEmpty(hours));

        String times = (String) infoMap.get("times");
        // The day unit is tested first, so a times value that contains both units is treated as
        // days. Only the text before the first day string goes into timeEdit.
        if (!JsonUtils.isEmpty(times)
                && times.contains(context.getString(R.string.day))) {
            String days = times.substring(0, times.indexOf(context.getString(R.string.day)));
            isHourMode = false;
            // The radio and edit views may be unbound when only bindUseTimeViews ran, hence the
            // null checks.
            if (hourRadio != null && dayRadio != null) {
                hourRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                dayRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            }
            if (timeEdit != null) timeEdit.setText(days);
        } else {
            isHourMode = true;
            if (hourRadio != null && dayRadio != null) {
                hourRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                dayRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            }
            // 未匹配到单位时沿用 hoursInDouble 的值
            String h = hours;
            // The prefix is cut before the xiaoshi string first, then before the halfdays string.
            // For example, "4" plus the xiaoshi string yields "4".
            if (!JsonUtils.isEmpty(times)) {
                if (times.contains(context.getString(R.string.xiaoshi))) {
                    h = times.substring(0, times.indexOf(context.getString(R.string.xiaoshi)));
                } else if (times.contains(context.getString(R.string.halfdays))) {
                    h = times.substring(0, times.indexOf(context.getString(R.string.halfdays)));
                }
            } else {
                h = "";
            }
            // An empty h leaves timeEdit's existing text in place rather than clearing it.
            if (!JsonUtils.isEmpty(h) && timeEdit != null) {
                timeEdit.setText(h);
            }
        }
    }

    /**
     * 写入提交数据事件
     */
    public void writeTo(ApplyTransmitDataEvent dataEvent) {
        // Stores trimmed view text, so readFrom gets back exactly what was displayed.
        dataEvent.setDay(startDayView.getText().toString().trim());
        dataEvent.setHour(startHourView.getText().toString().trim());
    }

    /**
     * 清空使用时长显示
     */
    public void clearTimes() {
        startDayView.setText("");
        startHourView.setText("");
    }

    /**
     * 从数据事件恢复显示
     */
    public void readFrom(ApplyTransmitDataEvent dataEvent) {
        // Unlike queryUseTime and fillFromMap, this does not pass values through orEmpty.
        startDayView.setText(dataEvent.getDay());
        startHourView.setText(dataEvent.getHour());
    }

    /**
     * 设置使用时长行组是否可见
     */
    public void setUseTimeVisible(boolean visible) {
        if (visible) {
            // GONE rather than INVISIBLE, so the hidden group takes no layout space.
            useTimeLayout.setVisibility(View.VISIBLE);
        } else {
            useTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示旧的使用时长输入布局，隐藏新布局及结束时间相关视图
     */
    public void showOldLayouts() {
        // The null checks let this run when only one bind group was done. The star becomes
        // INVISIBLE and keeps its space, while the other end-time views are GONE.
        if (oldUseTimeLayout != null) oldUseTimeLayout.setVisibility(View.VISIBLE);
        if (useTimeLayout != null) useTimeLayout.setVisibility(View.GONE);
        if (endTimeStarIcon != null) endTimeStarIcon.setVisibility(View.INVISIBLE);
        if (endTimeOldLayout != null) endTimeOldLayout.setVisibility(View.GONE);
        if (divideEndTime != null) divideEndTime.setVisibility(View.GONE);
    }

    /**
     * Same as bindViews(Activity).
     */
    public void init(Activity activity) {
        bindViews(activity);
    }

    /** All views (use time and end time) from a fragment's or dialog's view. */
    public void bindViews(View rootView) {
        // Order does not matter here because the two groups share no views.
        bindUseTimeViews(rootView);
        bindEndTimeViews(rootView);
    }

    /**
     * bind and bindView bind only the day/hour group.
     */
    public void bind(View rootView) {
        bindUseTimeViews(rootView);
    }

    public void bindView(View rootView) {
        bindUseTimeViews(rootView);
    }

    public void bindExtraViews(View rootView) {
        bindEndTimeViews(rootView);
    }

    /**
     * Both update methods only start queryUseTime; the views change later, when the callback runs.
     */
    public void update(String startTime, String endTime, Context context) {
        queryUseTime(startTime, endTime, context);
    }

    public void updateDuration(String startTime, String endTime, Context context) {
        queryUseTime(startTime, endTime, context);
    }

    /** The use time from the queried days and hours, e.g. "1天2小时". */
    public String getDuration(Context context) {
        return getDayHourText(context);
    }

    /** The use time typed in the form without end time, with its unit. */
    public String getAutoDuration(Context context) {
        return getEndTimeText(context);
    }

    /**
     * All the get…Duration aliases except getDuration return getEndTimeText.
     */
    public String getStartDuration(Context context) {
        return getEndTimeText(context);
    }

    public String getHiddenDuration(Context context) {
        return getEndTimeText(context);
    }

    public String getDurationWithoutEnd(Context context) {
        return getEndTimeText(context);
    }

    /**
     * The restore overloads are told apart by argument type: a Map goes to fillFromMap and an
     * event goes to readFrom.
     */
    public void restore(Map<String, Object> infoMap, Context context) {
        fillFromMap(infoMap, context);
    }

    public void fillEvent(ApplyTransmitDataEvent dataEvent) {
        writeTo(dataEvent);
    }

    public void fillTransmitData(ApplyTransmitDataEvent dataEvent) {
        writeTo(dataEvent);
    }

    public void saveTo(ApplyTransmitDataEvent dataEvent) {
        writeTo(dataEvent);
    }

    public void restore(ApplyTransmitDataEvent dataEvent) {
        readFrom(dataEvent);
    }

    public void restoreFrom(ApplyTransmitDataEvent dataEvent) {
        readFrom(dataEvent);
    }

    public void restoreFromEvent(ApplyTransmitDataEvent dataEvent) {
        readFrom(dataEvent);
    }

    public void restoreFromTransmitData(ApplyTransmitDataEvent dataEvent) {
        readFrom(dataEvent);
    }

    /**
     * clear and reset both empty only the day/hour views, not timeEdit or isHourMode.
     */
    public void clear() {
        clearTimes();
    }

    public void reset() {
        clearTimes();
    }

    public void setDurationVisible(boolean visible) {
        setUseTimeVisible(visible);
    }

    public void setDurationRequired(boolean required) {
        // Passing false hides the group; nothing else about input rules changes.
        setUseTimeVisible(required);
    }

    /** The form takes a start time and a typed use time instead of an end time. */
    public void hideEndTime() {
        showOldLayouts();
    }

    /**
     * Each of these aliases calls showOldLayouts.
     */
    public void setEndTimeOptional() {
        showOldLayouts();
    }

    public void switchToSingleTime() {
        showOldLayouts();
    }

    public void showStartTimeOnly() {
        showOldLayouts();
    }

    public void setAutoMode() {
        showOldLayouts();
    }
}
