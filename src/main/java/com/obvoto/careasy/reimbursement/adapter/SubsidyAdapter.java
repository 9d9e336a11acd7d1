/*
 * Binds allowance items to ListView rows where a typed day count drives the item's fee, and lets
 * rows linked to a car fill that count from a mileage difference. getView reuses convertView
 * holders and swaps the DayWatcher in the day field's tag for one bound to the new position. A
 * DayWatcher waits 800 ms after each edit, then writes the day and a fee computed from the item's
 * unit value back into the bean and posts a DayChangeEvent. Tapping the count icon runs
 * onCountClicked, fetchCarModel, showCountDialog and applyCount in that order: a request for the
 * car's last mileage, a dialog that computes distance, then writing that distance into the day
 * field, which in turn fires the DayWatcher.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.DayChangeEvent;
import com.obvoto.careasy.reimbursement.calc.FeeCalculator;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubsidyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AddProjectBean> items;
    /**
     * Edited beans keyed by row position; a repeat edit of a row replaces its entry.
     */
    private HashMap<Integer, AddProjectBean> changedBeans = new HashMap<>();
    private View.OnClickListener rowClickListener;
    /**
     * Distance from the last computed mileage dialog; starts as "", is set by either dialog
     * watcher and is read by the confirm button and applyCount.
     */
    private String distance = "";

    public SubsidyAdapter(Context context, List<AddProjectBean> items, View.OnClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.rowClickListener = listener;
    }

    public List<AddProjectBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // No null check, so items must be non-null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //使用显示ViewHolder
        final SubsidyViewHolder holder;
        // Views are looked up only when a new row is inflated; recycled rows get the holder back
        // from the view's tag.
        if (convertView == null) {
            holder = new SubsidyViewHolder();
            //获取布局文件的视图
            convertView = inflater.inflate(R.layout.reimbursement_add_ubsidie_item, parent, false);
            holder.feeName = (TextView) convertView.findViewById(R.id.tv_fee_name);
            holder.dayInput = (ContainsEmojiEditText) convertView.findViewById(R.id.tv_select_car_no);
            holder.countText = (TextView) convertView.findViewById(R.id.ed_frame_num);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.countIcon = (ImageView) convertView.findViewById(R.id.iv_count);
            holder.carLayout = (RelativeLayout) convertView.findViewById(R.id.rl_car);
            holder.carNoText = (TextView) convertView.findViewById(R.id.tv_car_num);
            convertView.setTag(holder);
        } else {
            holder = (SubsidyViewHolder) convertView.getTag();
        }

        // Removes the watcher bound to the row this view showed before, so the text set below is
        // not written into that earlier position's bean.
        if (holder.dayInput.getTag() != null) {
            TextWatcher watcher = (TextWatcher) holder.dayInput.getTag();
            holder.dayInput.removeTextChangedListener(watcher);
        }

        final AddProjectBean bean = items.get(position);

        //为各个视图设置值
        holder.moneyText.setTag(bean);
        holder.feeName.setText(StringDefaults.orEmpty(bean.getFeeItemName()));

        holder.countText.setText(CommonUtils.formatNumber(Double.valueOf(StringDefaults.orEmpty(bean.getFeeItemValue()))));
        holder.dayInput.setFilters(DecimalInputUtils.decimalInputFilters(holder.dayInput, 7, 2));
        final String watchCount = bean.getDay();
        final String unit = bean.getFeeItemValueUnit();
        // Zero-like counts show as empty with a hint: "0.0" gives a blank field reading
        // please_input + unit + reimbursement_count, while "2.5" is shown as is.
        if (JsonUtils.isEmpty(watchCount)
                || "0".equals(watchCount) || "0.0".equals(watchCount)
                || "0.00".equals(watchCount)
                ) {
            holder.dayInput.setText("");
            holder.dayInput.setHint(context.getResources().getString(R.string.please_input) + StringDefaults.orEmpty(unit) + context.getResources().getString(R.string.reimbursement_count));
        } else {
            holder.dayInput.setText(watchCount);
        }

        // Attached after the text is set, so binding a row does not start a fee recalculation.
        DayWatcher watcher = new DayWatcher(position, items, changedBeans, holder);
        watcher.setPosition(position);
        holder.dayInput.addTextChangedListener(watcher);
        holder.dayInput.setTag(watcher);

        final String fee = bean.getFee();
        // Written as !(x > 0), so zero, negative and NaN fees all fall into the "0.00" branch.
        if (JsonUtils.isEmpty(fee) || !(Double.valueOf(fee) > 0)) {
            holder.moneyText.setText("0.00");
            holder.dayInput.setHint(context.getResources().getString(R.string.please_input) + StringDefaults.orEmpty(unit) + context.getResources().getString(R.string.reimbursement_count));
        } else {
            holder.moneyText.setText(CommonUtils.formatNumber(Double.valueOf(fee)));
        }


        // Re-set on each bind so the click uses this bind's holder and bean.
        holder.countIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountClicked(holder, bean);
            }
        });

        //处理联动车辆
        final String correlationCar = bean.getCorrelationCar();
        // Only the exact value "YES" shows the car selector and count icon. The 18 dp end margin
        // is added in that case and reset to 0 otherwise, since recycled rows keep their old
        // margin.
        if (JsonUtils.isEmpty(correlationCar) || !"YES".equals(correlationCar)) {
            holder.carLayout.setVisibility(View.GONE);
            setEndMargin(holder.dayInput, 0);
            holder.countIcon.setVisibility(View.GONE);
        } else {
            holder.carLayout.setVisibility(View.VISIBLE);
            setEndMargin(holder.dayInput, DensityUtils.dp2px(context, 18.0F));
            holder.countIcon.setVisibility(View.VISIBLE);
        }

        //添加车辆选择单击事件
        holder.carLayout.setTag(position);
        holder.carLayout.setOnClickListener(rowClickListener);

        final String carNo = bean.getCarNo();
        // Cleared when empty because a recycled row would otherwise keep the previous row's car
        // number.
        if (!JsonUtils.isEmpty(carNo)) {
            holder.carNoText.setText(carNo);
        } else {
            holder.carNoText.setText("");
        }
        return convertView;
    }


    /**
     * 点击计算里程
     */
    private void onCountClicked(SubsidyViewHolder holder, AddProjectBean bean) {
        // Reads the car number from the shown text, not from the bean; blank text stops with a
        // toast and sends no request.
        final String carNo = holder.carNoText.getText().toString().trim();
        if (JsonUtils.isEmpty(carNo)) {
            CommonUtils.showToast(context, context.getResources().getString(R.string.select_car_num_first));
            return;
        }
        fetchCarModel(carNo, holder, bean);
    }

    /**
     * 显示计算里程对话框
     */
    private void showCountDialog(final SubsidyViewHolder holder, final AddProjectBean bean, String noWatchMile) {
        //创建对话框
        View viewDialog = View.inflate(context, R.layout.reimbursement_count_num_layout, null);
        final Dialog dialog = CommonUtils.showDialog(context, viewDialog, 1f, 0.5f);
        Button cancelBtn = (Button) viewDialog.findViewById(R.id.add_cancel);
        Button sureBtn = (Button) viewDialog.findViewById(R.id.add_sure);
        final EditText lastNumEd = (EditText) viewDialog.findViewById(R.id.ed_last_num);
        final EditText newNumEd = (EditText) viewDialog.findViewById(R.id.ed_new_num);
        final TextView numText = (TextView) viewDialog.findViewById(R.id.tv_num);
        // The dialog pre-fills the previous reading only when the fetched mileage parses above
        // zero; otherwise the field starts empty.
        if (JsonUtils.isEmpty(noWatchMile) || !(Double.valueOf(noWatchMile) > 0)) {
            lastNumEd.setText("");
        } else {
            lastNumEd.setText(CommonUtils.formatNumber(Double.valueOf(noWatchMile)));
        }

        lastNumEd.setFilters(DecimalInputUtils.decimalInputFilters(lastNumEd, 7, 2));
        newNumEd.setFilters(DecimalInputUtils.decimalInputFilters(newNumEd, 7, 2));
        //设置监听
        lastNumEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is computed until both readings are filled. The result goes to the
                // adapter-wide distance field, and a value that does not parse above zero is shown
                // as "0.00" plus the kilometer unit.
                String lastNum = s.toString();
                String newNum = newNumEd.getText().toString().trim();
                if (JsonUtils.isEmpty(lastNum) || JsonUtils.isEmpty(newNum)) {
                    return;
                }
                distance = FeeCalculator.subtract(newNum, lastNum);

                if (Double.valueOf(distance) > 0) {
                    numText.setText(CommonUtils.formatNumber(Double.valueOf(distance)) + context.getResources().getString(R.string.kilometer));
                } else {
                    numText.setText("0.00" + context.getResources().getString(R.string.kilometer));
                }
            }
        });
        newNumEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher so editing either reading updates the shown distance.
                String newNum = s.toString();
                String lastNum = lastNumEd.getText().toString().trim();
                if (JsonUtils.isEmpty(lastNum) || JsonUtils.isEmpty(newNum)) {
                    return;
                }
                distance = FeeCalculator.subtract(newNum, lastNum);
                if (Double.valueOf(distance) > 0) {
                    numText.setText(CommonUtils.formatNumber(Double.valueOf(distance)) + context.getResources().getString(R.string.kilometer));
                } else {
                    numText.setText("0.00" + context.getResources().getString(R.string.kilometer));
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNum = newNumEd.getText().toString().trim();
                String lastNum = lastNumEd.getText().toString().trim();
                // Confirm does nothing, and the dialog stays open, unless distance is above zero
                // and both readings are non-empty.
                if (JsonUtils.isEmpty(distance) || !(Double.valueOf(distance) > 0)
                        || JsonUtils.isEmpty(newNum)
                        || JsonUtils.isEmpty(lastNum)) {
                    return;
                }
                applyCount(holder, newNum, bean, dialog);
            }
        });
    }

    /**
     * 应用计算里程
     */
    private void applyCount(SubsidyViewHolder holder, String newNum, AddProjectBean bean, Dialog dialog) {
        // The new reading is stored as the watch count, while the distance, not the reading, goes
        // into the day field.
        bean.setWatchCount(newNum);
        // This setText fires the row's DayWatcher, so 800 ms later the fee is recomputed from the
        // distance and a DayChangeEvent is posted.
        holder.dayInput.setText(CommonUtils.formatNumber(Double.valueOf(distance)) + "");

        if (dialog != null) {
            dialog.dismiss();
        }

        holder.carNoText.setText(bean.getCarNo());
    }

    /**
     * 根据车牌号获取上次里程
     */
    private void fetchCarModel(String carNo, final SubsidyViewHolder holder, final AddProjectBean bean) {
        // Asks for the car's last mileage by car number and opens the dialog only on a "success"
        // result.
        final RequestTask requestTask = new RequestTask(context, null);
        Map<String, String> params = new HashMap<>();
        params.put("carNo", carNo);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                try {
                    if ("success".equals((String) stringObjectMap.get("result"))) {
                        // The "model" value is passed on as text; a missing key throws, which the
                        // catch below turns into the data_exception toast.
                        String noWatchMile = stringObjectMap.get("model").toString();
                        showCountDialog(holder, bean, noWatchMile);
                    } else {
                        // On any other result the server's "message" text is shown instead.
                        CommonUtils.showToast(context, stringObjectMap.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToastRes(context, R.string.data_exception);
                }
            }
        });
        requestTask.execute(DriverReimbursementUrls.findCarMileByCarNoUrl, params);
    }

    /**
     * 设置结束边距
     */
    private void setEndMargin(TextView textView, int margin) {
        // Only works while the view sits in a RelativeLayout; the left, top and bottom margins are
        // also reset to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0, 0, margin, 0);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Plain holder kept in the row view's tag; it owns no listeners itself.
     */
    private final static class SubsidyViewHolder {
        ContainsEmojiEditText dayInput;
        TextView countText;
        TextView moneyText;
        TextView carNoText;
        RelativeLayout carLayout;
        ImageView countIcon;
        TextView feeName;
    }

    /**
     * Holds the holder so the delayed update can redraw the row's amount and hint.
     */
    public class DayWatcher implements TextWatcher {
        private int position = -1;
        private List<AddProjectBean> items;
        private Map<Integer, AddProjectBean> changedBeans;
        private SubsidyViewHolder holder;

        public DayWatcher(int position, List<AddProjectBean> items, Map<Integer, AddProjectBean> changedBeans, SubsidyViewHolder holder) {
            this.position = position;
            this.items = items;
            this.changedBeans = changedBeans;
            this.holder = holder;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Each edit posts its own runnable after 800 ms, and every one of them runs. Each
            // reads the Editable when it runs, so they all see the latest text.
            holder.moneyText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against the list having shrunk during the delay.
                    if (position < items.size()) {
                        AddProjectBean bean = items.get(position);
                        String content = s.toString();
                        bean.setDay(s.toString());
                        String unitPrice = bean.getFeeItemValue();
                        // An empty day is treated as "0", so clearing the field gives
                        // FeeCalculator.multiply(unitPrice, "0") instead of failing.
                        String countMoney = FeeCalculator.multiply(unitPrice, JsonUtils.isEmpty(content) ? "0" : content);
                        bean.setFee(countMoney);//补助金额

                        changedBeans.put(position, bean);
                        Log.i("AttrsAdapter", "position = " + position + " num = " + s.toString() + "countMoney" + countMoney);
                        // The amount is redrawn from the bean tagged on moneyText, i.e. whichever
                        // bean the row is bound to when the runnable runs.
                        final AddProjectBean dayBean = (AddProjectBean) holder.moneyText.getTag();

                        final String fee = dayBean.getFee();
                        if (JsonUtils.isEmpty(fee) || !(Double.valueOf(fee) > 0)) {
                            holder.moneyText.setText("0.00");
                            String feeItemValueUnit = dayBean.getFeeItemValueUnit();
                            holder.dayInput.setHint(context.getResources().getString(R.string.please_input) + StringDefaults.orEmpty(feeItemValueUnit) + context.getResources().getString(R.string.reimbursement_count));
                        } else {
                            holder.moneyText.setText(CommonUtils.formatNumber(Double.valueOf(fee)));
                        }
                        // Posted after each delayed update so subscribers can react to the new
                        // fee.
                        EventBus.getDefault().post(new DayChangeEvent());
                    }
                }
            }, 800);
        }
    }
}
