/*
 * Shows one editable row per fee segment (start time, segment duration, segment mileage, segment
 * fee, and base, overtime and over-kilometre fees) and writes edits straight back into the
 * caller's JiaocheFeeLogBean list. Duration edits are checked against a 24 limit and against the
 * rounded-up time span of the row before they are stored. Each mileage edit stores the value,
 * records the row in editedBeans and calls redistributeMileage. That method gives the last row
 * whatever is left of totalMileage and reports it through the static MileageChangeListener. Call
 * setListener before the list is shown, then bindLastRow or findLastRowInput once the rows exist,
 * so manual edits of the last row can be detected.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.MileageChangeListener;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FeeSplitCategoryFeeDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheFeeLogBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.HashMap;
import java.util.List;

/**
 * 交车费用分段显示 适配器
 */

public class FeeSplitAdapter extends BaseAdapter {

    /**
     * context
     */
    private Context context;
    /**
     * inflater
     */
    private LayoutInflater inflater;
    /**
     * supply List
     */
    private List<JiaocheFeeLogBean> feeLogs;
    private int selectedIndex = -1;

    /**
     * 列表里总里程转化成字符串
     */
    private String totalMileage;
    /**
     * 剩余里程转化成字符串
     */
    private String remainingMile = "0";

    /**
     * 编辑过的行
     */

    private HashMap<Integer,JiaocheFeeLogBean> editedBeans = new HashMap<>();
    /**
     * 最后一行里程是否被手动修改
     */

    private boolean userEdited = false;
    /**
     * 监听类
     */
    private static MileageChangeListener listener;

    /**
     * 设置监听
     */
    public static void setListener(MileageChangeListener mListener){
        // The listener is static, so it is shared by every adapter instance, and
        // redistributeMileage calls it with no null check, so it must be set before the first
        // mileage text change.
        listener = mListener;
    }

    public FeeSplitAdapter(List<JiaocheFeeLogBean> AdapterList, Context ctx,String totalMile) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        // The list is stored by reference, so every setSplitTime and setSplitMile below changes
        // the caller's own beans.
        feeLogs = AdapterList;
        // Parsed as a double in redistributeMileage, where an empty string or "null" counts as a
        // total of 0.
        totalMileage = totalMile;
    }

    @Override
    public int getCount() {
        return feeLogs != null ? feeLogs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return feeLogs != null ? feeLogs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For a row currently on screen this returns the displayed child. For an off-screen row it
     * inflates a fresh, detached row through getView, so changes made to that view are not shown
     * in the list.
     */
    public View getViewAt(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * mileageInput is overwritten by every getView call and ends up holding the most recently
     * inflated row. Only lastMileageInput, set by the two methods below, is used to spot manual
     * edits of the last row.
     */
    private EditText mileageInput;
    private EditText lastMileageInput;
    /**
     * Setting the text fires that row's mileage watcher, so the listener must already be set.
     * Because the text then equals remainingMile and the index is the last row,
     * redistributeMileage leaves userEdited false and returns early.
     */
    public void bindLastRow(ListView listView) {
        lastMileageInput = (EditText) getViewAt(feeLogs.size() - 1, listView).findViewById(R.id.et_fenduanlicheng);
        lastMileageInput.setText(StringDefaults.orEmpty(remainingMile));
    }

    /**
     * Same lookup as bindLastRow, but the row's text is left unchanged.
     */
    public void findLastRowInput(ListView listView) {

        lastMileageInput = (EditText) getViewAt(feeLogs.size() - 1, listView).findViewById(R.id.et_fenduanlicheng);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and every call inflates a new row, so the watchers added below
        // never pile up on a recycled view.
        View v = View.inflate(context, R.layout.car_easy_rent_jiaoche_feelog_item,null);

        // 获取item中各控件，填充数据
        // 分段开始时间
        TextView name = (TextView) v.findViewById(R.id.tv_choose_time);
        // 分段时长
        final EditText name_2 = (EditText) v.findViewById(R.id.et_fenduantime);
        //分段费用
        TextView fenduanType = (TextView) v.findViewById(R.id.et_fenduanfee);
        //基本费用
        TextView baseFee = (TextView) v.findViewById(R.id.et_basefee);
        //加时费用
        TextView overtimeFee = (TextView)v.findViewById(R.id.et_overtimefee);
        //加公里费用
        TextView overkmFee = (TextView)v.findViewById(R.id.et_overkmfee);

        // Text is filled in before the watchers are attached, so filling a row neither runs the
        // validation nor triggers redistribution.
        name_2.setText(StringDefaults.orEmpty(feeLogs.get(position).getSplitTime()));
        mileageInput = (EditText) v.findViewById(R.id.et_fenduanlicheng);
        mileageInput.setText(StringDefaults.orEmpty(feeLogs.get(position).getSplitMile()));
        name.setText(StringDefaults.orEmpty(DateUtils2.formatDate(feeLogs.get(position).getStartDate())));
        fenduanType.setText(StringDefaults.orEmpty(feeLogs.get(position).getSplitFee()));
        FeeSplitCategoryFeeDTO feeSplitCategoryFeeDTO = feeLogs.get(position).getFeeSplitCategoryFeeDTO();
        if(feeSplitCategoryFeeDTO!=null){
            baseFee.setText(StringDefaults.orEmpty(feeSplitCategoryFeeDTO.getBaseFee()));
            overtimeFee.setText(StringDefaults.orEmpty(feeSplitCategoryFeeDTO.getOverTimeFee()));
            overkmFee.setText(StringDefaults.orEmpty(feeSplitCategoryFeeDTO.getOverKmFee()));
        }else {
            baseFee.setText("0");
            overtimeFee.setText("0");
            overkmFee.setText("0");
        }


        // The mileage input gets decimal input filters from DecimalInputUtils with the arguments 7
        // and 2.
        mileageInput.setFilters(DecimalInputUtils.decimalInputFilters(mileageInput, 7, 2));

        String startDate = feeLogs.get(position).getStartDate();
        String endDate = feeLogs.get(position).getEndDate();
        // Time span between the row's start and end dates; it is the upper bound for the duration
        // check in the watcher below.
        final String dValue = DateUtils2.getTimeDifference(context, startDate, endDate);
        LogUtils.log("zkml","dValue: " + dValue);
        name_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                // Example: with dValue "3.2" the limit is ceil(3.2) = 4, so an entry of 4 is
                // stored, 5 is cleared with a toast naming 4, and 25 is cleared by the 24 check,
                // which runs first.
                String monthString = name_2.getText().toString().trim();
                if (TextUtils.isEmpty(dValue) || "null".equals(dValue) || TextUtils.isEmpty(monthString) || "null".equals(monthString)) {
                    return;
                } else {
                    try {
                        double d = Double.valueOf(dValue);
                        d = Math.ceil(d);
                        int month = (int) d;
                        int monthInt = Integer.parseInt(monthString);
                        if (monthInt > 24) {
                            CommonUtils.showToast(context, context.getString(R.string.jiacohe_fenduan24alert));
                            // Clearing the field calls afterTextChanged again with empty text, and
                            // that call returns at the emptiness check, so the watcher does not
                            // loop.
                            name_2.setText("");
                        }  else if (monthInt > month) {
                            CommonUtils.showToast(context, context.getString(R.string.jiacohe_fenduanalert) + month);
                            name_2.setText("");
                        } else {
                            JiaocheFeeLogBean jiaocheFeeLogBean = feeLogs.get(position);
                            jiaocheFeeLogBean.setSplitTime(s.toString());
                            editedBeans.put(position,jiaocheFeeLogBean);
                        }
                    } catch (Exception e) {
                        // Non-integer input, or a dValue that is not a number, ends up here; the
                        // text stays in the field and the bean is not updated.
                        e.printStackTrace();
                    }
                }
            }
        });

        mileageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, including in the last row. Empty text is stored as "0"
                // so that the sum in redistributeMileage can parse it.
                JiaocheFeeLogBean jiaocheFeeLogBean = feeLogs.get(position);
                if(null == s || TextUtils.isEmpty(s.toString()) ){
                    jiaocheFeeLogBean.setSplitMile("0");
                    editedBeans.put(position,jiaocheFeeLogBean);
                    redistributeMileage(position);
                }else {
                    jiaocheFeeLogBean.setSplitMile(s.toString());
                    editedBeans.put(position,jiaocheFeeLogBean);
                    redistributeMileage(position);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    /**
     * 获取编辑过的所有bean
     */
    public HashMap<Integer,JiaocheFeeLogBean> getEditedBeans(){
        // A live map keyed by row position; its values are the same bean objects held in feeLogs.
        return editedBeans;
    }

    /**
     * 根据某行里程的改变重新计算剩余里程
     * @param index 该行的position
     */
    private void redistributeMileage(int index) {
        // Always notifies onMileageEdit first, even when the recalculation below is skipped.
        listener.onMileageEdit();
        double remainingMileage;
        if(null != lastMileageInput){
            String lastString = lastMileageInput.getText().toString();
            // Once the last row's text differs from the remaining value this adapter last
            // computed, userEdited stays true. Nothing shown here resets it, so all later
            // automatic recalculation stops.
            if(!remainingMile.equals(lastString)){
                userEdited = true;
            }
        }
        // Skips when there is nothing to split (no list or a single row), no edits have been made,
        // the index is out of range, the edit is in the last row itself, or the user has taken
        // over the last row.
        if(feeLogs == null || feeLogs.size() <= 1 || null == editedBeans || editedBeans.size() == 0 || index >= feeLogs.size() || index == feeLogs.size() - 1 || userEdited) {
            return;
        } else {
            for (Integer i : editedBeans.keySet()) {
                JiaocheFeeLogBean bean = editedBeans.get(i);
                // Puts the edited beans back at their positions; they are the same objects taken
                // from feeLogs in the watchers.
                feeLogs.set(i,bean);
            }
            double allEditMileage = 0;
            // Sums every row except the last, which is the one that receives the remainder; blank
            // or "null" values count as 0.
            for(int i = 0; i < feeLogs.size()-1; i++){
                String s = feeLogs.get(i).getSplitMile();
                if(TextUtils.isEmpty(s) || "null".equals(s)){
                    allEditMileage += 0;
                }else {
                    double a = Double.parseDouble(s);
                    allEditMileage += a;
                }
            }
            double added = 0;
            if(!TextUtils.isEmpty(totalMileage) && !"null".equals(totalMileage)) {
                added = Double.parseDouble(totalMileage);
            }
            // Example: a total of "100" with three rows whose first two hold 30 and 25 gives a sum
            // of 55, so the remainder is 45, formatted by ScoreUtils.formatDouble. A sum of 100 or
            // more gives "0", never a negative value.
            if(allEditMileage < added){
                remainingMileage = added - allEditMileage;
                remainingMile = ScoreUtils.formatDouble(remainingMileage);
            }else {
                remainingMile = "0";
            }
            // Only the listener is told here. The last row's input is not changed by this method;
            // bindLastRow is what writes remainingMile into it.
            listener.onRemainingMileageChanged(remainingMile);
        }
    }
}
