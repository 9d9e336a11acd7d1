package com.obvoto.careasy.scheduledbus.busnew.bean.event;

/**
 * EventBus events of the bus homepage: a finished line search switches the homepage to its lines tab.
 */
public class BusEvents {

    public static class TabSwitchEvent {
    }

    public static class SearchDoneEvent extends TabSwitchEvent {
    }
}
