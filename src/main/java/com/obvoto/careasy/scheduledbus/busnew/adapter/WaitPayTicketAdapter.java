/*
 * Lists tickets waiting for payment as cards, one per BusTicket. Every card shares the same bus
 * line, so the line name, organization label and fare come from one NewBusLineBean. The date is
 * the only part taken from each ticket. With no line, the line fields fall back to dash
 * placeholders and the organization label is hidden.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusTicket;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.TicketCalendar;
import com.obvoto.careasy.view.colorcardview.CardView;

import java.util.List;

/**
 * 待支付车票
 */
public class WaitPayTicketAdapter extends RecyclerView.Adapter{

    private List<BusTicket> tickets;
    /**
     * Shared by every row; it may be null, and the bind handles that case.
     */
    private NewBusLineBean line;
    private Context context;

    public WaitPayTicketAdapter(Context context, List<BusTicket> tickets, NewBusLineBean line) {
        this.context = context;
        this.tickets = tickets;
        this.line = line;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduledbus_waite_pay_ticket_item, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TicketViewHolder viewHolder = (TicketViewHolder) holder;
        BusTicket ticket = tickets.get(position);

        //班车线路名称
        if (line != null){
            viewHolder.lineNameView.setText(StringDefaults.orDash(line.getName()));
            // Same rule as the line list: the organization label shows only when a name exists and
            // the line is not flagged "YES" as the user's own organization line.
            if (!TextUtils.isEmpty(line.getOrganName())
                    && !"YES".equals(line.getIsUserOrganLine())){
                viewHolder.unitView.setVisibility(View.VISIBLE);
                viewHolder.unitView.setText(line.getOrganName());
            } else{
                viewHolder.unitView.setVisibility(View.GONE);
            }
            // The fare string is inserted as it is, without the numeric check and free-fare text
            // used in the line list.
            viewHolder.feeView.setText(String.format(context.getString(R.string.bus_line_ticket_fee_format), line.getFares()));
        } else{
            viewHolder.lineNameView.setText("--");
            viewHolder.unitView.setVisibility(View.GONE);
            viewHolder.feeView.setText(String.format(context.getString(R.string.bus_line_ticket_fee_format), "--"));
        }

        //班车日期
        TicketCalendar calendar = ticket.getCalendar();
        // The ticket's calendar must be non-null; its year, month and day fill the date format
        // resource in that order.
        viewHolder.dateView.setText(context.getString(R.string.scheduledbus_ticket_date_format, calendar.getYear(), calendar.getMonth(), calendar.getDay()));


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tickets != null ? tickets.size() : 0;
    }

    /**
     * Holds the views of the card layout; this bind sets only the name, organization, fare and
     * date views.
     */
    public static class TicketViewHolder extends RecyclerView.ViewHolder{

        public View view;
        public ImageView shiftImageView;
        public TextView lineNameView;
        public TextView unitView;
        public TextView feeView;
        public TextView dateView;
        public TextView numView;
        public View dividerView;
        public CardView cardView;

        public TicketViewHolder(View view) {
            super(view);
            this.view = view;
            this.shiftImageView = (ImageView) view.findViewById(R.id.bus_shift_image);
            this.lineNameView = (TextView) view.findViewById(R.id.bus_line_name_tv);
            this.unitView = (TextView) view.findViewById(R.id.bus_unit_tv);
            this.feeView = (TextView) view.findViewById(R.id.ticket_fee_tv);
            this.dateView = (TextView) view.findViewById(R.id.ticket_date_tv);
            this.numView = (TextView) view.findViewById(R.id.ticket_num_tv);
            this.dividerView = view.findViewById(R.id.divide_line);
            this.cardView = (CardView) view.findViewById(R.id.bus_card_view);
        }
    }
}
