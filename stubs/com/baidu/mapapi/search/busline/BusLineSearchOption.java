// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {

    String city;
    String uid;

    public BusLineSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        this.uid = uid;
        return this;
    }
}
