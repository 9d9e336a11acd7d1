/*
 * Feeds a ListView with one row per cost bean, inflating each row once and keeping its child views
 * in a holder stored as the row's tag, so recycled rows skip the view lookups. Each bind writes a
 * one-based index, a fixed label, the name, the rebate as a percentage, the work time and the
 * cost. It then wires the rebate text and the right icon to the rebate note: a non-empty note goes
 * to the callback as a title and text pair, and an empty one only raises a toast.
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
import com.obvoto.careasy.weibao.activity.OnPairSelectedListener;
import com.obvoto.careasy.weibao.bean.WeiBaoCostBean;

import java.math.BigDecimal;
import java.util.List;

public class WeiBaoCostAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<WeiBaoCostBean> costs;

    /**
     * Receives the title and note pair when a row's rebate text or icon is tapped; it is called
     * without a null check whenever the note is non-empty.
     */
    private OnPairSelectedListener callback;

    public WeiBaoCostAdapter(Context context, List<WeiBaoCostBean> costs, OnPairSelectedListener callback) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.costs = costs;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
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
        WeiBaoCostViewHolder holder;
        if (convertView == null) {
            holder = new WeiBaoCostViewHolder();
            // Inflated without a parent; bindViews then tags the new view with its holder, which
            // the else branch reads back for recycled rows.
            convertView = inflater.inflate(R2.layout.weibao_car_easy_re_weixiu_item, null);
            bindViews(holder, convertView);
        } else {
            holder = (WeiBaoCostViewHolder) convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindData(int position, WeiBaoCostViewHolder holder) {
        final WeiBaoCostBean bean = costs.get(position);
        // The int addition runs before the string concatenation, so position 2 shows "3", not
        // "21".
        holder.tvNum.setText(position + 1 + "");
        holder.tvWeixiuName.setText(context.getString(R2.string.weibao_work_time));
        String name = "";
        if (!JsonUtils.isEmpty(bean.getName())) {
            name = bean.getName();
        }
        holder.tvContent.setText(StringDefaults.orDefault(name));
        String rebate = "";
        if (!JsonUtils.isEmpty(bean.getRebate())) {
            rebate = bean.getRebate();
            // The rebate is a fraction scaled by 100 through BigDecimal: "0.15" becomes 15.00,
            // then 15.0 as a double, which ScoreUtils formats before the percent sign resource is
            // appended. A rebate that is not a decimal number makes the BigDecimal constructor
            // throw NumberFormatException during binding.
            double reb = (new BigDecimal(rebate).multiply(new BigDecimal(100))).doubleValue();
            rebate = ScoreUtils.format(reb) + context.getString(R2.string.percent_sign);
        }
        holder.tvDiscount.setText(StringDefaults.orDefault(rebate));
        String workTime = "";
        if (!JsonUtils.isEmpty(bean.getWorkTime())) {
            workTime = bean.getWorkTime();
        }
        holder.tvCount.setText(StringDefaults.orDefault(workTime));
        String cost = "";
        if (!JsonUtils.isEmpty(bean.getCost())) {
            cost = bean.getCost();
        }
        // Unlike the other fields, the cost is not passed through StringDefaults, so an empty cost
        // shows only the appended yuan string.
        holder.tvDiscountFee.setText(cost + context.getString(R2.string.yuan));
        // Both click listeners below capture this value, so it must be final; an absent note
        // becomes the empty string, which selects the toast branch.
        final String rebateNote;
        if (!JsonUtils.isEmpty(bean.getRebateNote())) {
            rebateNote = bean.getRebateNote();
        } else {
            rebateNote = "";
        }
        // Listeners are reassigned on every bind, so a recycled row always acts on the note of the
        // bean it now shows.
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JsonUtils.isEmpty(rebateNote)) {
                    callback.onPairSelected(context.getString(R2.string.rebatemsg), rebateNote);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R2.string.rebatemsg1));
                }
            }
        });
        holder.tvDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JsonUtils.isEmpty(rebateNote)) {
                    callback.onPairSelected(context.getString(R2.string.rebatemsg), rebateNote);
                } else {
                    ToastHelper.getInstance().show(context, context.getString(R2.string.rebatemsg1));
                }
            }
        });
    }

    private void bindViews(WeiBaoCostViewHolder holder, View convertView) {
        holder.tvNum = (TextView) convertView.findViewById(R2.id.tv_num);
        holder.tvContent = (TextView) convertView.findViewById(R2.id.tv_content);
        holder.tvDiscount = (TextView) convertView.findViewById(R2.id.tv_discount);
        holder.tvDiscountFee = (TextView) convertView.findViewById(R2.id.tv_discount_fee);
        holder.tvCount = (TextView) convertView.findViewById(R2.id.tv_count);
        holder.tvWeixiuName = (TextView) convertView.findViewById(R2.id.tv_weixiu_name);
        holder.rightIcon = (ImageView) convertView.findViewById(R2.id.iv_right);
        convertView.setTag(holder);
    }

    /**
     * rightIcon is private, yet the enclosing adapter can still set it, because Java lets an outer
     * class access a nested class's private members.
     */
    public final static class WeiBaoCostViewHolder {
        public TextView tvNum;
        public TextView tvContent;
        public TextView tvDiscount;
        public TextView tvDiscountFee;
        public TextView tvCount;
        public TextView tvWeixiuName;
        private ImageView rightIcon;
    }
}
