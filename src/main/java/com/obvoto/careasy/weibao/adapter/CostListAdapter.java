/*
 * Shows a numbered cost list, one row per WeiBaoCostBean, with part name, rebate percentage,
 * quantity and fee, reusing rows through a holder in the view tag. The constructor reads
 * switchValue from the extras map once; YES hides the rebate columns and their info icon on every
 * row. Tapping the rebate text or its icon passes the row's rebate note to the PartCallback, or
 * shows a toast when the row has no note.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.activity.PartCallback;
import com.obvoto.careasy.weibao.bean.WeiBaoCostBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 费用列表adapter
 */
public class CostListAdapter extends BaseAdapter {
    private Context context;
    private List<WeiBaoCostBean> costs;
    private LayoutInflater inflater;
    private boolean hideRebate;
    /**
     * Kept as given; only its switchValue entry is read, and only at construction.
     */
    private Map<String, Object> extras;
    /**
     * Receives the rebate title and note. It must be non-null whenever a row with a note is
     * tapped.
     */
    private PartCallback listener;

    public CostListAdapter(Context context, List<WeiBaoCostBean> costs, PartCallback listener, Map<String, Object> extras) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.costs = costs;

        this.extras = extras;
        // hideRebate is true only for a non-null map whose switchValue is exactly YES; a missing
        // map, a missing key or any other value keeps rebates shown. The value is cast to String,
        // so a non-string entry throws ClassCastException.
        if (extras != null) {
            String value = (String)extras.get("switchValue");
            if (!JsonUtils.isEmpty(value) && TextUtils.equals("YES", value)) {
                hideRebate = true;
            } else {
                hideRebate = false;
            }
        } else {
            hideRebate = false;
        }

        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return costs != null ? costs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; otherwise position must be in range.
        return costs != null ? costs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CostViewHolder holder = null;
        // New rows inflate the layout and cache their views; bindViews stores the holder as the
        // tag that recycled rows read back.
        if (convertView == null) {
            holder = new CostViewHolder();
            convertView = inflater.inflate(R2.layout.weibao_car_easy_re_weixiu_item, null);
            bindViews(holder, convertView);
        } else {
            holder = (CostViewHolder) convertView.getTag();
        }
        bindRow(position, holder);
        return convertView;
    }

    private void bindRow(int position, CostViewHolder holder) {
        WeiBaoCostBean costBean = costs.get(position);
        // Row numbers are 1-based: position 0 shows 1.
        holder.number.setText(position + 1 + "");
        String partName = "";
        if (!JsonUtils.isEmpty(costBean.getName())) {
            partName = costBean.getName();
        }
        // An empty name reaches orDash as the empty string, as do the rebate and count below.
        holder.content.setText(StringDefaults.orDash(partName));

        String rebate = "";
        if (!JsonUtils.isEmpty(costBean.getRebate())) {

            rebate = costBean.getRebate();
            // The rebate is a decimal fraction scaled by 100 with BigDecimal, formatted by
            // ScoreUtils and suffixed with the percent sign. For example, "0.85" becomes 85.0
            // before formatting. A non-numeric string makes new BigDecimal throw
            // NumberFormatException.
            double rebateShow = new BigDecimal(rebate).multiply(new BigDecimal(100)).doubleValue();
            rebate = ScoreUtils.format(rebateShow) + context.getString(R2.string.percent_sign);
        }
        holder.discount.setText(StringDefaults.orDash(rebate));

        String quantity = "";
        if (!JsonUtils.isEmpty(costBean.getCount())) {
            quantity = costBean.getCount();
        }
        holder.count.setText(StringDefaults.orDash(quantity));

        String fee = "";
        if (!JsonUtils.isEmpty(costBean.getCost())) {
            fee = costBean.getCost();
        }
        // Unlike the other columns, an empty cost is not passed to orDash, so the row shows just
        // the yuan string.
        holder.discountFee.setText(fee + context.getString(R2.string.yuan));

        String rebateNote = "";
        if (!JsonUtils.isEmpty(costBean.getRebateNote())) {
            rebateNote = costBean.getRebateNote();
        }

        // A final copy so both click listeners below can read the note.
        final String finalRebateNote = rebateNote;
        // The icon and the rebate text behave the same. With a note, they send the rebatemsg title
        // and the note to the callback; without one, they toast rebatemsg1.
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JsonUtils.isEmpty(finalRebateNote)) {
                    listener.onPartSelected(context.getString(R2.string.rebatemsg), finalRebateNote);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R2.string.rebatemsg1));
                }
            }
        });

        holder.discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JsonUtils.isEmpty(finalRebateNote)) {
                    listener.onPartSelected(context.getString(R2.string.rebatemsg), finalRebateNote);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R2.string.rebatemsg1));
                }
            }
        });

        // Visibility is set on both branches so recycled rows do not carry over state. hideRebate
        // is the same for every row.
        if (hideRebate) {
            holder.rate.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);
        } else {
            holder.rate.setVisibility(View.VISIBLE);
            holder.discount.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the child views of a new row and stores the holder as the view's tag.
     */
    private void bindViews(CostViewHolder holder, View convertView) {
        holder.number = (TextView) convertView.findViewById(R2.id.tv_num);
        holder.content = (TextView) convertView.findViewById(R2.id.tv_content);
        holder.discount = (TextView) convertView.findViewById(R2.id.tv_discount);
        holder.discountFee = (TextView) convertView.findViewById(R2.id.tv_discount_fee);
        holder.count = (TextView) convertView.findViewById(R2.id.tv_count);
        holder.rate = (TextView) convertView.findViewById(R2.id.tv_rate);
        holder.rightIcon = (ImageView) convertView.findViewById(R2.id.iv_right);
        convertView.setTag(holder);
    }

    /**
     * Caches one row's views; rightIcon is the tap target that opens the rebate note.
     */
    public static final class CostViewHolder {
        public TextView number;
        public TextView content;
        public TextView discount;
        public TextView discountFee;
        public TextView count;
        public TextView rate;
        private ImageView rightIcon;
    }
}
