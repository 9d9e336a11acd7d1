// Stand-in for the Baidu Location SDK (not served; needs a device and a location server): only the members the app calls.
package com.baidu.location;

/** The structured address of a location fix. */
public class Address {

    public final String address;
    public final String city;

    public Address(String address, String city) {
        this.address = address;
        this.city = city;
    }
}
