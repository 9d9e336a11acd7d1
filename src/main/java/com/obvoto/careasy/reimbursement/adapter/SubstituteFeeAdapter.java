/*
 * Lists vehicles, each with a collapsible nested list of substitute fees. The row shows the car
 * number, the fee rounded to two decimals plus the currency unit, and the frame text. Whether a
 * row is expanded is kept in the bean's state flag, not in the view, so it survives view
 * recycling. Tapping the arrow area, the whole content area or any nested item flips that flag and
 * calls notifyDataSetChanged, which redraws the visible rows so that bindItem shows or hides the
 * nested list.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.ReimbursementFeeBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementSubstituteFeeBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SubstituteFeeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ReimbursementSubstituteFeeBean> substitutes;

    public SubstituteFeeAdapter(Context context, List<ReimbursementSubstituteFeeBean> substitutes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.substitutes = substitutes;
    }

    @Override
    public int getCount() {
        return substitutes != null ? substitutes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is not null, an out-of-range position fails in List.get.
        return substitutes != null ? substitutes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            final SubstituteViewHolder holder;
        if (convertView == null) {
            holder = new SubstituteViewHolder();
            convertView = inflater.inflate(R.layout.reimbursement_adapter_substitute_item, parent, false);
            holder.carNoText = (TextView) convertView.findViewById(R.id.tv_carno);
            holder.carFeeText = (TextView) convertView.findViewById(R.id.tv_car_fee);
            holder.carFrameText = (TextView) convertView.findViewById(R.id.tv_car_frame);
            holder.substituteList = (NoScrollListView) convertView.findViewById(R.id.lv_substitute_fee);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.arrowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_arrow);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_all);
            holder.arrowStateText = (TextView) convertView.findViewById(R.id.tv_arrow_state);

            // The tag keeps the holder so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (SubstituteViewHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(final SubstituteViewHolder holder, final int position) {
        final ReimbursementSubstituteFeeBean bean = substitutes.get(position);
        holder.carNoText.setText(StringDefaults.orEmpty(bean.getCarno()));
        // Only a non-empty fee goes through BigDecimal, which throws on a non-numeric string.
        // HALF_UP rounding turns "3.005" into "3.01".
        if (!JsonUtils.isEmpty(bean.getCarFee())) {
            // setScale(2) pads the value, so "12.5" shows as "12.50".
            holder.carFeeText.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(bean.getCarFee()).setScale(2, RoundingMode.HALF_UP))) + context.getString(R.string.yuan));
        } else {
            holder.carFeeText.setText(StringDefaults.orDash(bean.getCarFee()) + context.getString(R.string.yuan));
        }

        holder.carFrameText.setText(StringDefaults.orEmpty(bean.getCarFrame()));
        // The listeners capture this row's bean, so the toggle follows the item even after the
        // view is reused for other rows.
        holder.arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setState(!bean.isState());
                notifyDataSetChanged();
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setState(!bean.isState());
                notifyDataSetChanged();
            }
        });
        // The inner position parameter hides the outer one and is unused. Any nested item flips
        // the whole vehicle's expanded state.
        holder.substituteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bean.setState(!bean.isState());
                notifyDataSetChanged();
            }
        });
        List<ReimbursementFeeBean> substituteFeeBean = bean.getSubstituteFeeBean();
        // A new ReimbursementSubsidyAdapter is built on every bind, including binds caused by the
        // toggle's notifyDataSetChanged.
        ReimbursementSubsidyAdapter substitutesAdapter = new ReimbursementSubsidyAdapter(context, substituteFeeBean);
        holder.substituteList.setAdapter(substitutesAdapter);
        // Both branches set the icon, the visibility and the label, because a recycled holder
        // keeps whatever the last item left there.
        if (bean.isState()) {
            holder.arrowImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_up_blue);
            holder.substituteList.setVisibility(View.VISIBLE);
            holder.arrowStateText.setText(context.getString(R.string.shouqi));
        } else {
            holder.substituteList.setVisibility(View.GONE);
            holder.arrowImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_down_blue);
            holder.arrowStateText.setText(context.getString(R.string.zhankai));

        }
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    private final class SubstituteViewHolder {
        private TextView carNoText;
        private TextView carFeeText;
        private TextView carFrameText;
        private NoScrollListView substituteList;
        private ImageView arrowImage;
        private RelativeLayout arrowLayout;
        private LinearLayout contentLayout;
        private TextView arrowStateText;
    }

}
