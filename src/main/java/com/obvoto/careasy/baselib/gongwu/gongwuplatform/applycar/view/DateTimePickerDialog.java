/*
 * Shows three wheels for date, hour and minute, and reports the confirmed moment to an
 * OnDateTimeSetListener. Callers set limitType, the style, the listener and, optionally,
 * setDefaultDate before showing the dialog. onCreate then runs initViews, which fills the date
 * list through populateDates and positions the hour and minute wheels. selectedDayIndex,
 * selectedHour and selectedMinute are the shared state: wheel listeners rewrite them, and while
 * the first date entry is selected the hour list starts at the current hour. On the confirm tap,
 * onClick rebuilds the date from those fields and checkSelectedTime decides whether to accept it.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.baselib.view.clock.AbstractWheelAdapter;
import com.obvoto.careasy.baselib.view.clock.OnWheelChangedListener;
import com.obvoto.careasy.baselib.view.clock.OnWheelScrollListener;
import com.obvoto.careasy.baselib.view.clock.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹出框。
 */
public class DateTimePickerDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private ViewGroup wheel_container;
    private WheelView wv_date, wv_hour, wv_minute;
    /**
     * Receives the confirmed selection; while it is null a confirm tap only closes the dialog.
     */
    private OnDateTimeSetListener l;

    private View dialogLayout;
    private View dialogChildLayout;
    private TextView titleView;
    private TextView sureButton;
    private TextView cancelButton;


    private ArrayWheelAdapter dateAdapter, hourAdapter, minuteAdapter;

    /**
     * Labels for the date wheel. An index is a day offset from today in forward mode, or from ten
     * years ago otherwise, and onClick rebuilds the date on that basis.
     */
    private ArrayList<String> dateList = new ArrayList<String>();
    private ArrayList<String> hourList = new ArrayList<String>();
    private ArrayList<String> minuteList = new ArrayList<String>();
    /**
     * Index into dateList of the chosen day; the value 0 turns on the from-now limits for the hour
     * and minute wheels.
     */
    private int selectedDayIndex;
    private int startYear;

    /**
     * Hour and minute as bare numbers without the dianstr or fenstr suffix, padded or not, such as
     * "9" or "09". Every branch below parses them, so setDefaultDate must have set them before a
     * wheel is positioned.
     */
    private String selectedHour;
    private String selectedMinute;

    /**
     * Zero-based day of year from setDefaultDate, raised by a whole year's length for January to
     * May dates.
     */
    private int dayOfYear = 0;

    /**
     * Clock time read once in initViews; the from-now limits compare against these values, not
     * against a fresh reading.
     */
    private int currentHour = 0, currentMinute = 0;
    /**
     * Initial sizes only; initViews replaces both with 48dp in pixels before any adapter is built.
     */
    private int itemWidth = 20;
    private int itemHeight = 16;

    //是否初始化好了
    private boolean initialized = false;
    /**
     * Minute-precision format used both to build and to check the confirmed time; its parse also
     * accepts unpadded fields such as a month of 3 or an hour of 9.
     */
    private SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * true lists dates from today forward; false lists dates from ten years back.
     */
    private boolean forward;
    private int endYear;

    //时间限制类型，默认30
    public int limitType=30;
    private String title="开始用车时间";
    //是否只显示一周，默认显示三个月
    private boolean oneWeekRange=false;


    /**
     * 时间选择弹出框构造方法
     *
     * @param context 上下文
     * @param forward true为从当前时间向后选择时间，false为选择过去十年内的时间
     */
    public DateTimePickerDialog(Context context, boolean forward) {
        super(context, R.layout.car_easy_rent_dialog_picker_center);
        this.context = context;
        this.forward = forward;
    }

    //oneWeekRange 为 true 时只显示七天
    public DateTimePickerDialog(Context context, boolean forward, boolean oneWeekRange) {
        super(context, R.layout.car_easy_rent_dialog_picker_center);
        this.context = context;
        this.forward = forward;
        // With forward true this cuts populateDates to seven days starting today; when forward is
        // false it has no effect.
        this.oneWeekRange=oneWeekRange;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is created, so any defaults a caller set before show() are already
        // in place.
        initViews();
    }

    private void initViews() {

        // Every wheel item is a square cell of 48dp converted to pixels.
        itemWidth = DensityUtils.dpToPx(context, 48.0F);
        itemHeight = DensityUtils.dpToPx(context, 48.0F);


        wheel_container = (ViewGroup) findViewById(R.id.ly_dialog_picker);

        //初始化年月日，时分
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // All three wheels share one weighted LayoutParams, so they split the container's spare
        // width equally.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        wv_date = new WheelView(context);
        wv_date.setLayoutParams(layoutParams);
        wheel_container.addView(wv_date);

        wv_hour = new WheelView(context);
        wv_hour.setLayoutParams(layoutParams);
        wheel_container.addView(wv_hour);

        wv_minute = new WheelView(context);
        wv_minute.setLayoutParams(layoutParams);
        wheel_container.addView(wv_minute);

        dialogLayout = findViewById(R.id.ly_dialog);
        dialogChildLayout = findViewById(R.id.ly_dialog_child);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        sureButton = (TextView) findViewById(R.id.btn_dialog_sure);
        sureButton.setText(context.getResources().getString(R.string.nextStep));
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);
        titleView.setText(title);


        // A tap on the outer layout closes the dialog. The inner layout also gets this listener so
        // that onClick can ignore taps landing inside it.
        dialogLayout.setOnClickListener(this);
        dialogChildLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // The inflated layout may lack a cancel button, hence the null check.
        if (null != cancelButton)
            cancelButton.setOnClickListener(this);

        // If no one has called setDefaultDate, applyWindowSize presets the current time here. That
        // sets the selected values, maxHours and maxMinutes before the wheels below need them.
        if (!initialized) {
            applyWindowSize();
        }
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        // populateDates appends to dateList and never clears it.
        populateDates();

        dateAdapter = new ArrayWheelAdapter(context,dateList, dayOfYear, itemWidth, itemHeight);
        wv_date.setVisibleItems(3);
        wv_date.setViewAdapter(dateAdapter);
        wv_date.setCurrentItem(dayOfYear);



        // Entry 0 in forward mode is today, so hours start at the current hour. If the preset hour
        // equals the current hour, the minutes are positioned against the clock too. Any other day
        // gets the full 00–23 and 00–55 lists.
        if(selectedDayIndex == 0){
            limitHoursFromNow();
            if(currentHour == Integer.parseInt(selectedHour)){
                limitMinutesFromNow();
            }else{
                resetMinutes();
            }
        }else {
            resetHours();
            resetMinutes();
        }

        // Rebuilt with selectedDayIndex so the date wheel settles on the chosen day.
        dateAdapter = new ArrayWheelAdapter(context,dateList, selectedDayIndex, itemWidth, itemHeight);
        wv_date.setVisibleItems(3);
        wv_date.setViewAdapter(dateAdapter);
        wv_date.setCurrentItem(selectedDayIndex);

        // Changing the day rebuilds the date adapter around the new index. It then reapplies the
        // hour and minute rules above, because moving onto or off today changes the hour list.
        wv_date.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String sel = (String) dateAdapter.getItemText(wheel.getCurrentItem());
                selectedDayIndex = wheel.getCurrentItem();
                highlightItem(sel, dateAdapter);

                Log.d("lyyo","selectDate: "+selectedDayIndex);
                dateAdapter = new ArrayWheelAdapter(context,dateList, selectedDayIndex, itemWidth, itemHeight);
                wv_date.setVisibleItems(3);
                wv_date.setViewAdapter(dateAdapter);
                wv_date.setCurrentItem(selectedDayIndex);

                if(selectedDayIndex == 0){
                    limitHoursFromNow();
                    if(currentHour == Integer.parseInt(selectedHour)){
                        limitMinutesFromNow();
                    }else{
                        resetMinutes();
                    }
                }else {
                    resetHours();
                    resetMinutes();
                }

            }
        });

        // On scroll finish the listeners only redo the text-size highlight for the item the wheel
        // stopped on.
        wv_date.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String sel = (String) dateAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(sel, dateAdapter);

            }
        });


        wv_hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String sel = (String) hourAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(sel, hourAdapter);

                // Strips the dianstr suffix from the label, leaving the number that the parse
                // below and onClick expect.
                selectedHour = sel != null ? sel.replace(context.getString(R.string.dianstr), "") : sel;

                //时间数字选择变化时候，动态更新分钟数字
                if(selectedDayIndex == 0 && currentHour == Integer.parseInt(selectedHour)){
                    limitMinutesFromNow();
                }else {
                    resetMinutes();
                }
            }
        });

        wv_hour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String sel = (String) hourAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(sel, hourAdapter);

            }
        });

        wv_minute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String sel = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(sel, minuteAdapter);
                // Keeps the label's number, such as "05", for onClick.
                selectedMinute = sel != null ? sel.replace(context.getString(R.string.fenstr), "") : sel;

            }
        });

        wv_minute.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String sel = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(sel, minuteAdapter);
            }
        });


    }

    /**
     * Returns null until the dialog has been created, because initViews assigns the button.
     */
    public TextView getSureButton(){
        return sureButton;
    }

    //重置分钟
    private void resetMinutes() {
        // With maxMinutes at 60 this yields twelve entries, 00 to 55 in steps of 5, so a minute's
        // index is selectedMinute / 5; for example, 35 gives index 7.
        minuteList.clear();
        for (int i = 0; i < maxMinutes; i++) {
            if (i % 5 == 0) {
                if (i <= 5) {
                    minuteList.add("0" + i + context.getString(R.string.fenstr));
                } else {
                    minuteList.add(i + context.getString(R.string.fenstr));
                }
            }
        }
        minuteAdapter = new ArrayWheelAdapter(context,minuteList, Integer.parseInt(selectedMinute) / 5, itemWidth, itemHeight);
        wv_minute.setVisibleItems(3);
        wv_minute.setViewAdapter(minuteAdapter);
        wv_minute.setCurrentItem(Integer.parseInt(selectedMinute) / 5);
    }

    private void resetHours() {
        hourList.clear();

        // With maxHours at 24 this lists 00 to 23, so an hour's index equals its value and
        // selectedHour serves directly as the position.
        for (int i = 0; i < maxHours; i++) {

            if (i < 10) {
                hourList.add("0" + i + context.getString(R.string.dianstr));
            } else {
                hourList.add(i + context.getString(R.string.dianstr));
            }
        }

            hourAdapter = new ArrayWheelAdapter(context,hourList, Integer.parseInt(selectedHour), itemWidth, itemHeight);
            wv_hour.setVisibleItems(3);
            wv_hour.setViewAdapter(hourAdapter);
            wv_hour.setCurrentItem(Integer.parseInt(selectedHour));

    }

    /**
     * 限制分钟
     */
    private void limitMinutesFromNow() {
        // Builds the same full 00–55 list as resetMinutes; only the starting position depends on
        // the clock.
        populateMinutes(maxMinutes);

        // A preset minute behind the current minute moves the wheel to 00, and selectedMinute
        // follows it. Otherwise the wheel stays at selectedMinute / 5; with the clock at 37, a
        // preset of 40 gives index 8.
        if(currentMinute > Integer.parseInt(selectedMinute)){
            minuteAdapter = new ArrayWheelAdapter(context,minuteList, 0, itemWidth, itemHeight);
            wv_minute.setVisibleItems(3);
            wv_minute.setViewAdapter(minuteAdapter);
            wv_minute.setCurrentItem(0);
            selectedMinute = "00";
        }else {
            minuteAdapter = new ArrayWheelAdapter(context,minuteList, (Integer.parseInt(selectedMinute)) / 5, itemWidth, itemHeight);
            wv_minute.setVisibleItems(3);
            wv_minute.setViewAdapter(minuteAdapter);
            wv_minute.setCurrentItem((Integer.parseInt(selectedMinute) ) / 5);
        }



    }

    //小时
    private void limitHoursFromNow() {
        // populateHours drops the hours before currentHour, so an hour's index is its value minus
        // currentHour.
        populateHours(maxHours);
        // A preset at or before the current hour snaps to the first entry, and selectedHour takes
        // currentHour unpadded. Otherwise, with the current hour 9 and a preset of 11, the index
        // is 2.
        if(currentHour >= Integer.parseInt(selectedHour)){
            hourAdapter = new ArrayWheelAdapter(context,hourList, 0, itemWidth, itemHeight);
            wv_hour.setVisibleItems(3);
            wv_hour.setViewAdapter(hourAdapter);
            wv_hour.setCurrentItem(0);
            selectedHour = currentHour + "";
        }else {
            hourAdapter = new ArrayWheelAdapter(context,hourList, Integer.parseInt(selectedHour) - currentHour, itemWidth, itemHeight);
            wv_hour.setVisibleItems(3);
            wv_hour.setViewAdapter(hourAdapter);
            wv_hour.setCurrentItem(Integer.parseInt(selectedHour) - currentHour );
        }

    }


    @SuppressLint("SimpleDateFormat")

    private String formatDate(String format, Date d) {
        // Builds a new formatter on each call in the default locale, so EEE gives that locale's
        // weekday name.
        return new SimpleDateFormat(format).format(d);
    }


    /**
     * 适配器类
     */
    private class ArrayWheelAdapter extends AbstractWheelAdapter {

        /**
         * Holds the caller's list object itself; populateHours and the reset methods clear and
         * refill these same lists before building a new adapter.
         */
        ArrayList<String> items;

        protected ArrayWheelAdapter(Context context, ArrayList<String> items, int current, int iw, int ih) {
            // Each item inflates the birth-year item layout and shows its text in tempValue;
            // current and the cell size go to the base adapter.
            super(context, R.layout.car_easy_rent_item_birth_year, 0, current, iw, ih);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The concatenation turns a null entry into the text "null" rather than returning
            // null.
            return items.get(index) + "";
        }
    }


    /**
     * month is 1-based; hour and min are the bare numbers from selectedHour and selectedMinute,
     * which may be unpadded.
     */
    public interface OnDateTimeSetListener {
        public void onClick(int dateIndex, int year, int month, int day, String hour, String min);
    }


    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            if (null != l) {
                // Rebuilds the date the way populateDates built the list: today plus the index, or
                // ten years ago plus the index.
                Calendar calendar = Calendar.getInstance();
                if (forward) {
                    calendar.add(Calendar.DAY_OF_YEAR, selectedDayIndex);
                } else {
                    calendar.add(Calendar.YEAR, -10);
                    calendar.add(Calendar.DAY_OF_YEAR, selectedDayIndex);
                }
                // Month, day and hour go in unpadded, which the parse through sfd accepts.
                String str = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + selectedHour + ":" + selectedMinute;
                try {
                    // On rejection checkSelectedTime shows its own toast.
                    if(checkSelectedTime(sfd.parse(str))) {
                        l.onClick(selectedDayIndex, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);
                        dismiss();
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    // A parse failure skips the listener.
                    e.printStackTrace();
                }

            }
        } else if (v == cancelButton) {
            dismiss();
        } else {
            // Any other tap that reaches here came from the outer layout.
            if (v == dialogChildLayout) {
                return;
            }
            dismiss();
        }
        // This runs on every path except a tap on the inner layout or a rejected time, so the
        // dialog stays open for those.
        dismiss();
    }

    /**
     * Computes now plus limitType minutes, cut to whole minutes by a format and parse through sfd.
     * It then applies one rule per limitType value and shows a toast for each rejection.
     */
    private boolean checkSelectedTime(Date date) {
        Date nowDate = Calendar.getInstance().getTime();

        // The offset is int arithmetic; for 4320 it comes to 259,200,000 ms, within int range.
        String timeStr =sfd.format(nowDate.getTime() + limitType * 60 * 1000);
        try {
            Date afterDate = sfd.parse(timeStr);
            // 4320 minutes is three days: the time must lie between the current minute and three
            // days ahead, both ends included.
            if(limitType == 4320){
                timeStr =sfd.format(afterDate.getTime() - limitType * 60 * 1000);
                Date date4320 = sfd.parse(timeStr);
                if(date4320.after(date)){
                    CommonUtils.showToast(context,context.getString(R.string.alertmsg1));
                }else {
                    if(afterDate.after(date) || afterDate.equals(date)){
                        return true;
                    }else {
                        CommonUtils.showToast(context,context.getString(R.string.alertmsg3));
                    }

                }
            }else if(limitType == 100){
                // limitType 100 accepts only times strictly before the untruncated current time.
                if(!nowDate.after(date)){
                    CommonUtils.showToast(context,context.getString(R.string.alertmsg4));
                }else {
                    return true;
                }
            }else if(limitType == 1000){
                // limitType 1000 accepts every time.
                return true;
            }
            else {
                // Any other value, including the default 30 and the 0 the selectors set, rejects
                // times before now plus limitType minutes. With 30 at 10:12 the bound is 10:42, so
                // 10:40 fails and 10:45 passes; only the toast differs for 30.
                if(afterDate.after(date)){
                    if(limitType == 30) {
                        CommonUtils.showToast(context, context.getString(R.string.alertmsg));
                    }else {
                        CommonUtils.showToast(context, context.getString(R.string.alertmsg1));
                    }
                }else {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure accepts the time.
            return true;
        }

        return false;
    }

    // 获得日期
    public void populateDates() {
        // Both calendars start at the current instant; cal2 is then moved to the far end of the
        // range.
        Calendar calendar = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        if(forward){
            if(oneWeekRange){
                cal2.add(Calendar.DAY_OF_MONTH,7);
            }else {
                cal2.add(Calendar.MONTH, 3);
            }
        }else{
            cal2.add(Calendar.YEAR, -10);
        }
        Date date = calendar.getTime();
        Date date2 = cal2.getTime();

        // These calls write back the same year, month and day and leave the time of day as it was,
        // so both ends of the loop share the current clock time.
        calendar.set(calendar.get(Calendar.YEAR), calendar.
                get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH));
        // populateDates runs after setDefaultDate, so these values replace the ones set there.
        if (calendar.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
            startYear = endYear = calendar.get(Calendar.YEAR);
        else {
            startYear = calendar.get(Calendar.YEAR);
            endYear = calendar.get(Calendar.YEAR) + 1;

        }
        if(forward) {
            // Forward mode adds one label per day from today while the end is still ahead; with
            // oneWeekRange that gives seven entries, today plus six days.
            while (date.before(date2)) {
                Date current = calendar.getTime();
                dateList.add(formatDate("MM月dd日 EEE", current));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                date = calendar.getTime();
            }
        }else {
            // Backward mode adds one label per day from ten years ago. The loop stops when cal2
            // reaches the current time, so today itself is not listed.
            while (date2.before(date)) {
                Date current = cal2.getTime();
                dateList.add(formatDate("yyyy年MM月dd日", current));
                cal2.add(Calendar.DAY_OF_MONTH, 1);
                date2 = cal2.getTime();
            }
        }
    }


    // 获得小时
    public void populateHours(int maxHour) {
        hourList.clear();

                    // Keeps only hours from currentHour onward, and hours below 10 pass only when
                    // currentHour is below 10. currentHour 8 gives 08 to 23, sixteen entries;
                    // currentHour 14 gives 14 to 23.
                    for (int i = 0; i < maxHour; i++) {
                            if(i < 10){
                                if(currentHour < 10 ){
                                   if(i >= currentHour){
                                       hourList.add("0" +i + context.getString(R.string.dianstr));
                                   }
                                }
                            }else{
                                if(i >= currentHour){
                                    hourList.add(i + context.getString(R.string.dianstr));
                                }
                            }
                        }
    }


    // 获得分钟
    public void populateMinutes(int selectedMinute) {
        minuteList.clear();
        // The parameter is the exclusive upper bound; with 60 it yields 00, 05, 10 and so on up to
        // 55.
        for (int i = 0; i < selectedMinute; i++) {
            if (i % 5 == 0) {
                if (i <= 5) {
                    minuteList.add("0" + i + context.getString(R.string.fenstr));
                } else {
                    minuteList.add(i + context.getString(R.string.fenstr));
                }
            }
        }
    }

    //  监听时间变化

    public void setOnDateTimeSetListener(OnDateTimeSetListener l) {
        this.l = l;
    }

    public void applyStyle(int style) {
        // Style 1 switches to the bottom layout with the AnimationBottomDialog animation and
        // bottom gravity; any other value keeps the centered layout.
        if (style == 1) {
            setContentLayout(R.layout.car_easy_rent_dialog_picker_bottom);
            setWindowAnimation(R.style.AnimationBottomDialog);
            setWindowGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected int measureWidth() {
        // Returns the full screen width; the context must be an Activity or the cast fails.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void highlightItem(String sel, ArrayWheelAdapter adapter) {
        // Sets the held item view whose text equals sel to 16sp and every other one to 11sp. Each
        // view must be a TextView, and sel must not be null.
        ArrayList<View> list = adapter.getItemViews();

        int size = list.size();

        for (int i = 0; i < size; i++) {

            TextView textvew = (TextView) list.get(i);
            if (sel.equals(textvew.getText().toString())) {
                textvew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                textvew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }
    }

    // 获得当前小时
    public int getCurrentHour() {
       // Reads a fresh Calendar on each call, unlike the currentHour field captured in initViews.
       return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    }

    // 获得当前分钟
    public int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * setDefaultDate sets these to 24 and 60; until then they are zero, which would leave the hour
     * and minute lists empty.
     */
    private int maxHours, maxMinutes;
    /**
     * Raw hour and minute as passed to setDefaultDate, before the minute is rounded.
     */
    private int initialHour = 0;
    private int initialMinute = 0;

    // 设置默认的值
    public void setDefaultDate(int selectedDayIndex, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {

        // set leaves the current time of day in place; only the date fields matter for
        // DAY_OF_YEAR.
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear - 1, dayOfMonth);
        // Zero-based, so January 1 gives 0.
        dayOfYear = cal.get(Calendar.DAY_OF_YEAR) - 1;

        // For January to May the range starts a year earlier, so the previous year's length is
        // added. In a leap year March 1 is day 61, so 60 plus 365 gives 425.
        if (monthOfYear < 6) {
            startYear = year - 1;
            endYear = year;
            dayOfYear += daysInYear(startYear);
        } else {
            startYear = year;
            endYear = year + 1;
        }

        this.selectedDayIndex = selectedDayIndex;


        this.selectedHour = hourOfDay + "";

        // 分钟按5分钟向上取整，最大55
        if (minute % 5 == 0) {
            selectedMinute = minute + "";
        } else {
            // Rounds up to the next multiple of 5: 23 becomes 25, and 57 becomes 60, which is
            // capped at 55 because the wheel has no 60 entry.
            selectedMinute = (minute / 5 + 1) * 5 + "";
            if (Integer.parseInt(selectedMinute) > 55) {
                selectedMinute = "55";
            }
        }


        // Stops initViews from overwriting these values through applyWindowSize.
        initialized = true;
        this.initialHour = hourOfDay;
        this.initialMinute = minute;
        this.maxHours = 24;
        this.maxMinutes = 60;
    }

    public int daysInYear(int year) {
        // Returns 366 only for years divisible by 4 but not by 100.
        if (year % 4 == 0 && year % 100 != 0) {
            return 366;
        } else {
            return 365;
        }
    }

    public void applyWindowSize() {
        // Presets the picker to the current date and time through setDefaultDate, keeping the
        // existing selectedDayIndex.
        Calendar cal = Calendar.getInstance();

        setDefaultDate(selectedDayIndex, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), getCurrentHour(), getCurrentMinute());
    }

}
