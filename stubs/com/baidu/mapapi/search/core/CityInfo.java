// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.core;

/** A city and how many results it holds. */
public class CityInfo {

    public String city;
    public int num;
}
