/*
 * Binds a list of AddProjectBean fee items to RecyclerView rows, each with a fee field and a count
 * field, and writes edits straight back into the same bean objects the caller passed in. Each bind
 * detaches the watchers left on the row's views from their previous position. It then attaches
 * fresh CushionFeeWatcher and CushionNumWatcher instances for the new position and keeps each in
 * its view's tag so the next bind can find and remove it. Each edit updates the bean, records it
 * in changedBeans by position and posts a NumChangeEvent on the default EventBus. Required-field
 * markers appear only when the adapter is built with showRequired.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.NumChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CushionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AddProjectBean> items;
    // 判断是否显示必填项
    private boolean showRequired;

    /**
     * Edited beans keyed by adapter position; editing the same row twice replaces the entry rather
     * than adding one.
     */
    private HashMap<Integer, AddProjectBean> changedBeans = new HashMap<>();
    private boolean hasChanges = false;

    /**
     * The list is kept by reference, not copied, so the watchers' setFee and setNum calls change
     * the caller's beans directly.
     */
    public CushionAdapter(Context context, List<AddProjectBean> items, boolean showRequired) {
        this.context = context;
        this.items = items;
        this.showRequired = showRequired;
    }

    public List<AddProjectBean> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reimbursement_add_cushion_item, parent, false);
        return new CushionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CushionViewHolder holder = (CushionViewHolder) viewHolder;

        // A recycled holder still carries the watcher for the row it showed before; without
        // removing it, the setText calls below would write this row's values into that other
        // position's bean.
        if (holder.feeInput.getTag() != null) {
            TextWatcher watcher = (TextWatcher) holder.feeInput.getTag();
            holder.feeInput.removeTextChangedListener(watcher);
        }

        if (holder.numInput.getTag() != null) {
            TextWatcher watcher = (TextWatcher) holder.numInput.getTag();
            holder.numInput.removeTextChangedListener(watcher);
        }

        // The new watchers are attached before the texts are set below, so the bind's own setText
        // calls also run them: they write the shown value back into the bean and post an event on
        // every bind.
        CushionFeeWatcher feeWatcher = new CushionFeeWatcher(position, items, changedBeans);
        holder.feeInput.addTextChangedListener(feeWatcher);
        holder.feeInput.setTag(feeWatcher);

        CushionNumWatcher numWatcher = new CushionNumWatcher(position, items, changedBeans);
        holder.numInput.addTextChangedListener(numWatcher);
        holder.numInput.setTag(numWatcher);

        // 判断是否显示必填项
        String requiredStatus = items.get(position).getRequiredStatus();
        // The markers show only when both showRequired is true and the item's status is exactly
        // "YES"; a null or "NO" status hides them. INVISIBLE keeps their space, so rows stay
        // aligned.
        if (showRequired) {
            if ("YES".equals(requiredStatus)) {
                holder.ivShow.setVisibility(View.VISIBLE);
                holder.ivShowOne.setVisibility(View.VISIBLE);
            } else {
                holder.ivShow.setVisibility(View.INVISIBLE);
                holder.ivShowOne.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.ivShow.setVisibility(View.INVISIBLE);
            holder.ivShowOne.setVisibility(View.INVISIBLE);
        }

        holder.feeInput.setHint(context.getString(R.string.inputplease) + items.get(position).getFeeItemName());
        // A stored fee such as "12.5" is parsed and reformatted through CommonUtils.formatNumber;
        // an empty one clears the field, which recycled views need.
        if (!JsonUtils.isEmpty(items.get(position).getFee())) {
            holder.feeInput.setText(CommonUtils.formatNumber(Double.valueOf(items.get(position).getFee())));
        } else {
            holder.feeInput.setText("");
        }
        // setFilters replaces any filters set earlier, so calling it on each bind does not pile
        // them up.
        holder.feeInput.setFilters(DecimalInputUtils.decimalInputFilters(holder.feeInput, 8, 2));
        holder.feeName.setText(StringDefaults.orEmpty(items.get(position).getFeeItemName()));

        holder.numInput.setText(StringDefaults.orEmpty(items.get(position).getNum()));

        // This watcher is added once per holder and kept across binds.
        if (holder.maxValueWatcher == null) {
            // Keeping the watcher in the holder is what lets the null check above skip rebinds.
            holder.maxValueWatcher = DecimalInputUtils.maxValueTextWatcher(holder.numInput, 9999, 1);
            holder.numInput.addTextChangedListener(holder.maxValueWatcher);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    /**
     * position is fixed when the watcher is created, so it writes to whichever row was bound when
     * it was attached.
     */
    public class CushionFeeWatcher implements TextWatcher {
        private int position = -1;
        private List<AddProjectBean> items;
        private Map<Integer, AddProjectBean> changedBeans;

        public CushionFeeWatcher(int position, List<AddProjectBean> items, Map<Integer, AddProjectBean> changedBeans) {
            this.position = position;
            this.items = items;
            this.changedBeans = changedBeans;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The fee is stored as the raw typed text, not parsed; an empty field stores "".
            AddProjectBean bean = items.get(position);
            String content = s.toString();
            bean.setFee(s.toString());
            changedBeans.put(this.position, bean);
            Log.i("AttrsAdapter", "position = " + position + " content = " + content);
            // Fires on every keystroke, including the bind-time setText, so subscribers get an
            // event per change.
            EventBus.getDefault().post(new NumChangeEvent());
        }
    }

    public class CushionNumWatcher implements TextWatcher {
        private int position = -1;
        private List<AddProjectBean> items;
        private Map<Integer, AddProjectBean> changedBeans;

        public CushionNumWatcher(int position, List<AddProjectBean> items, Map<Integer, AddProjectBean> changedBeans) {
            this.position = position;
            this.items = items;
            this.changedBeans = changedBeans;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same flow as the fee watcher, but for the count text.
            AddProjectBean bean = items.get(position);
            String num = s.toString();
            bean.setNum(s.toString());
            changedBeans.put(this.position, bean);
            Log.i("AttrsAdapter", "position = " + position + " num = " + num);
            EventBus.getDefault().post(new NumChangeEvent());
        }
    }

    /**
     * Looks up the row's views once per inflated item; maxValueWatcher starts null and is filled
     * on first bind.
     */
    public static class CushionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ContainsEmojiEditText feeInput;
        public TextView feeName;
        public TextView frameName;
        public ContainsEmojiEditText numInput;
        public ImageView ivShow;
        public ImageView ivShowOne;
        public TextWatcher maxValueWatcher;

        public CushionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            feeInput = (ContainsEmojiEditText) itemView.findViewById(R.id.tv_select_car_no);
            feeName = (TextView) itemView.findViewById(R.id.tv_fee_name);
            numInput = (ContainsEmojiEditText) itemView.findViewById(R.id.ed_frame_num);
            frameName = (TextView) itemView.findViewById(R.id.tv_frame_name);
            ivShow = (ImageView) itemView.findViewById(R.id.iv_show);
            ivShowOne = (ImageView) itemView.findViewById(R.id.iv_show_one);
        }
    }
}
