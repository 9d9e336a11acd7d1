/*
 * A dialog with one wheel listing a row per day from today up to, but not including, the same day
 * next year, each formatted as year-month-day and weekday. onCreate adds the wheel to the inflated
 * layout, fills dateItems and installs a DateWheelAdapter; the wheel's change listener stores
 * selectedIndex and rebuilds the adapter with that index and the two text sizes. Confirming turns
 * selectedIndex back into a date by adding that many days to today and passes it to
 * OnDateSelectedListener. setBottomMode and setDate should be called before the first show, since
 * onCreate reads the layout and the stored index then.
 */
package com.obvoto.careasy.baselib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.clock.AbstractWheelAdapter;
import com.obvoto.careasy.baselib.view.clock.OnWheelChangedListener;
import com.obvoto.careasy.baselib.view.clock.OnWheelScrollListener;
import com.obvoto.careasy.baselib.view.clock.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *  火车、飞机出行日期选择对话框
 */
public class TrainFlyDateSelectView extends BaseDialog implements View.OnClickListener {

    public interface OnDateSelectedListener {
        void onClick(int position, int year, int month, int day);
    }

    //弹出框：整个dialog、内容区域
    private View dialogLayout, dialogChildLayout;
    //标题
    private TextView titleView;
    //确定、取消
    private TextView sureButton, cancelButton;
    //上层布局
    private ViewGroup pickerLayout;
    //日期轮盘
    private WheelView wheelView;

    //轮盘adapter
    private DateWheelAdapter dateAdapter;

    private OnDateSelectedListener listener;
    //根据日期计算出的偏移项
    private int selectedOffset = 0;
    //大小字体
    private int selectedTextSize = 20;
    private int normalTextSize = 15;
    //是否已设置日期
    private boolean dateInitialized = false;
    //当前选中项
    private int selectedIndex = 0;
    //标题
    private String defaultTitle = "选择时间";
    private Context ownerContext;
    private ArrayList<String> dateItems = new ArrayList<>();
    private ArrayList<String> spareItems = new ArrayList<>();
    private ArrayList<String> extraItems = new ArrayList<>();
    private int startYear,endYear;

    //构造器
    public TrainFlyDateSelectView(Context context) {
        super(context, R.layout.car_easy_rent_dialog_picker_center);
        this.ownerContext = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        //获得上层控件
        pickerLayout = (ViewGroup) findViewById(R.id.ly_dialog_picker);
        //轮盘布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Weight 1 with WRAP_CONTENT width lets the wheel take the free width of the picker row.
        lp.gravity = Gravity.CENTER_VERTICAL;

        //创建日期轮盘控件
        wheelView = new WheelView(ownerContext);
        wheelView.setLayoutParams(lp);
        pickerLayout.addView(wheelView);

        //整个dialog、内容区域、取消、确定、标题
        dialogLayout = findViewById(R.id.ly_dialog);
        dialogChildLayout = findViewById(R.id.ly_dialog_child);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        sureButton = (TextView) findViewById(R.id.btn_dialog_sure);
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);
        titleView.setText(defaultTitle);

        dialogLayout.setOnClickListener(this);
        dialogChildLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        if(cancelButton != null){
            cancelButton.setOnClickListener(this);
        }

        //初始化时间
        if (!dateInitialized) {
            initCurrentDate();
        }
        // Runs once per dialog, because onCreate is only called on the first show.
        buildDateItems();

        dateAdapter = new DateWheelAdapter(ownerContext,dateItems, selectedOffset,selectedTextSize,normalTextSize);
        wheelView.setVisibleItems(5);
        wheelView.setViewAdapter(dateAdapter);
        wheelView.setCurrentItem(selectedOffset);

        // The wheel ends on selectedIndex, which counts days from today's row, the same unit that
        // onClick adds to today on confirm.
        dateAdapter = new DateWheelAdapter(ownerContext,dateItems, selectedIndex,selectedTextSize,normalTextSize);

        wheelView.setVisibleItems(5);
        wheelView.setViewAdapter(dateAdapter);
        wheelView.setCurrentItem(selectedIndex);

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each change stores the new row, enlarges the row whose text matches it, then
                // installs a new adapter built with that index so rows are drawn again for it;
                // setCurrentItem keeps the wheel on the same row.
                String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
                selectedIndex = wheel.getCurrentItem();
                updateTextSizes(currentText, dateAdapter);
                Log.d("datepick", "selectDate: " + selectedIndex);
                dateAdapter = new DateWheelAdapter(ownerContext,dateItems, selectedIndex,selectedTextSize,normalTextSize);

                wheelView.setVisibleItems(5);
                wheelView.setViewAdapter(dateAdapter);
                wheelView.setCurrentItem(selectedIndex);
            }

        });

        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Resizes the rows' text again once scrolling stops, using the row the wheel
                // settled on.
                String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, dateAdapter);
            }
        });
    }

    /**
     * 按给定格式格式化日期
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String patternString, Date date) {
        // new SimpleDateFormat(pattern) uses the default locale, so the EEE weekday name follows
        // the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(patternString);
        return sdf.format(date);
    }

    public void initCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added to give setDate a month in 1..12.
        setDate(selectedIndex, calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
    }

    /**
     * Appends to dateItems without clearing it, so each call adds another full year of rows. Both
     * calendars share the current time of day, so the loop stops at the first day not before end:
     * 365 rows, or 366 when a 29 February falls in the span.
     */
    public void buildDateItems() {
        Calendar c = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        Date date0 = c.getTime();
        Date date1 = end.getTime();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        boolean isSameYear = c.get(Calendar.YEAR) == end.get(Calendar.YEAR);
        if (isSameYear) {
            startYear = c.get(Calendar.YEAR);
            endYear = c.get(Calendar.YEAR);
        } else {
            startYear = c.get(Calendar.YEAR);
            endYear = c.get(Calendar.YEAR) + 1;
        }
        while (date0.before(date1)) {
            Date date2 = c.getTime();
            //设置日期显示格式
            dateItems.add(formatDate("yyyy-MM-dd EEE", date2));
            c.add(Calendar.DATE, 1);
            date0 = c.getTime();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            if (listener != null) {
                Calendar c = Calendar.getInstance();
                // Adding selectedIndex days to now reproduces the chosen row's date; e.g. index 3
                // gives the date three days ahead, and MONTH is reported 1-based.
                c.add(Calendar.DATE,selectedIndex);
                listener.onClick(selectedIndex, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
            }
        } else if (v != cancelButton) {
            // Clicks on the inner content area are swallowed so that they do not close the dialog;
            // clicks on the outer layout or on cancel dismiss it.
            if (v == dialogChildLayout) {
                return;
            }
            dismiss();
        }
        dismiss();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener l) {
        listener = l;
    }

    /**
     * Only mode 1 has an effect: it loads the bottom layout, the AnimationBottomDialog style and
     * bottom gravity; any other value keeps the centred layout.
     */
    public void setBottomMode(int mode) {
        if (mode == 1) {

            setContentLayout(R.layout.car_easy_rent_dialog_picker_bottom);
            setWindowAnimation(R.style.AnimationBottomDialog);
            setWindowGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Makes show() size the window to the full display width while the height is still measured;
     * context must be an Activity or the cast throws ClassCastException.
     */
    @Override
    protected int measureWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Gives selectedTextSize to every item view whose text equals currentText and normalTextSize
     * to the rest; each row contains the full date, so at most one row matches. Each view is cast
     * to TextView, so the adapter's item views must be TextViews.
     */
    public void updateTextSizes(String currentText, DateWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            String currentTextAdd = textView.getText().toString();
            if (currentText.equals(currentTextAdd)) {
                textView.setTextSize(selectedTextSize);
            } else {
                textView.setTextSize(normalTextSize);
            }
        }
    }

    /**
     * month is 1-based and converted to Calendar's 0-based month. p becomes selectedIndex, the row
     * the wheel opens on; year, month and day only feed selectedOffset, startYear and endYear.
     * E.g. day 1 of month 3 in a 365-day year is DAY_OF_YEAR 60, so selectedOffset is 59, and
     * because 3 < 6, daysInYear(year - 1) is added.
     */
    public void setDate(int p, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        selectedOffset = c.get(Calendar.DAY_OF_YEAR) -1;
        if (month < 6) {
            startYear = year - 1;
            endYear = year;
            int k = daysInYear(startYear);
            selectedOffset +=k;
        } else {
            startYear = year;
            endYear = year + 1;
        }

        selectedIndex = p;
        dateInitialized = true;

    }

    /**
     * Returns 366 only when year is divisible by 4 but not by 100: daysInYear(8) is 366, while
     * daysInYear(7) and daysInYear(100) are 365.
     */
    public int daysInYear(int year) {
        if (year % 4 == 0 && year % 100 != 0) {
            return 366;
        } else {
            return 365;
        }
    }

    /**
     * Serves the dialog's own dateItems list to the wheel, held by reference, through the item
     * layout whose text view is tempValue; getItemText returns the string at index.
     */
    private class DateWheelAdapter extends AbstractWheelAdapter {

        ArrayList<String> items;

        protected DateWheelAdapter(Context context, ArrayList<String> year, int current_item,
                 int select_size, int other_size) {
            super(context, R.layout.car_easy_rent_item_birth_year, 0,current_item,select_size,other_size);
            this.items = year;
            setTextViewId(R.id.tempValue);
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            return super.getView(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + items.get(index);
        }

    }
}
