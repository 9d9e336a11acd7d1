/*
 * Describes one bus ticket: car, line, organisation, site, fares, scan, expected and actual ride
 * times, QR code and status. Every value is a string that is never parsed here, so fares and times
 * keep whatever format the response carries. The code that displays them must convert them.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class TicketBean {
    private String carNo;
    private String currentDate;
    private String expectRiderTime;
    private String fares;
    private String lineBaseName;
    private String lineOrganName;
    private String lineShiftScanTime;
    private String lineSiteName;
    private String qrCode;
    private String riderTime;
    /**
     * Raw status text; no allowed values are checked in this class.
     */
    private String status;


    public String getCarNo() {
        return carNo;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getExpectRiderTime() {
        return expectRiderTime;
    }

    public String getFares() {
        return fares;
    }

    public String getLineBaseName() {
        return lineBaseName;
    }

    public String getLineOrganName() {
        return lineOrganName;
    }

    public String getLineShiftScanTime() {
        return lineShiftScanTime;
    }

    public String getLineSiteName() {
        return lineSiteName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRiderTime() {
        return riderTime;
    }

    public String getStatus() {
        return status;
    }
}
