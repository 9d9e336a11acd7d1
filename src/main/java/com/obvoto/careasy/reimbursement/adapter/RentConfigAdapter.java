/*
 * Lets the user edit the fee and invoice count of each rental configuration item directly in the
 * list. It reuses CushionAdapter's view holder and row layout. On each bind, the TextWatchers kept
 * in the two inputs' tags are removed, and new FeeWatcher and InvoiceNumWatcher instances tied to
 * the current position are added before the texts are set. Every text change writes into the bean
 * inside rentList, records that bean in feeMap and posts a NumChangeEvent on the default EventBus.
 * Through getRentList, callers read the same edited beans.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.NumChangeEvent;
import com.obvoto.careasy.reimbursement.bean.RentConfingBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc 租赁配置项的费用及数量录入
 */

public class RentConfigAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RentConfingBean> rentList;
    /**
     * The map is keyed by adapter position, and this one instance is shared with every watcher the
     * adapter creates.
     */
    private HashMap<Integer,RentConfingBean> feeMap = new HashMap<>();
    private boolean dirty = false;

    /**
     * Returns the live list that the watchers change, not a snapshot of it.
     */
    public List<RentConfingBean> getRentList() {
        return rentList;
    }

    public RentConfigAdapter(Context context, List<RentConfingBean> rentList) {
        this.context = context;
        this.rentList = rentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder type and the cushion item layout come from CushionAdapter, and that class
        // supplies the feeInput, numInput, feeName and ivShow fields used here.
        return new CushionAdapter.CushionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reimbursement_add_cushion_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CushionAdapter.CushionViewHolder cushionViewHolder = (CushionAdapter.CushionViewHolder) holder;
        // The tag holds the watcher from the previous bind of this view. If it were not removed,
        // the old watcher would keep writing into the old position whenever the recycled view's
        // text changes.
        if (cushionViewHolder.feeInput.getTag() != null) {
            TextWatcher watcher = (TextWatcher) cushionViewHolder.feeInput.getTag();
            cushionViewHolder.feeInput.removeTextChangedListener(watcher);
        }
        if (cushionViewHolder.numInput.getTag() != null) {
            TextWatcher watcher = (TextWatcher) cushionViewHolder.numInput.getTag();
            cushionViewHolder.numInput.removeTextChangedListener(watcher);
        }


        // The watchers are attached before the setText calls further down, so those calls fire
        // them too. Each bind therefore writes the displayed fee and count back into the bean and
        // posts NumChangeEvent twice.
        FeeWatcher feeWatcher = new FeeWatcher(position,rentList,feeMap);
        cushionViewHolder.feeInput.addTextChangedListener(feeWatcher);
        cushionViewHolder.feeInput.setTag(feeWatcher);


        InvoiceNumWatcher invoiceNumWatcher = new InvoiceNumWatcher(position,rentList,feeMap);
        cushionViewHolder.numInput.addTextChangedListener(invoiceNumWatcher);
        cushionViewHolder.numInput.setTag(invoiceNumWatcher);

        cushionViewHolder.ivShow.setVisibility(View.INVISIBLE);
        cushionViewHolder.ivShowOne.setVisibility(View.INVISIBLE);

        cushionViewHolder.feeInput.setHint(context.getString(R.string.inputplease) +rentList.get(position).getCnfDesc());
        if (!JsonUtils.isEmpty(rentList.get(position).getFee())) {
            // Double.valueOf throws NumberFormatException if the stored fee is not numeric.
            cushionViewHolder.feeInput.setText(CommonUtils.formatDecimal(Double.valueOf(rentList.get(position).getFee())));
        } else {
            cushionViewHolder.feeInput.setText("");
        }
        //费用最大只能到8位整数
        cushionViewHolder.feeInput.setFilters(DecimalInputUtils.decimalInputFilters(cushionViewHolder.feeInput, 8, 2));

        cushionViewHolder.feeName.setText(StringDefaults.orEmpty(rentList.get(position).getCnfDesc()));

        //发票数量
        cushionViewHolder.numInput.setText(StringDefaults.orEmpty(rentList.get(position).getInvoiceNum()));
        // The invoice count is capped at 9999. This watcher is added once per view and kept
        // across binds.
        if (cushionViewHolder.maxValueWatcher == null) {
            // This watcher lives in the holder, not in the tag, so the removal at the top of the
            // bind leaves it in place.
            cushionViewHolder.maxValueWatcher = DecimalInputUtils.maxValueTextWatcher(cushionViewHolder.numInput, 9999, 1);
            cushionViewHolder.numInput.addTextChangedListener(cushionViewHolder.maxValueWatcher);
        }
    }

    @Override
    public int getItemCount() {
        return rentList != null ? rentList.size() : 0;
    }

    public class FeeWatcher implements TextWatcher {

        /**
         * The position is fixed when the watcher is created. A rebind replaces the whole watcher
         * instead of updating this value.
         */
        private int position = -1;
        private List<RentConfingBean> rents;
        private Map<Integer,RentConfingBean> feeMap;

        public FeeWatcher(int position, List<RentConfingBean> rents,Map<Integer,RentConfingBean> feeMap) {
            this.position = position;
            this.rents = rents;
            this.feeMap = feeMap;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            RentConfingBean rate = rents.get(position);

            // The raw text, including an empty string after clearing, is stored as the fee. Typing
            // "12" fires this twice and posts two events.
            rate.setFee(s.toString());
            feeMap.put(position,rate);

            Log.i("AttrsAdapter", "position = " + position + " content = " + s.toString());
            EventBus.getDefault().post(new NumChangeEvent());

        }

    }

    public class InvoiceNumWatcher implements TextWatcher {

        private int position = -1;
        private List<RentConfingBean> rents;
        private Map<Integer,RentConfingBean> feeMap;

        public InvoiceNumWatcher(int position, List<RentConfingBean> rents,Map<Integer,RentConfingBean> feeMap) {
            this.position = position;
            this.rents = rents;
            this.feeMap = feeMap;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            RentConfingBean rate = rents.get(position);
            // The count is stored as the text typed. The 9999 cap comes from the separate
            // maxValueWatcher, not from this class.
            rate.setInvoiceNum(s.toString());
            feeMap.put(position,rate);
            Log.i("AttrsAdapter", "position = " + position + " num = " + s.toString());
            EventBus.getDefault().post(new NumChangeEvent());
        }
    }



}
