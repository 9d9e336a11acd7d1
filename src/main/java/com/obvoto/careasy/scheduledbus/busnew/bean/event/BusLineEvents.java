package com.obvoto.careasy.scheduledbus.busnew.bean.event;

/**
 * EventBus events between the bus-line lists: a line added to the common-use list (posted as
 * CommonLineAddedEvent or LineAddedEvent) reaches the common-use list as a BusLineChangedEvent.
 */
public class BusLineEvents {

    public static class BusLineChangedEvent {
    }

    public static class CommonLineAddedEvent extends BusLineChangedEvent {
    }

    public static class LineAddedEvent extends BusLineChangedEvent {
    }

    public static class BusLineDeletedEvent {
    }

    public static class CommonUseRefreshEvent {
    }

    public static class LineChangedEvent {
    }

    public static class LineRefreshEvent {
    }

    public static class LinesInvalidatedEvent {
    }

    public static class LinesRefreshEvent {
    }
}
