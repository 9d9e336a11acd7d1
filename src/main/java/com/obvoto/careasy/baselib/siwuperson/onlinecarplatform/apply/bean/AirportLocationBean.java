/*
 * Holds a flight's ports, scheduled times, arrival coordinates, flight number and airline, all as
 * text. There are only getters, so values reach these fields only through reflection-based
 * deserialization. A bean created with new returns null from every getter.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class AirportLocationBean implements Serializable {

    private String arrPort;
    private String arrScheduled;
    private String depPort;
    /**
     * The arrival coordinates are strings, so map code must parse them and handle null or
     * malformed text.
     */
    private String arrLatitude;
    private String arrLongitude;
    private String flightNo;
    private String airlineCom;
    private String depScheduled;

    public String getArrPort() {
        return arrPort;
    }

    public String getArrScheduled() {
        return arrScheduled;
    }

    public String getDepPort() {
        return depPort;
    }

    public String getArrLatitude() {
        return arrLatitude;
    }

    public String getArrLongitude() {
        return arrLongitude;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public String getAirlineCom() {
        return airlineCom;
    }

    public String getDepScheduled() {
        return depScheduled;
    }
}
