/*
 * Binds bus line beans into ListView rows that show the line name, start and end stations, fare,
 * organization label, a temporary-line badge and a nested horizontal list of the line's cycles
 * drawn by CycleAdapter. Rows are recycled through a BusLineViewHolder kept as the row's tag. Each
 * inflated row gets one CycleAdapter, which is stored as the nested RecyclerView's tag and
 * refreshed with the current bean on every bind. The buy-ticket button keeps its row position as a
 * tag. When tapped, it serializes that row's bean to JSON and starts the ticket purchase screen.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.activity.BusLineBuyTicketActivity;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class BusLineAdapter extends BaseAdapter{

    private List<NewBusLineBean> lines;
    private Context context;
    private LayoutInflater inflater;

    public BusLineAdapter(Context context, List<NewBusLineBean> lines){
        this.context = context;
        this.lines = lines;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return lines != null ? lines.size() : 0;
    }

    /**
     * Returns null when the list is null or empty; a position outside a non-empty list still
     * throws from List.get.
     */
    public NewBusLineBean getLine(int position){
        if (lines != null && !lines.isEmpty()){
            return lines.get(position);
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; no field of the bean is used.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        NewBusLineBean bean = lines.get(position);
        // Computed once so the same flag feeds both a newly created CycleAdapter and the
        // updateData call at the end of the bind.
        boolean isTemp = "TEMPORARY".equals(bean.getTemporaryType());
        BusLineViewHolder viewHolder = null;
        // The nested adapter is created only here, with the bean the row is first inflated for;
        // recycled rows reuse it and get the current bean's cycles through updateData below.
        if (contentView == null){
            contentView = inflater.inflate(R.layout.car_easy_bus_line_collect_item, null, false);
            viewHolder = new BusLineViewHolder(contentView);
            CycleAdapter adapter = new CycleAdapter(bean.getLineCirculContentList(), isTemp);
            viewHolder.cycleRecycler.setAdapter(adapter);
            viewHolder.cycleRecycler.setTag(adapter);
            contentView.setTag(viewHolder);
        } else{
            viewHolder = (BusLineViewHolder) contentView.getTag();
        }

        // 线路名称
        viewHolder.nameView.setText(StringDefaults.orDash(bean.getName()));

        // 起点站名称
        viewHolder.startSiteView.setText(StringDefaults.orDash(bean.getStartSiteName()));

        // 终点站名称
        viewHolder.endSiteView.setText(StringDefaults.orDash(bean.getEndSiteName()));

        // The fare and buy button appear only when the line is marked "YES" for buying; otherwise
        // both are hidden.
        if ("YES".equals(bean.getIsBuyTicket())){
            viewHolder.feeView.setVisibility(View.VISIBLE);
            //票价
            String fares = bean.getFares();
            if (!TextUtils.isEmpty(fares)){
                try {
                    // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero, which
                    // BigDecimal.equals would not do.
                    int result = new BigDecimal(fares).compareTo(BigDecimal.ZERO);
                    if (result == 0){
                        new BigDecimal(new BigInteger("0"), 0);
                        // Example: fares "0.00" gives result 0, so the free text shows and the buy
                        // button is hidden; fares "12.5" gives 1, so the formatted fee shows with
                        // the button.
                        viewHolder.feeView.setText(R.string.bus_line_fee_free);
                        viewHolder.buyTicketView.setVisibility(View.GONE);
                    } else{
                        viewHolder.feeView.setText(String.format(context.getString(R.string.bus_line_ticket_fee_format), fares));
                        viewHolder.buyTicketView.setVisibility(View.VISIBLE);
                    }

                } catch (NumberFormatException e) {
                    // Text that is not a number, such as "abc", lands here: a dash placeholder fee
                    // and no buy button.
                    viewHolder.feeView.setText(String.format(context.getString(R.string.bus_line_ticket_fee_format), "--"));
                    viewHolder.buyTicketView.setVisibility(View.GONE);
                }

            } else{
                // Empty or null fares also show the placeholder and hide the button.
                viewHolder.feeView.setText(String.format(context.getString(R.string.bus_line_ticket_fee_format), "--"));
                viewHolder.buyTicketView.setVisibility(View.GONE);
            }
        } else{
            viewHolder.feeView.setVisibility(View.GONE);
            viewHolder.buyTicketView.setVisibility(View.GONE);
        }

        // The organization label shows only when a name exists and the line is not flagged "YES"
        // as the user's own organization line.
        if (!TextUtils.isEmpty(bean.getOrganName())
                && !"YES".equals(bean.getIsUserOrganLine())){
            viewHolder.unitView.setVisibility(View.VISIBLE);
            viewHolder.unitView.setText(bean.getOrganName());
        } else{
            viewHolder.unitView.setVisibility(View.GONE);
        }


        // 临时线路
        if ("TEMPORARY".equals(bean.getTemporaryType())){
            viewHolder.tempImageView.setVisibility(View.VISIBLE);
            viewHolder.tempImageView.setImageResource(R.drawable.car_easy_temporary_blue);
        } else{
            viewHolder.tempImageView.setVisibility(View.GONE);
        }

        // 隐藏多选按钮
        viewHolder.selectorView.setVisibility(View.GONE);

        // The position is re-tagged on every bind because recycled rows keep their old state; the
        // click handler reads this tag, not a captured variable.
        viewHolder.buyTicketView.setTag(position);
        // 跳转班车购票
        viewHolder.buyTicketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // getLine returns null if the list was emptied after the row was bound, and the
                // click then does nothing.
                NewBusLineBean bean = getLine(position);
                if (bean != null){
                    // The whole bean is handed to the purchase screen as a JSON string.
                    String lineBean = JsonUtils.getInstance().toJson(bean);
                    BusLineBuyTicketActivity.start(context, lineBean);
                }
            }
        });

        // This is the adapter placed in the tag at inflation time; updateData swaps in the current
        // bean's cycles and mode and redraws.
        CycleAdapter adapter = (CycleAdapter) viewHolder.cycleRecycler.getTag();
        adapter.updateData(bean.getLineCirculContentList(), isTemp);

        return contentView;
    }

    /**
     * 类型分为两种
     * 一种为类型为"置顶"的
     * 一种为后台返回的
     */
    @Override
    public int getViewTypeCount() {
        // The count must cover every value getItemViewType returns, here 0 and 1; both use the
        // same layout, but ListView recycles rows only within one type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose isTop flag is "YES" are type 0; all others, including a null bean, are type
        // 1.
        NewBusLineBean line = getLine(position);

        if (line != null && "YES".equals(line.getIsTop())){
            return 0;
        }

        return 1;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class BusLineViewHolder{
        TextView nameView;
        TextView unitView;
        TextView tempLineView;
        TextView feeView;
        TextView startSiteView;
        TextView endSiteView;
        ImageView selectorView;
        ImageView tempImageView;
        TextView buyTicketView;
        RecyclerView cycleRecycler;

        BusLineViewHolder(View view){
            this.nameView = (TextView) view.findViewById(R.id.all_adapter_bus_line_name_tv);
            this.unitView = (TextView) view.findViewById(R.id.bus_unit_tv);
            this.tempLineView = (TextView) view.findViewById(R.id.bus_temp_line_tv);
            this.feeView = (TextView) view.findViewById(R.id.ticket_fee_tv);
            this.startSiteView = (TextView) view.findViewById(R.id.all_adapter_bus_line_start_loc_tv);
            this.endSiteView = (TextView) view.findViewById(R.id.all_adapter_bus_line_end_loc_tv);
            this.selectorView = (ImageView) view.findViewById(R.id.all_adapter_bus_line_selector_ib);
            this.tempImageView = (ImageView) view.findViewById(R.id.temp_image);
            this.buyTicketView = (TextView) view.findViewById(R.id.buy_ticket_tv);
            this.cycleRecycler = (RecyclerView) view.findViewById(R.id.cycle_recycler);
        }
    }
}
