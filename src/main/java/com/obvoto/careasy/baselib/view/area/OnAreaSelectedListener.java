package com.obvoto.careasy.baselib.view.area;

/** A province, city and area chosen in the AreaPicker (names; a level left open is null). */
public interface OnAreaSelectedListener {
    void onAreaSelected(String province, String city, String area);
}
