/*
 * Feeds a ListView with bus-line rows, using the same item layout, fare rules and nested
 * CycleAdapter as the collected-lines adapter. Unlike that adapter, it always hides the
 * organisation label. getView inflates a row only when no recycled view is offered, keeps its
 * views in a ListItemHolder and its CycleAdapter in the RecyclerView's tag, then rewrites every
 * field so recycled rows show only the current line. Tapping the buy-ticket button looks the line
 * up again by its stored position and opens BusLineBuyTicketActivity with the line as a Gson JSON
 * string.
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

public class BusLineListAdapter extends BaseAdapter {

    public BusLineListAdapter(Context context, List<NewBusLineBean> lines) {
        this.context = context;
        // Only the reference is kept, so edits to the list reach the rows only after
        // notifyDataSetChanged.
        this.lines = lines;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return lines != null ? lines.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getLine(i);
    }

    public NewBusLineBean getLine(int i) {
        // A null or empty list gives null, but an index beyond a non-empty list's size still
        // throws from List.get.
        return lines != null && !lines.isEmpty() ? lines.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so an id does not follow a line when the list changes order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup view1) {
        final NewBusLineBean line = lines.get(i);

        // Decides the badge and is passed to CycleAdapter on creation and on every rebind.
        boolean temporary = "TEMPORARY".equals(line.getTemporaryType());
        ListItemHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.car_easy_bus_line_collect_item, null, false);
            holder = new ListItemHolder(view);

            // The adapter is created only for a freshly inflated row and stored in the
            // RecyclerView's tag. A recycled row gets its data swapped in through updateData at
            // the end of getView.
            final CycleAdapter adapter = new CycleAdapter(line.getLineCirculContentList(), temporary);
            holder.cycleRecycler.setAdapter(adapter);
            holder.cycleRecycler.setTag(adapter);

            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }

        holder.nameText.setText(StringDefaults.orDash(line.getName()));
        holder.startText.setText(StringDefaults.orDash(line.getStartSiteName()));
        holder.endText.setText(StringDefaults.orDash(line.getEndSiteName()));
        // The fare row appears only when isBuyTicket equals "YES". For example, fares "0" shows
        // the free label with no buy button. "8.00" fills the fee format and shows the button. ""
        // or "x1" shows "--" without the button.
        if ("YES".equals(line.getIsBuyTicket())) {

            // 显示fees，和票状态
            holder.feeText.setVisibility(View.VISIBLE);
            String fees = line.getFares();
            if (!TextUtils.isEmpty(fees)) {
                try {
                    BigDecimal _fees = new BigDecimal(fees);
                    // compareTo, not equals, is used so that a zero written with any scale, such
                    // as "0.00", counts as free.
                    if (_fees.compareTo(BigDecimal.ZERO) == 0) {
                        new BigDecimal(new BigInteger("0"), 0);
                        holder.feeText.setText(
                                R.string.bus_line_fee_free
                        );
                        holder.buyTicketText.setVisibility(View.GONE);
                    } else {
                        holder.feeText.setText(
                                String.format(
                                        context.getString(R.string.bus_line_ticket_fee_format),
                                        fees
                                )
                        );
                        holder.buyTicketText.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    holder.feeText.setText(
                            String.format(
                                    context.getString(R.string.bus_line_ticket_fee_format),
                                    "--"
                            )
                    );
                    holder.buyTicketText.setVisibility(View.GONE);
                }
            } else {
                holder.feeText.setText(
                        String.format(
                                context.getString(R.string.bus_line_ticket_fee_format),
                                "--"
                        )
                );
                holder.buyTicketText.setVisibility(View.GONE);
            }
        } else {
            // Hidden explicitly so that a recycled row from a ticketed line does not keep its fare
            // or button.
            holder.feeText.setVisibility(View.GONE);
            holder.buyTicketText.setVisibility(View.GONE);
        }

        if ("TEMPORARY".equals(line.getTemporaryType())) {
            holder.tempImage.setVisibility(View.VISIBLE);
            holder.tempImage.setImageResource(R.mipmap.car_easy_temporary_blue);
        } else {
            holder.tempImage.setVisibility(View.GONE);
        }

        // The organisation label is hidden for every row in this list, whatever the line's organ
        // name.
        holder.unitText.setVisibility(View.GONE);

        // The click reads its position from the tag, and a fresh listener is set on each bind, so
        // the button always refers to the row's current position.
        holder.buyTicketText.setTag(i);
        holder.buyTicketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                NewBusLineBean line = getLine(pos);
                if (line != null) {
                    // The whole line is passed to the activity as JSON rather than by id.
                    String lineString = JsonUtils.getGson().toJson(line);
                    BusLineBuyTicketActivity.start(context, lineString);
                }
            }
        });

        holder.selectorImage.setVisibility(View.GONE);

        CycleAdapter adapter = (CycleAdapter) holder.cycleRecycler.getTag();
        // Rebinds the CycleAdapter saved at inflation to this line's circulation entries.
        adapter.updateData(line.getLineCirculContentList(), temporary);

        return view;
    }



    private LayoutInflater inflater;

    @Override
    public int getViewTypeCount() {
        // ListView reuses a row only for a row of the same type, and each type returned below must
        // be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives type 1 when isOftenUseLine is exactly "YES", and type 0 for every other line and
        // for the null given by an empty list. The same layout is inflated for both.
        NewBusLineBean busLine = getLine(position);
        if (busLine == null) {
            return 0;
        }

        if ("YES".equals(busLine.getIsOftenUseLine())) {
            return 1;
        }

        return 0;
    }

    private Context context;
    private List<NewBusLineBean> lines;

    static class ListItemHolder {
        TextView nameText;
        TextView unitText;
        TextView tempLineText;
        TextView feeText;
        TextView startText;
        TextView endText;
        ImageView selectorImage;
        ImageView tempImage;
        TextView buyTicketText;
        RecyclerView cycleRecycler;

        ListItemHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.all_adapter_bus_line_name_tv);
            unitText = (TextView) view.findViewById(R.id.bus_unit_tv);
            tempLineText = (TextView) view.findViewById(R.id.bus_temp_line_tv);
            feeText = (TextView) view.findViewById(R.id.ticket_fee_tv);
            startText = (TextView) view.findViewById(R.id.all_adapter_bus_line_start_loc_tv);
            endText = (TextView) view.findViewById(R.id.all_adapter_bus_line_end_loc_tv);
            selectorImage = (ImageView) view.findViewById(R.id.all_adapter_bus_line_selector_ib);
            tempImage = (ImageView) view.findViewById(R.id.temp_image);
            buyTicketText = (TextView) view.findViewById(R.id.buy_ticket_tv);
            cycleRecycler = (RecyclerView) view.findViewById(R.id.cycle_recycler);
        }
    }
}
