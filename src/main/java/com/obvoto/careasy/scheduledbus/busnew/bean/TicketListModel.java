package com.obvoto.careasy.scheduledbus.busnew.bean;

import com.obvoto.careasy.scheduledbus.bus.bean.TicketBean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class TicketListModel {
    private TicketPage ticketList;


    public TicketPage getTicketList() {
        return ticketList;
    }

    /** One page of tickets. */
    public static class TicketPage {
        private List<TicketBean> list;

        public List<TicketBean> getList() {
            return list;
        }
    }
}
