package com.obvoto.careasy.onekeyenforcelaw.rent;

/** Shows the empty state or the list of the rent car picker after its adapter filtered. */
public interface CarSelectCallback {

    void showNoCar();

    void showCarList();
}
