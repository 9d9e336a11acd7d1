package com.obvoto.careasy.scheduledbus.busnew.bean.event.tab;

/**
 * Asks the bus-line pager to show its second tab (index 1).
 */
public class ShowTabOneEvent {
}
