package com.obvoto.careasy.scheduledbus.busnew.bean.event.tab;

/**
 * Asks the bus-line pager to show its third tab (index 2).
 */
public class ShowTabTwoEvent {
}
