/*
 * Shows a calendar of days as cells, one per BusTicket, for picking travel days to buy tickets
 * for. Selection is kept per adapter position in a SparseArray of booleans, where a missing key or
 * false means unselected. Cells respond to taps only after a listener is set and only on days that
 * allow buying. Each tap toggles that day, tells the listener whether it was selected or
 * deselected, and redraws that one cell. clearSelection drops every selection at once without
 * calling the listener.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusTicket;

import java.util.List;

public class TicketCalendarAdapter extends RecyclerView.Adapter {

    private List<BusTicket> tickets;
    private OnTicketClickListener listener;
    private Context context;
    /**
     * Keys are adapter positions, not ticket fields.
     */
    private SparseArray<Boolean> selectedDays = new SparseArray<>();

    public TicketCalendarAdapter(List<BusTicket> tickets, Context context) {
        this.tickets = tickets;
        this.context = context;
    }

    public void setListener(OnTicketClickListener listener) {
        this.listener = listener;
    }

    public void clearSelection(){
        selectedDays.clear();
        // A full redraw returns every previously highlighted cell to the unselected look.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduledbus_date_item, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DateViewHolder viewHolder = (DateViewHolder) holder;
        BusTicket ticket = tickets.get(position);
        // Days flagged as earlier days are hidden but still take a position in the list.
        if (ticket.getCalendar().isPreDay()) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        if (ticket.getCalendar().isCurrentDay()) {
            viewHolder.todayView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.todayView.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns the int day into text.
        viewHolder.dayView.setText("" + ticket.getCalendar().getDay());

        // A day that cannot be bought is drawn grey and not activated, even if the selection map
        // holds true for it.
        if (!ticket.getCalendar().isCanBuyTicket()) {
            viewHolder.dateLayout.setActivated(false);
            viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.c9));
            viewHolder.todayView.setTextColor(context.getResources().getColor(R.color.c9));
        } else {
            // The null check is needed because SparseArray.get returns null for a missing key, and
            // unboxing null would throw.
            if (selectedDays.get(position) != null && selectedDays.get(position)) {
                viewHolder.dateLayout.setActivated(true);
                viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.todayView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.dateLayout.setActivated(false);
                viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.c7));
                viewHolder.todayView.setTextColor(context.getResources().getColor(R.color.c7));
            }
        }

        // The tag is refreshed on each bind so the click handler reads this holder's current
        // position.
        viewHolder.dateLayout.setTag(position);


        if (listener != null) {
            // A disabled layout does not run its click listener, so days that cannot be bought
            // cannot be toggled.
            if (ticket.getCalendar().isCanBuyTicket()) {
                viewHolder.dateLayout.setEnabled(true);
            } else {
                viewHolder.dateLayout.setEnabled(false);
            }

            viewHolder.dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Example: the first tap on position 5 finds no entry, stores true and reports
                    // a selection; a second tap finds true, stores false and reports a
                    // deselection.
                    if (selectedDays.get(position) != null && selectedDays.get(position)) {
                        selectedDays.put(position, false);
                        // Checked again because the listener can be set to null after this cell
                        // was bound.
                        if (listener != null){
                            listener.onTicketDeselected(position, tickets.get(position));
                        }
                    } else {
                        selectedDays.put(position, true);
                        if (listener != null){
                            listener.onTicketSelected(position, tickets.get(position));
                        }
                    }

                    // Only this cell changes, so redrawing just its position is enough.
                    notifyItemChanged(position);
                }
            });
        } else {
            // Clears any handler left from an earlier bind of this recycled holder.
            viewHolder.dateLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return tickets != null ? tickets.size() : 0;
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView dayView;
        public TextView todayView;
        public ConstraintLayout dateLayout;

        public DateViewHolder(View view) {
            super(view);
            this.view = view;
            this.dayView = (TextView) view.findViewById(R.id.date_tv);
            this.todayView = (TextView) view.findViewById(R.id.today_tv);
            this.dateLayout = (ConstraintLayout) view.findViewById(R.id.date_layout);
        }
    }

    public interface OnTicketClickListener{
        void onTicketSelected(int position, BusTicket ticket);
        void onTicketDeselected(int position, BusTicket ticket);
    }
}
