/*
 * Binds a user's bus tickets to ListView rows showing the line name, expected ride time and fare,
 * and shows the organisation only when one is present. Rows are reused through a TicketHolder kept
 * in the view tag.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.TicketBean;

import java.util.List;

public class TicketAdapter extends BaseAdapter {

    public TicketAdapter(Context context, List<TicketBean> tickets) {
        this.context = context;
        // Only the reference is stored, so list changes appear after notifyDataSetChanged.
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets != null ? tickets.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getTicket(i);
    }

    public TicketBean getTicket(int i) {
        // Gives null for a null or empty list, but a too-large index on a non-empty list still
        // throws.
        return tickets != null && !tickets.isEmpty() ? tickets.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TicketHolder holder = null;
        if (view == null) {
            // Inflated against the parent without attaching, so the row layout's own size
            // attributes apply.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scheduledbus_ticket_item, viewGroup, false);
            holder = new TicketHolder(view);
            view.setTag(holder);
        } else {
            holder = (TicketHolder) view.getTag();
        }

        TicketBean ticket = getTicket(i);
        holder.lineNameText.setText(StringDefaults.orDash(ticket.getLineBaseName()));

        String expectRiderTime = StringDefaults.orDash(ticket.getExpectRiderTime());
        holder.dateText.setText(expectRiderTime);

        String fares = StringDefaults.orDash(ticket.getFares());
        // The fare string is inserted into the shared ticket-fee format resource.
        holder.feeText.setText(String.format(
                context.getString(R.string.bus_line_ticket_fee_format),
                fares
        ));

		// Both branches set the visibility, so a recycled row that showed an organisation hides it
		// for a ticket without one.
		if (JsonUtils.isEmpty(ticket.getLineOrganName())) {
			holder.unitText.setVisibility(View.GONE);
		} else {
			holder.unitText.setVisibility(View.VISIBLE);
			holder.unitText.setText(StringDefaults.orEmpty(ticket.getLineOrganName()));
		}
        
        return view;
    }

    private Context context;
    private List<TicketBean> tickets;





    public static class TicketHolder {

        public View rootView;
        public TextView dateText;
        public TextView lineNameText;
        public TextView feeText;
        public TextView unitText;

        public TicketHolder(View view) {
            rootView = view;
            dateText = (TextView) view.findViewById(R.id.ticket_date_tv);
            lineNameText = (TextView) view.findViewById(R.id.bus_name_tv);
            feeText = (TextView) view.findViewById(R.id.ticket_fee_tv);
			unitText = (TextView) view.findViewById(R.id.bus_unit_tv);
        }

    }


}
