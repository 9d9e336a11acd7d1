/*
 * Lists cost items, one numbered row each, with name, rebate as a percentage, count and cost in
 * yuan. getView reuses rows through a holder kept in the view tag, and bindRow fills every field
 * and attaches new click listeners on each bind. Tapping the rebate text or the right icon passes
 * the item's rebate note to the OnPairChangedListener under the rebatemsg title. When the item has
 * no note, the tap shows the rebatemsg1 toast instead.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;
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
import com.obvoto.careasy.weibao.activity.OnPairChangedListener;
import com.obvoto.careasy.weibao.bean.WeiBaoCostBean;

import java.math.BigDecimal;
import java.util.List;

public class CostAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<WeiBaoCostBean> costs;
    /**
     * Receives the title and rebate note when a row's rebate text or icon is tapped; it is called
     * without a null check, so it must be non-null whenever a row that has a note can be tapped.
     */
    private OnPairChangedListener callback;

    public CostAdapter(Context context, List<WeiBaoCostBean> costs, OnPairChangedListener callback) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.costs = costs;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return costs != null ? costs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return costs != null ? costs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R2.layout.weibao_car_easy_re_weixiu_item, null);

            initHolder(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindRow(position, holder);

        return convertView;
    }

    private void bindRow(int position, ViewHolder holder) {
        final WeiBaoCostBean costBean = costs.get(position);

        // Rows are numbered from 1, so position 0 shows "1".
        holder.numText.setText("" + (position + 1));
        String contentStr = "";
        if (!JsonUtils.isEmpty(costBean.getName())) {
            contentStr = costBean.getName();
        }
        holder.contentText.setText(StringDefaults.orDash(contentStr));
        String discount = "";
        if (!JsonUtils.isEmpty(costBean.getRebate())) {
            // The rebate is treated as a fraction and parsed as a BigDecimal, which throws
            // NumberFormatException for non-numeric text. Multiplying by 100 turns 0.85 into 85
            // before ScoreUtils.format and the percent sign are applied.
            BigDecimal discountDecimal = new BigDecimal(costBean.getRebate());
            discount = ScoreUtils.format(discountDecimal.multiply(new BigDecimal(100)).doubleValue()) + context.getString(R2.string.percent_sign);
        }
        holder.discountText.setText(StringDefaults.orDash(discount));
        String countStr = "";
        if (!JsonUtils.isEmpty(costBean.getCount())) {
            countStr = costBean.getCount();
        }
        holder.countText.setText(StringDefaults.orDash(countStr));
        String discountFee = "";

        if (!JsonUtils.isEmpty(costBean.getCost())) {
            discountFee = costBean.getCost();
        }
        // Unlike the other fields this one skips orDash, so a missing cost shows only the yuan
        // suffix.
        holder.discountFeeText.setText(discountFee + context.getString(R2.string.yuan));
        // Held as final so the click listeners created below capture this row's note. Because the
        // listeners are replaced on every bind, a recycled row never keeps a previous item's note.
        final String rebateNote;
        if (!JsonUtils.isEmpty(costBean.getRebateNote())) {
            rebateNote = costBean.getRebateNote();
        } else {
            rebateNote = "";
        }
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JsonUtils.isEmpty(rebateNote)) {
                    callback.onPairChanged(context.getString(R2.string.rebatemsg), rebateNote);
                } else {
                    ToastHelper.getInstance().showToast(context, context.getString(R2.string.rebatemsg1));
                }
            }
        });
        // Same action as the icon, so tapping either the percentage or the icon opens the note.
        holder.discountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JsonUtils.isEmpty(rebateNote)) {
                    callback.onPairChanged(context.getString(R2.string.rebatemsg), rebateNote);
                } else {
                    ToastHelper.getInstance().showToast(context, context.getString(R2.string.rebatemsg1));
                }
            }
        });
    }

    private void initHolder(ViewHolder holder, View convertView) {
        holder.numText = (TextView) convertView.findViewById(R2.id.tv_num);
        holder.contentText = (TextView) convertView.findViewById(R2.id.tv_content);
        holder.discountText = (TextView) convertView.findViewById(R2.id.tv_discount);
        holder.discountFeeText = (TextView) convertView.findViewById(R2.id.tv_discount_fee);
        holder.countText = (TextView) convertView.findViewById(R2.id.tv_count);
        holder.rightIcon = (ImageView) convertView.findViewById(R2.id.iv_right);
        convertView.setTag(holder);
    }

    /**
     * Static, so it holds no reference to the adapter; rightIcon is private but still reachable
     * from the enclosing adapter.
     */
    public final static class ViewHolder {
        public TextView numText;
        public TextView contentText;
        public TextView discountText;
        public TextView discountFeeText;
        public TextView countText;
        private ImageView rightIcon;
    }
}
