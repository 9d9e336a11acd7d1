/*
 * Lists a user's past bus tickets in a ListView. Each row shows the line name, organisation, fare,
 * a status label and a date whose source depends on the ticket status. getView reuses recycled
 * rows through a TakeHistoryHolder kept in the view tag. It then picks one of two layouts by
 * status: a ridden (CONSUMPTION) ticket shows its scan time, the normal fee and the car and stop.
 * Every other status shows the expired-fee text instead and hides the car and stop. getStatusText
 * turns the status into a label read from the context's strings.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.TicketBean;
import com.obvoto.careasy.view.colorcardview.CardView;

import java.util.List;

public class TakeHistoryAdapter extends BaseAdapter {
    public TakeHistoryAdapter(Context context, List<TicketBean> tickets) {
        this.context = context;
        // The list is held by reference, so changes to it show only after notifyDataSetChanged.
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return tickets != null ? tickets.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getTicket(i);
    }

    public TicketBean getTicket(int i) {
        // Gives null only for a null or empty list, while an index beyond a non-empty list still
        // throws from List.get.
        return tickets != null && !tickets.isEmpty() ? tickets.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TakeHistoryHolder holder = null;
        if (view == null) {
            // Inflated against the ListView parent without attaching, so the row's own layout
            // parameters are resolved against the list.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scheduledbus_take_history_item, viewGroup, false);
            holder = new TakeHistoryHolder(view);
            view.setTag(holder);
        } else {
            holder = (TakeHistoryHolder) view.getTag();
        }

        TicketBean ticket = getTicket(i);
        holder.lineNameText.setText(StringDefaults.orEmpty(ticket.getLineBaseName()));
        // The organisation label is hidden when JsonUtils.isEmpty reports the organ name empty.
        // Otherwise it is shown again, which matters for a recycled row.
        if (JsonUtils.isEmpty(ticket.getLineOrganName())) {
            holder.unitText.setVisibility(View.GONE);
        } else {
            holder.unitText.setVisibility(View.VISIBLE);
            holder.unitText.setText(StringDefaults.orEmpty(ticket.getLineOrganName()));
        }

        // Both fee views get the same formatted fare, and the status branch below decides which of
        // them is visible.
        String fares = StringDefaults.orEmpty(ticket.getFares());
        holder.feeText.setText(String.format(context.getString(R.string.bus_line_ticket_fee_format), fares));
        holder.expireFeeText.setText(String.format(context.getString(R.string.bus_line_ticket_fee_format), fares));

        // getStatusText switches on the status string; a null status is treated as empty there.
        holder.statusText.setText(getStatusText(ticket.getStatus()));

        String carNo = StringDefaults.orEmpty(ticket.getCarNo());
        String lineSiteName = StringDefaults.orEmpty(ticket.getLineSiteName());

        // Car number and stop name are joined by a space and stay in the text even when the status
        // branch hides this view.
        holder.carAndSiteText.setText(carNo + " " + lineSiteName);

        // Each branch sets the date, the status colour and the visibility of all three views, so a
        // recycled row never keeps the previous ticket's layout.
        if ("EXPIRE".equals(ticket.getStatus())) {
            String expectRiderTime = StringDefaults.orEmpty(ticket.getExpectRiderTime());
            String riderTime = StringDefaults.orEmpty(ticket.getRiderTime());
            // For an expired ticket the date line is the expected ride time followed by the ride
            // time, separated by a space.
            holder.dateText.setText(expectRiderTime + " " + riderTime);

            holder.statusText.setTextColor(
                    context.getResources().getColor(R.color.c9)
            );

            holder.expireFeeText.setVisibility(View.VISIBLE);
            holder.feeText.setVisibility(View.GONE);
            holder.carAndSiteText.setVisibility(View.GONE);
        } else if ("CONSUMPTION".equals(ticket.getStatus())) {
            // A ridden ticket shows the time its shift was scanned.
            String dateString = StringDefaults.orEmpty(ticket.getLineShiftScanTime());
            holder.dateText.setText(dateString);

            holder.statusText.setTextColor(
                    context.getResources().getColor(R.color.c5)
            );

            holder.expireFeeText.setVisibility(View.GONE);
            holder.feeText.setVisibility(View.VISIBLE);
            holder.carAndSiteText.setVisibility(View.VISIBLE);
        } else {
            // Any other status, null included, clears the date and uses the expired layout.
            holder.dateText.setText("");

            holder.statusText.setTextColor(
                    context.getResources().getColor(R.color.c9)
            );

            holder.expireFeeText.setVisibility(View.VISIBLE);
            holder.feeText.setVisibility(View.GONE);
            holder.carAndSiteText.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Maps EXPIRE and CONSUMPTION to their labels; any other status gives an empty string. A null
     * status also gives an empty string.
     */
    private String getStatusText(String status) {
        String statusText = "";
        switch (StringDefaults.orEmpty(status)) {
            case "EXPIRE":
                statusText = context.getString(R.string.scheduledbus_ticket_status_expire);
                break;
            case "CONSUMPTION":
                statusText = context.getString(R.string.scheduledbus_ticket_status_complete);
                break;
            default:
                break;
        }

        return statusText;
    }

    private Context context;
    private List<TicketBean> tickets;





    public static class TakeHistoryHolder {
        public View rootView;
        public ImageView shiftImage;
        public TextView lineNameText;
        public TextView unitText;
        public TextView statusText;
        public TextView dateText;
        public TextView carAndSiteText;
        public TextView feeText;
        public View divideLine;
        public CardView cardView;
        public TextView expireFeeText;

        public TakeHistoryHolder(View view) {
            rootView = view;
            shiftImage = (ImageView) view.findViewById(R.id.bus_shift_image);
            lineNameText = (TextView) view.findViewById(R.id.bus_line_name_tv);
            unitText = (TextView) view.findViewById(R.id.bus_unit_tv);
            statusText = (TextView) view.findViewById(R.id.take_status_tv);
            dateText = (TextView) view.findViewById(R.id.take_date_tv);
            carAndSiteText = (TextView) view.findViewById(R.id.car_and_site_tv);
            feeText = (TextView) view.findViewById(R.id.ticket_fee_tv);
            divideLine = view.findViewById(R.id.divide_line);
            cardView = (CardView) view.findViewById(R.id.bus_card_view);
            expireFeeText = (TextView) view.findViewById(R.id.expire_ticket_fee_tv);
        }
    }
}
