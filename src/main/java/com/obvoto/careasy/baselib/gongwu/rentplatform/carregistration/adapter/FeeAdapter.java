/*
 * Binds a list of FeeBean rows to editable fee inputs and writes each row's typed text back into
 * both the bean and a name-keyed map. getView reuses rows through FeeViewHolder. On each bind it
 * detaches the row's previous FeeTextWatcher, loads the bean's content, and attaches a fresh
 * watcher tied to the current position. A row whose name is SUBSTITUTE_FEE shows a tappable text
 * view instead of the input, and a tap reports its position through the RentResultCallback. The
 * fees list and feeMap are held by reference, so edits change the caller's own beans and map.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FeeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentResultCallback;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.List;
import java.util.Map;

public class FeeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only chooses which argument pair getView passes to DecimalInputUtils.decimalInputFilters: 4
     * and 2 when true, 7 and 2 otherwise. Nothing in this class uses it to filter emoji.
     */
    private boolean allowEmoji = false;
    private List<FeeBean> fees;
    private Map<String, FeeBean> feeMap;
    private RentResultCallback feeClickListener;
    /**
     * Optional outer watcher. Each per-row FeeTextWatcher forwards all three callbacks to it, so
     * the caller hears edits made in any row.
     */
    private TextWatcher textWatcher;

    public FeeAdapter(List<FeeBean> fees, Map<String, FeeBean> feeMap, Context context) {
        this.fees = fees;
        this.feeMap = feeMap;
        this.context = context;
    }
    public FeeAdapter(List<FeeBean> fees, Map<String, FeeBean> feeMap, Context context, boolean allowEmoji) {
        this.fees = fees;
        this.feeMap = feeMap;
        this.context = context;
        this.allowEmoji = allowEmoji;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setFeeClickListener(RentResultCallback feeClickListener) {
        this.feeClickListener = feeClickListener;
    }

    @Override
    public int getCount() {
        return fees != null ? fees.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getFee(i);
    }

    public FeeBean getFee(int i) {
        // Returns null for a null or empty list. An out-of-range index on a non-empty list still
        // throws from List.get.
        return fees != null && !fees.isEmpty() ? fees.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FeeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_easy_route_fee_list_item, viewGroup, false);
            holder = new FeeViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FeeViewHolder) view.getTag();
        }
        FeeBean fee = getFee(i);
        holder.descTv.setText(fee.getDesc());
        // The hint fills the fee_input_hint format string with the fee's description; the same
        // hint is reused for feeTv below.
        holder.contentEdt.setHint(String.format(context.getString(R.string.fee_input_hint), fee.getDesc()));
        if (allowEmoji) {
            holder.contentEdt.setFilters(DecimalInputUtils.decimalInputFilters(holder.contentEdt, 4, 2));
        } else {
            holder.contentEdt.setFilters(DecimalInputUtils.decimalInputFilters(holder.contentEdt, 7, 2));
        }
        // The click handler reads the position from this tag at click time instead of capturing i,
        // so a recycled view reports the row it was last bound to.
        holder.feeTv.setTag(i);

        if ("SUBSTITUTE_FEE".equals(fee.getName())) {
            holder.contentEdt.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.feeTv.setVisibility(View.VISIBLE);

            holder.feeTv.setHint(String.format(context.getString(R.string.fee_input_hint), fee.getDesc()));
            holder.feeTv.setText(fee.getContent());
            holder.feeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    if (feeClickListener != null) {
                        feeClickListener.onResult(position);
                    }
                }
            });
        } else {
            holder.contentEdt.setVisibility(View.VISIBLE);
            holder.arrowImage.setVisibility(View.GONE);
            holder.feeTv.setVisibility(View.GONE);
        }
        // The edit text's tag holds the watcher added on its previous bind. Removing it before
        // setText stops the new content from being written into the bean of the position this view
        // showed before it was recycled.
        FeeTextWatcher feeTextWatcher0 = (FeeTextWatcher) holder.contentEdt.getTag();
        if (feeTextWatcher0 != null) {
            holder.contentEdt.removeTextChangedListener(feeTextWatcher0);
        }
        // The text is set while no FeeTextWatcher is attached. Filling the field therefore does
        // not write back into the bean or notify the outer watcher.
        holder.contentEdt.setText(fee.getContent());
        FeeTextWatcher feeTextWatcher = new FeeTextWatcher(i, holder, fees, feeMap);
        holder.contentEdt.addTextChangedListener(feeTextWatcher);
        // The outer watcher can be set after attaching because no text change can happen between
        // these two calls.
        feeTextWatcher.setWrappedWatcher(textWatcher);
        holder.contentEdt.setTag(feeTextWatcher);
        return view;
    }

    static class FeeViewHolder {

        TextView descTv;
        ContainsEmojiEditText contentEdt;
        ImageView arrowImage;
        TextView feeTv;

        FeeViewHolder(View view) {
            this.descTv = (TextView) view.findViewById(R.id.fee);
            this.contentEdt = (ContainsEmojiEditText) view.findViewById(R.id.fee_edt);
            this.arrowImage = (ImageView) view.findViewById(R.id.arrow_image);
            this.feeTv = (TextView) view.findViewById(R.id.fee_tv);
        }

    }


    /**
     * Per-row bridge. After each finished edit it stores the text as that position's bean content,
     * re-puts the bean into feeMap under its name, and then passes the event on.
     */
    static class FeeTextWatcher implements TextWatcher {
        private int position = -1;
        private FeeViewHolder holder;
        private List<FeeBean> fees;
        private Map<String, FeeBean> feeMap;
        private TextWatcher wrappedWatcher;

        public FeeTextWatcher(int i, FeeViewHolder holder, List<FeeBean> fees, Map<String, FeeBean> feeMap) {
            this.position = i;
            this.holder = holder;
            this.fees = fees;
            this.feeMap = feeMap;
        }

        public void setWrappedWatcher(TextWatcher wrappedWatcher) {
            this.wrappedWatcher = wrappedWatcher;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (wrappedWatcher != null) {
                wrappedWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (wrappedWatcher != null) {
                wrappedWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            FeeBean fee = fees.get(position);
            fee.setContent(s.toString());
            // The map is keyed by name, so two fees with the same name share one entry and the one
            // edited last wins. The put repeats on every keystroke, which also adds fees that were
            // not in the map before.
            feeMap.put(fee.getName(), fee);
            if (wrappedWatcher != null) {
                wrappedWatcher.afterTextChanged(s);
            }
        }
    }
}
