/*
 * Binds a RecyclerView of editable driver-task attribute rows, where each bean's description text
 * picks the row's form: travel-day count, odometer reading, a start/end date pair, free-text trip,
 * plate number, missed meals, or a default decimal field. Typed text reaches the beans through one
 * AttrsTextWatcher per bind, which also records each edited bean in attrsMap for callers to read.
 * Start and end dates live in a two-slot selectedDates array shown on every row. Tapping the start
 * view opens the start picker. Choosing a start rebuilds and opens an end picker bounded by that
 * start and today, and cancelling the end picker reopens the start picker.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentIndexListener;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.CustomDatePicker;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义属性编辑适配器
 */
public class DriverTaskAttrsAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List<DriverTaskAddAttrsBean> items;
    private Context context;
    private CustomDatePicker startPicker;
    private CustomDatePicker endPicker;
    private LayoutInflater inflater;
    /**
     * Set only by the start picker; once non-empty it also decides whether onBindViewHolder wires
     * a click listener on the end-date view.
     */
    public String startDate;
    public String endDate;
    /**
     * Date the start picker opens on when not empty; otherwise today plus " 00:00" is used.
     */
    private String defaultDate;
    /**
     * When present, its settleWithTimes flag decides whether the missed-meals row shows the
     * tap-to-choose fee view or a plain decimal field.
     */
    private DriverMissMeal missMeal;
    private RentIndexListener mealListener;

    /**
     * Keyed by adapter position; holds only rows whose text changed since construction, and each
     * value is the same bean object as in items.
     */
    private HashMap<Integer, DriverTaskAddAttrsBean> attrsMap = new HashMap<>();
    /**
     * Slot 0 is the start date and slot 1 the end date; both start out null and are shown on every
     * row's time views.
     */
    private String[]selectedDates = new String[2];
    public DriverTaskAttrsAdapter(List<DriverTaskAddAttrsBean> items, Context context, String dateStart) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        defaultDate = dateStart;
        // The start picker is built up front so a tap on the start-date view in onClick always
        // finds one.
        initStartPicker();
    }

    public void setMissMeal(DriverMissMeal missMeal) {
        this.missMeal = missMeal;
        // Rebinds every row so the missed-meals row can switch between its two forms.
        notifyDataSetChanged();
    }

    public void setMealListener(RentIndexListener listener) {
        mealListener = listener;
    }

    /**
     * The start range runs from 365 days before today to today; both bounds carry the " 00:00"
     * suffix the picker strings use.
     */
    private void initStartPicker() {
        final String today = DateUtils2.getToday();
        String price = DateUtils2.getDateDaysAgo(365);
        final String minDate = new StringBuffer(price)
                .append(" 00:00")
                .toString();
        final String maxDate = new StringBuffer(today)
                .append(" 00:00")
                .toString();
        //init startpicker
        startPicker = new CustomDatePicker(context, new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String dateString) {
                // Keeps the first ten characters, dropping the time part that the picker strings
                // carry after the day; a shorter string would throw.
                String day = dateString.substring(0, 10);
                // 将日期显示在后面
                startDate = day;
                // Both slots are cleared before the new start is stored, so an end date chosen for
                // an earlier start is dropped.
                selectedDates[0] = "";
                selectedDates[1] = "";
                selectedDates[0] = startDate;
                notifyDataSetChanged();
                startPicker.dismiss();

                // The end picker is rebuilt each time so its minimum equals the start just chosen.
                initEndPicker(startDate);
                String endTimeDefault = new StringBuffer(startDate).append(" 00:00").toString();
                endPicker.show(endTimeDefault);
            }
        }, minDate, maxDate, context.getResources().getString(
                R.string.start_time_business), true, false);
        startPicker.setCancelable(false);
        startPicker.setShowTime(false);
    }

    /**
     * startdate must not be null, since new StringBuffer(null) throws; both callers pass startDate
     * after it has been set.
     */
    private void initEndPicker(final String startdate) {
        final String today = DateUtils2.getToday();
        final String minDate = new StringBuffer(startdate)
                .append(" 00:00")
                .toString();
        final String maxDate = new StringBuffer(today)
                .append(" 00:00")
                .toString();

        endPicker = new CustomDatePicker(context, new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String dateString) {
                String day = dateString.substring(0, 10);
                // When DateUtils2.isEarlier(today, day) holds, the end slot is cleared and a toast
                // is shown instead of storing the day.
                if (DateUtils2.isEarlier(today, day)) {
                    selectedDates[1] = "";
                    CommonUtils.showToast(context, context.getString(R.string.selection_time_earlier_time));
                    notifyDataSetChanged();
                } else {
                    // 将日期显示在后面
                    endDate = day;
                    selectedDates[1] = endDate;
                    notifyDataSetChanged();
                }
            }
        }, minDate, maxDate, context.getResources().getString(
                R.string.end_time_business), false, true);
        endPicker.setCancelable(false);
        endPicker.setShowTime(false);

        // Clicks on the end picker's cancel view reach this adapter's onClick, whose tv_cancle
        // branch reopens the start picker.
        endPicker.getCancelView().setOnClickListener(this);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.
                layout.car_easy_rent_driver_task_addattrs_items, parent, false);
        return new AttrsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled holder still carries the watchers from its previous bind in its tags. They
        // are removed before setText, or the old watcher would write this row's text into the old
        // position's bean and watchers would pile up.
        AttrsViewHolder viewHolder = (AttrsViewHolder) holder;
        if (viewHolder.inputEdit.getTag(R.id.task_edit_watcher) != null) {
            TextWatcher textWatcher = (TextWatcher) viewHolder.inputEdit.getTag(R.id.task_edit_watcher);
            viewHolder.inputEdit.removeTextChangedListener(textWatcher);
        }
        if (viewHolder.inputEdit.getTag(R.id.task_day_watcher) != null) {
            TextWatcher textWatcher = (TextWatcher) viewHolder.inputEdit.getTag(R.id.task_day_watcher);
            viewHolder.inputEdit.removeTextChangedListener(textWatcher);
        }
        viewHolder.inputEdit.setHint(context.getString(R.string.inputplease) + items.get(position).getCnfDesc());
        // The text is set while no watcher is attached, so binding alone does not change a bean or
        // add an entry to attrsMap.
        viewHolder.inputEdit.setText(items.get(position).getContent());
        viewHolder.startTimeView.setText(selectedDates[0]);
        viewHolder.endTimeView.setText(selectedDates[1]);
        // A fresh watcher is bound to this position and kept in a tag so the next bind of this
        // holder can detach it.
        AttrsTextWatcher textWatcher = new AttrsTextWatcher(this, position, items, attrsMap);
        viewHolder.inputEdit.addTextChangedListener(textWatcher);
        viewHolder.inputEdit.setTag(R.id.task_edit_watcher, textWatcher);
        // The day watcher is built on every bind and tagged for later removal, but only the
        // travel-days branch attaches it.
        final TextWatcher dayWatcher = DecimalInputUtils.decimalTextWatcher(viewHolder.inputEdit, 365, 3, 1);
        viewHolder.inputEdit.setTag(R.id.task_day_watcher, dayWatcher);
        viewHolder.titleView.setText(items.get(position).getCnfDesc());
        // The missed-meals click handler reads the position from this tag, so it follows whatever
        // row the holder is currently bound to.
        viewHolder.missedMealsView.setTag(position);
        String name = items.get(position).getCnfDesc();
        // Rows whose isShow is not "YES" are hidden but still get the default decimal setup, so a
        // later bind starts from a known state.
        if ("YES".equals(items.get(position).getIsShow())) {
            viewHolder.rootLayout.setVisibility(View.VISIBLE);

            // Row type is chosen by exact match of the bean's description against localized string
            // resources; a description matching none falls through to the default decimal field.
            if (context.getString(R.string.chuchaidaysstr).equals(name)) {
                //出差天数
                viewHolder.inputEdit.addTextChangedListener(dayWatcher);
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.missedMealsView.setVisibility(View.GONE);
                viewHolder.timeLayout.setVisibility(View.GONE);
                // The key listener is set in every branch because holders are recycled across row
                // types and would otherwise keep the previous row's listener.
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                        .getString(R.string.input_number_type)));
            } else if (context.getString(R.string.carmabiaoshustr).equals(name)) {
                //里程表读数
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.missedMealsView.setVisibility(View.GONE);
                viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                        .getString(R.string.input_number_type)));
                viewHolder.inputEdit.setFilters(DecimalInputUtils.decimalInputFilters(viewHolder.inputEdit
                        , 7, 2));
                viewHolder.timeLayout.setVisibility(View.GONE);
            }else if (context.getResources().getString(R.string.date_travel).equals(name)) {
                // The date row hides the text field and shows the time layout holding the start
                // and end views.
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.missedMealsView.setVisibility(View.GONE);
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                        .getString(R.string.input_number_type)));
                viewHolder.inputEdit.setFilters(DecimalInputUtils.decimalInputFilters(viewHolder
                                .inputEdit
                        , 7, 2));
                viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
            } else if (context.getResources().getString(R.string.actual_trip).equals(name)) {
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.missedMealsView.setVisibility(View.GONE);
                viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                // Free text with only a length limit of 200; a plain text key listener replaces
                // any digits-only one the holder last had.
                viewHolder.inputEdit.setKeyListener(TextKeyListener.getInstance());
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                viewHolder.timeLayout.setVisibility(View.GONE);
            } else if (context.getResources().getString(R.string.snd_car_number).equals(name)) {
                //车牌号
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.missedMealsView.setVisibility(View.GONE);
                viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                // The plate field accepts only the characters in R.string.input_type and at most
                // 20 characters.
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                        .getString(R.string.input_type)));
                viewHolder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                viewHolder.timeLayout.setVisibility(View.GONE);
            } else if (context.getResources().getString(R.string.drivertask_missed_meals).equals(name)) {

                // With missMeal present and settleWithTimes "YES", the text field is hidden and a
                // tappable view shows the fee. Otherwise, or with no missMeal, the row is a plain
                // decimal field.
                if (missMeal != null) {
                    if ("YES".equals(missMeal.getSettleWithTimes())) {
                        viewHolder.inputEdit.setVisibility(View.GONE);
                        viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                                .getString(R.string.input_number_type)));
                        viewHolder.missedMealsView.setVisibility(View.VISIBLE);
                        viewHolder.missedMealsView.setHint(context.getString(R.string.inputplease) + items.get(position).getCnfDesc());
                        viewHolder.missedMealsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag was set to the bound position, so the listener reports
                                // the row as bound now, not as first created.
                                int pos = (int) v.getTag();
                                if (mealListener != null) {
                                    mealListener.onIndexChanged(pos);
                                }
                            }
                        });
                        // Shows the fee text taken from missMeal rather than the bean's content.
                        viewHolder.missedMealsView.setText(missMeal.getMissMealFee());

                        viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                        viewHolder.inputEdit.setFilters(DecimalInputUtils.decimalInputFilters(viewHolder
                                        .inputEdit
                                , 4, 2));
                        viewHolder.timeLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.inputEdit.setVisibility(View.VISIBLE);
                        viewHolder.missedMealsView.setVisibility(View.GONE);
                        viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                        viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                                .getString(R.string.input_number_type)));
                        viewHolder.inputEdit.setFilters(DecimalInputUtils.decimalInputFilters(viewHolder
                                        .inputEdit
                                , 4, 2));
                        viewHolder.timeLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.inputEdit.setVisibility(View.VISIBLE);
                    viewHolder.missedMealsView.setVisibility(View.GONE);
                    viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                    viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                            .getString(R.string.input_number_type)));
                    viewHolder.inputEdit.setFilters(DecimalInputUtils.decimalInputFilters(viewHolder
                                    .inputEdit
                            , 4, 2));
                    viewHolder.timeLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.missedMealsView.setVisibility(View.GONE);
                viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                        .getString(R.string.input_number_type)));
                viewHolder.inputEdit.setFilters(DecimalInputUtils.decimalInputFilters(viewHolder
                                .inputEdit
                        , 4, 2));
                viewHolder.timeLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rootLayout.setVisibility(View.GONE);
            viewHolder.inputEdit.setVisibility(View.VISIBLE);
            viewHolder.missedMealsView.setVisibility(View.GONE);
            viewHolder.inputEdit.removeTextChangedListener(dayWatcher);
            viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources()
                    .getString(R.string.input_number_type)));
            viewHolder.inputEdit.setFilters(DecimalInputUtils.decimalInputFilters(viewHolder
                            .inputEdit
                    , 4, 2));
            viewHolder.timeLayout.setVisibility(View.GONE);
        }

        // The end-date view only gets a listener once startDate is non-empty, so initEndPicker is
        // not reached with a null start from a tap.
        viewHolder.startTimeView.setOnClickListener(this);
        //set end click listener
        if (!JsonUtils.isEmpty(startDate))
            viewHolder.endTimeView.setOnClickListener(this);

        Log.i("AttrsAdapter", "" + viewHolder.inputEdit);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the live map itself, so later edits keep showing up in what the caller holds.
     */
    public HashMap<Integer, DriverTaskAddAttrsBean> getAttrsMap() {
        return attrsMap;
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the start-date view, the end picker's cancel view and the end-date view,
        // told apart by view id.
        int id = v.getId();
        if (id == R.id.tv_time) {
            if (startPicker != null) {
                // Both slots are cleared before the start picker opens. They are not redrawn until
                // the next rebind, which the start picker's selection triggers.
                selectedDates[0] = "";
                selectedDates[1] = "";
                String valueTime = DateUtils2.getCurrentDate();
                String now = new StringBuffer(valueTime)
                        .append(" 00:00")
                        .toString();
                if (!JsonUtils.isEmpty(defaultDate)) {
                    startPicker.show(defaultDate);
                } else {
                    startPicker.show(now);
                }
            }
        }
        else if (id == R.id.tv_cancle) {
            // Cancelling the end picker rebuilds the start picker and reopens it. selectedDates
            // keeps the start chosen earlier until a new one is picked.
            if (endPicker != null) {
                endPicker.dismiss();
            }
            initStartPicker();
            String valueTime = DateUtils2.getCurrentDate();
            String now = new StringBuffer(valueTime)
                    .append(" 00:00")
                    .toString();
            if (!JsonUtils.isEmpty(defaultDate)) {
                startPicker.show(defaultDate);
            } else {
                startPicker.show(now);
            }
        } else if (id == R.id.tv_time_end) {

            // Clears the end slot and rebuilds the end picker from the current startDate. No
            // rebind happens here, so the old end text stays visible until a date is chosen.
            selectedDates[1] = "";
            initEndPicker(startDate);
            String endTimeDefault = new StringBuffer(startDate).append(" 00:00").toString();
            endPicker.show(endTimeDefault);
        }
    }
    /**
     * Looks up the row's views once per holder so binding does not search the layout again.
     */
    public  static class AttrsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ContainsEmojiEditText inputEdit;
        public TextView startTimeView;
        public TextView endTimeView;
        public LinearLayout timeLayout;
        public LinearLayout rootLayout;
        public TextView missedMealsView;
        public View itemView;
        public AttrsViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.mTextView);
            inputEdit = (ContainsEmojiEditText) itemView.findViewById(R.id.mTextView_et);
            startTimeView = (TextView) itemView.findViewById(R.id.tv_time);
            endTimeView = (TextView) itemView.findViewById(R.id.tv_time_end);
            timeLayout = (LinearLayout)itemView.findViewById(R.id.ll_time);
            rootLayout = (LinearLayout)itemView.findViewById(R.id.item_root);
            missedMealsView = (TextView) itemView.findViewById(R.id.missed_meals_tv);
        }
    }

    /**
     * Static, so it keeps no hidden reference to the adapter; it writes edits into the shared
     * items list and attrsMap it is given.
     */
    static class AttrsTextWatcher implements TextWatcher {

        private int position = -1;
        private List<DriverTaskAddAttrsBean> items;
        private Map<Integer, DriverTaskAddAttrsBean > attrsMap;
        private DriverTaskAttrsAdapter adapter;

        public AttrsTextWatcher(DriverTaskAttrsAdapter adapter, int position
                , List<DriverTaskAddAttrsBean> items,  Map<Integer, DriverTaskAddAttrsBean > attrsMap){
            this.position = position;
            this.items = items;
            this.attrsMap = attrsMap;
            this.adapter = adapter;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The position is fixed when the watcher is created; the bind logic detaches the
            // watcher before the holder is reused for another position.
            DriverTaskAddAttrsBean aBean = items.get(position);
            aBean.setContent(s.toString());
            // The map value is the same bean just updated in items, so both views of the data
            // always agree.
            attrsMap.put(position, aBean);
        }
    }

    /**
     * Returns the internal array itself, not a copy. Slot 0 holds the start and slot 1 the end,
     * each null before any pick and empty after being cleared.
     */
    public String[] getSelectedDates() {
        return selectedDates;
    }
}
