// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.core;

/** The bus or subway line of a transit step. */
public class VehicleInfo {

    private String uid;
    private String title;
    private int passStationNum;
    private int totalPrice;



    public VehicleInfo() {
    }

    public VehicleInfo(String uid, String title, int passStationNum, int totalPrice) {
        this.uid = uid;
        this.title = title;
        this.passStationNum = passStationNum;
        this.totalPrice = totalPrice;
    }

    public String getUid() {
        return uid;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getTitle() {
        return title;
    }


    public int getPassStationNum() {
        return passStationNum;
    }



}
