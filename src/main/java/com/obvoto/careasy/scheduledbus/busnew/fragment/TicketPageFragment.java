package com.obvoto.careasy.scheduledbus.busnew.fragment;

import com.obvoto.careasy.scheduledbus.bus.fragment.BusLineTicketListFragment;

/**
 * The tickets tab of the bus homepage: the user's valid tickets.
 */
public class TicketPageFragment extends BusLineTicketListFragment {

    public static TicketPageFragment newInstance() {
        return new TicketPageFragment();
    }
}
