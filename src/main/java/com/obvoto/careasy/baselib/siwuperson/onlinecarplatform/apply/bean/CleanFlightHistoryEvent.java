package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

/**
 * Posted after the flight search history was cleared on the server.
 */
public class CleanFlightHistoryEvent {
}
