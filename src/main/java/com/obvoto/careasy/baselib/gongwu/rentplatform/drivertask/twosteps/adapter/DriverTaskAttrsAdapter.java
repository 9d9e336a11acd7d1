/*
 * Renders one row per DriverTaskAddAttrsBean and picks each row's input mode by comparing the
 * bean's cnfDesc with localized string resources. Typed text is written back into the bean and
 * recorded in attrsMap under the row position. A date-travel row instead shows start and end texts
 * from the shared dateRange array, which two CustomDatePicker dialogs fill in turn: choosing a
 * start date rebuilds the end picker from that date and opens it, and the end picker's cancel view
 * reopens the start picker. Callers read results through getAttrsMap and getDateRange, and the
 * missed-meals row can report its position to a RentIndexListener.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter;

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
 * Also acts as the click listener for every row's start and end date views and for the end
 * picker's cancel view, telling them apart by view id in onClick.
 */
public class DriverTaskAttrsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;

    private List<DriverTaskAddAttrsBean> attrs;
    /**
     * Holds only positions whose text changed since the adapter was built; each value is the same
     * bean object held in attrs, so the list and the map show the same content.
     */
    private HashMap<Integer, DriverTaskAddAttrsBean> attrsMap = new HashMap<>();
    private DriverMissMeal missMeal;
    private RentIndexListener callback;
    /**
     * When non-empty it is passed unchanged to startPicker.show, while the fallback appends "
     * 00:00" to today's date.
     */
    private String presetDate;

    private CustomDatePicker startPicker, endPicker;
    /**
     * Holds the first ten characters of the last start selection and is never cleared, so once set
     * the end date views stay clickable.
     */
    public String startDate;
    /**
     * Set only when the end picker's check accepts the choice; a rejected choice leaves the
     * previous value in place.
     */
    public String endDate;
    /**
     * Slot 0 is the start date and slot 1 the end date, shown on every row's time views; both
     * slots are null until the first selection or click, which TextView.setText shows as empty.
     */
    private String[] dateRange = new String[2];

    public DriverTaskAttrsAdapter(List<DriverTaskAddAttrsBean> attrs, Context context, String startDate) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.attrs = attrs;
        this.presetDate = startDate;
        // Only the start picker exists after construction; endPicker stays null until a start date
        // is picked, which is why the end view's listener waits for startDate.
        initPickers();
    }

    public void setMissMeal(DriverMissMeal missMeal) {
        this.missMeal = missMeal;
        // Rebinds all rows because the missed-meals row switches between an edit box and a
        // clickable fee text depending on this object.
        notifyDataSetChanged();
    }

    public void setCallback(RentIndexListener callback) {
        this.callback = callback;
    }

    /**
     * Builds a fresh start picker each call, passing a date one year ahead and today's date, each
     * with " 00:00" appended, as the picker's two date arguments; onClick calls this again to
     * replace the picker after a cancel.
     */
    private void initPickers(){
        String now = DateUtils2.getNowDate();
        String startTime = DateUtils2.getDateByOffset(365); //日期显示为一年

        startTime = new StringBuffer(startTime).append(" 00:00").toString();
        now = new StringBuffer(now).append(" 00:00").toString();

        //开始日期
        startPicker = new CustomDatePicker(context, new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String date) {
                // Keeps the first ten characters, dropping the time part the picker appends; a
                // shorter string would make substring throw StringIndexOutOfBoundsException.
                String d = date.substring(0, 10);
                startDate = d;
                // Both slots are cleared before the new start is stored, so an end date from an
                // earlier range never pairs with a new start.
                dateRange[0] = "";
                dateRange[1] = "";
                dateRange[0] = startDate;
                notifyDataSetChanged();
                startPicker.dismiss();
                // The end picker is rebuilt here rather than reused so its first date argument is
                // the start just chosen, and it opens on that same day.
                initEndPicker(startDate);
                String sd = new StringBuffer(startDate).append(" 00:00").toString();
                endPicker.show(sd);

            }
        }, startTime, now, context.getResources().getString(R.string.start_time_business), true, false);

        startPicker.setShowTime(false);
        startPicker.setLoop(true);
    }

    /**
     *    结束日期
     * */


    private void initEndPicker(String date){
        // Captured once when the end picker is built; the selection callback compares every end
        // choice against this value, not against the time of selection.
        final String now = DateUtils2.getNowDate();
        String nowTime = new StringBuffer(now).append(" 00:00").toString();
        String sd = new StringBuffer(date).append(" 00:00").toString();
        endPicker = new CustomDatePicker(context, new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String date) {
                String d = date.substring(0, 10);
                // When DateUtils2.isDateAfter(now, d) holds, the end slot is emptied and a toast
                // shown, and endDate is left untouched.
                if (DateUtils2.isDateAfter(now,d)){
                    dateRange[1]="";
                    CommonUtils.showToast(context,context.getString(R.string.selection_time_earlier_time));

                    notifyDataSetChanged();
                }else {

                    endDate = d;
                    dateRange[1]=endDate;
                    notifyDataSetChanged();
                }

            }
        }, sd, nowTime,context.getResources().getString(R.string.end_time_business), false, true);
        endPicker.setShowTime(false);
        endPicker.setLoop(true);
        // A fresh listener is attached every time the end picker is rebuilt, because each rebuild
        // creates a new dialog with its own cancel view.
        endPicker.getCancelView().setOnClickListener(this);

    }

    /**
     * Caches the views of one item layout; a row uses either contentEdit, missedMealsView or
     * timeLayout depending on the branch chosen in onBindViewHolder.
     */
    public static class AttrsViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleView;
        public ContainsEmojiEditText contentEdit;
        public TextView startTimeView, endTimeView;
        public LinearLayout timeLayout;

        public LinearLayout rootLayout;

        public TextView missedMealsView;

        public AttrsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.mTextView);
            contentEdit = (ContainsEmojiEditText) itemView.findViewById(R.id.mTextView_et);
            startTimeView = (TextView)itemView.findViewById(R.id.tv_time);
            endTimeView = (TextView)itemView.findViewById(R.id.tv_time_end);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);

            rootLayout = (LinearLayout)itemView.findViewById(R.id.item_root);

            missedMealsView = (TextView)itemView.findViewById(R.id.missed_meals_tv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_rent_driver_task_addattrs_items, parent, false);
        return new AttrsViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttrsViewHolder mholder = (AttrsViewHolder) holder;
        // A recycled holder still carries the watchers of the row it showed before; without
        // removing them, edits here would also be written into the bean of the old position.
        if (mholder.contentEdit.getTag(R.id.task_edit_watcher) != null) {
            TextWatcher watcher = (TextWatcher) mholder.contentEdit.getTag(R.id.task_edit_watcher);
            mholder.contentEdit.removeTextChangedListener(watcher);
        }

        if (mholder.contentEdit.getTag(R.id.task_day_watcher)!=null){
            TextWatcher remperWatcher = (TextWatcher) mholder.contentEdit.getTag(R.id.task_day_watcher);
            mholder.contentEdit.removeTextChangedListener(remperWatcher);
        }

        mholder.contentEdit.setHint(context.getString(R.string.inputplease) + attrs.get(position).getCnfDesc());
        // Text is restored after the old watchers are removed and before the new one is added, so
        // refilling the box does not record a change in attrsMap.
        mholder.contentEdit.setText(attrs.get(position).getContent());
        mholder.startTimeView.setText(dateRange[0]);
        mholder.endTimeView.setText(dateRange[1]);
        // A new watcher per bind fixes the position it writes to; it is stored as a tag so the
        // next bind of this holder can detach it.
        ContentWatcher mWatcher = new ContentWatcher(position, attrs, attrsMap);
        mholder.contentEdit.addTextChangedListener(mWatcher);
        mholder.contentEdit.setTag(R.id.task_edit_watcher, mWatcher);
        // Created on every bind but attached only in the travel-days branch; the tag lets the next
        // bind remove it whichever branch ran.
        final TextWatcher remperWatcher = DecimalInputUtils.decimalTextWatcher(mholder.contentEdit,365,3,1);
        mholder.contentEdit.setTag(R.id.task_day_watcher,remperWatcher);

        mholder.titleView.setText(attrs.get(position).getCnfDesc());
        // The missed-meals click handler reads this tag to learn which row was tapped.
        mholder.missedMealsView.setTag(position);

        String cnfDesc = attrs.get(position).getCnfDesc();
        // Rows whose isShow is not "YES" still take an adapter position but are hidden through
        // rootLayout.
        if("YES".equals(attrs.get(position).getIsShow())){

            mholder.rootLayout.setVisibility(View.VISIBLE);

            // Matching needs cnfDesc to equal the resource text exactly, so a row whose text
            // differs in any way falls into the default numeric branch.
            if (context.getString(R.string.chuchaidaysstr).equals(cnfDesc)){

                mholder.contentEdit.addTextChangedListener(remperWatcher);
                mholder.contentEdit.setVisibility(View.VISIBLE);
                mholder.missedMealsView.setVisibility(View.GONE);
                mholder.timeLayout.setVisibility(View.GONE);

                mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));

            }else if (context.getString(R.string.carmabiaoshustr).equals(cnfDesc)){
                mholder.contentEdit.setVisibility(View.VISIBLE);
                mholder.missedMealsView.setVisibility(View.GONE);
                mholder.contentEdit.removeTextChangedListener(remperWatcher);
                mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));
                mholder.contentEdit.setFilters(DecimalInputUtils.decimalInputFilters(mholder.contentEdit,7,2));
                mholder.timeLayout.setVisibility(View.GONE);

            }else if (context.getResources().getString(R.string.date_travel).equals(cnfDesc)){
                mholder.contentEdit.setVisibility(View.GONE);
                mholder.missedMealsView.setVisibility(View.GONE);
               mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));
                mholder.contentEdit.setFilters(DecimalInputUtils.decimalInputFilters(mholder.contentEdit,7,2));
                mholder.contentEdit.removeTextChangedListener(remperWatcher);
                mholder.timeLayout.setVisibility(View.VISIBLE);

            }else if (context.getResources().getString(R.string.actual_trip).equals(cnfDesc)){
                mholder.contentEdit.setVisibility(View.VISIBLE);
                mholder.missedMealsView.setVisibility(View.GONE);
                mholder.contentEdit.removeTextChangedListener(remperWatcher);
                // The free-text row swaps in a plain text key listener and replaces earlier
                // filters with a single 200-character limit.
                mholder.contentEdit.setKeyListener(TextKeyListener.getInstance());
                mholder.contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                mholder.timeLayout.setVisibility(View.GONE);
            }else if (context.getResources().getString(R.string.snd_car_number).equals(cnfDesc)){

                mholder.contentEdit.setVisibility(View.VISIBLE);
                mholder.missedMealsView.setVisibility(View.GONE);
                mholder.contentEdit.removeTextChangedListener(remperWatcher);
                // Uses the input_type character set rather than input_number_type, with a
                // 20-character limit.
                mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_type)));
                mholder.contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                mholder.timeLayout.setVisibility(View.GONE);

            } else if (context.getResources().getString(R.string.drivertask_missed_meals).equals(cnfDesc)){
                // With no missMeal yet, or when settleWithTimes is not "YES", this row behaves
                // like the default numeric row; with "YES" it shows the fee as clickable text
                // instead.
                if (missMeal!=null){
                    String type = missMeal.getSettleWithTimes();
                    if ("YES".equals(type)){
                        mholder.contentEdit.setVisibility(View.GONE);
                        mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));
                        mholder.missedMealsView.setVisibility(View.VISIBLE);
                        mholder.missedMealsView.setHint(context.getString(R.string.inputplease) + attrs.get(position).getCnfDesc());
                        mholder.missedMealsView.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                // The tag is the row position set earlier in this bind; the click
                                // is dropped when no callback has been set.
                                int pos = (int)v.getTag();
                                if (callback!=null){
                                    callback.onIndexChanged(pos);
                                }
                            }
                        });
                        String fee = missMeal.getMissMealFee();
                        mholder.missedMealsView.setText(fee);

                        mholder.contentEdit.removeTextChangedListener(remperWatcher);
                        mholder.contentEdit.setFilters(DecimalInputUtils.decimalInputFilters(mholder.contentEdit,4,2));
                        mholder.timeLayout.setVisibility(View.GONE);


                    }else {
                        mholder.contentEdit.setVisibility(View.VISIBLE);
                        mholder.missedMealsView.setVisibility(View.GONE);
                        mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));
                        mholder.contentEdit.removeTextChangedListener(remperWatcher);
                        mholder.contentEdit.setFilters(DecimalInputUtils.decimalInputFilters(mholder.contentEdit,4,2));
                        mholder.timeLayout.setVisibility(View.GONE);

                    }

                }else {
                    mholder.contentEdit.setVisibility(View.VISIBLE);
                    mholder.missedMealsView.setVisibility(View.GONE);
                    mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));
                    mholder.contentEdit.removeTextChangedListener(remperWatcher);
                    mholder.contentEdit.setFilters(DecimalInputUtils.decimalInputFilters(mholder.contentEdit,4,2));
                    mholder.timeLayout.setVisibility(View.GONE);

                }

            }
            else {
                // Any shown row whose cnfDesc matches no known resource gets the numeric edit box
                // with the 4,2 decimal filters.
                mholder.missedMealsView.setVisibility(View.GONE);
                mholder.contentEdit.setVisibility(View.VISIBLE);
                mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));
                mholder.contentEdit.removeTextChangedListener(remperWatcher);
                mholder.contentEdit.setFilters(DecimalInputUtils.decimalInputFilters(mholder.contentEdit,4,2));
                mholder.timeLayout.setVisibility(View.GONE);

            }
        }else {

            // Hidden rows still reset listeners, filters and visibility so a holder recycled into
            // a shown row starts from the default state.
            mholder.rootLayout.setVisibility(View.GONE);
            mholder.contentEdit.setVisibility(View.VISIBLE);
            mholder.missedMealsView.setVisibility(View.GONE);
            mholder.contentEdit.setKeyListener(DigitsKeyListener.getInstance(context.getResources().getString(R.string.input_number_type)));
            mholder.contentEdit.removeTextChangedListener(remperWatcher);
            mholder.contentEdit.setFilters(DecimalInputUtils.decimalInputFilters(mholder.contentEdit,4,2));
            mholder.timeLayout.setVisibility(View.GONE);


        }



        // The end view becomes clickable only once a start date exists, since the end branch of
        // onClick builds its picker from startDate.
        mholder.startTimeView.setOnClickListener(this);
        if (!JsonUtils.isEmpty(startDate)){
            mholder.endTimeView.setOnClickListener(this);
        }


        Log.i("AttrsAdapter","" + mholder.contentEdit);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return attrs != null ? attrs.size() : 0;
    }

    /**
     * Writes every change straight into the shared bean and records it in the shared map; both
     * references belong to the adapter, so callers see edits without copying.
     */
    static class ContentWatcher implements TextWatcher {

        private List<DriverTaskAddAttrsBean> attrs;
        private Map<Integer, DriverTaskAddAttrsBean> attrsMap;
        private int position = -1;

        public ContentWatcher(int position, List<DriverTaskAddAttrsBean> attrs, Map<Integer, DriverTaskAddAttrsBean> attrsMap) {
            this.position = position;
            this.attrs = attrs;
            this.attrsMap = attrsMap;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            DriverTaskAddAttrsBean bean = attrs.get(position);
            bean.setContent(s.toString());
            // Repeated edits at one position overwrite the same key, so the map holds one entry
            // per edited row.
            attrsMap.put(position, bean);

            Log.i("AttrsAdapter", "position = " + position + " content = " + s.toString());
        }
    }

    /**
     * Returns the live map, so later edits keep appearing in it after the call.
     */
    public HashMap<Integer, DriverTaskAddAttrsBean> getAttrsMap() {
        return attrsMap;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the start picker first empties both slots and rebinds, so the rows show no range
        // until a new start is chosen.
        if (id == R.id.tv_time) {
            if (startPicker != null) {
                dateRange[0] = "";
                dateRange[1] = "";
                notifyDataSetChanged();
                String now = DateUtils2.getTodayDate();
                String endTime = new StringBuffer(now).append(" 00:00").toString();
                if (!JsonUtils.isEmpty(presetDate)) {
                    startPicker.show(presetDate);
                } else {
                    startPicker.show(endTime);
                }

            }

            //开始日期
        } else if (id == R.id.tv_cancle) {
            if (endPicker!=null){
                endPicker.dismiss();
            }

            initPickers();
            String now = DateUtils2.getTodayDate();
            String endTime = new StringBuffer(now).append(" 00:00").toString();
            if (!JsonUtils.isEmpty(presetDate)){
                startPicker.show(presetDate);
            }else{
                startPicker.show(endTime);
            }
        }
        else if (id == R.id.tv_time_end) {
            // Only the end slot is cleared, without a rebind, so the old end text stays on screen
            // until the next notifyDataSetChanged.
            dateRange[1] = "";
            initEndPicker(startDate);
            String date = new StringBuffer(startDate).append(" 00:00").toString();
            endPicker.show(date);
        }

        //结束日期
    }

    /**
     * Returns the live array; its slots change whenever the pickers or clicks run.
     */
    public String[] getDateRange() {
        return dateRange;
    }

}
