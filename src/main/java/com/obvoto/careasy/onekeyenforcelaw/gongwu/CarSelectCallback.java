package com.obvoto.careasy.onekeyenforcelaw.gongwu;

/** Shows the empty state or the list of a car/driver picker after its adapter filtered. */
public interface CarSelectCallback extends FilterResultListener {

    void showEmpty();

    void showList();

    @Override
    default void onEmpty() {
        showEmpty();
    }

    @Override
    default void onNotEmpty() {
        showList();
    }

    default void onNonEmpty() {
        showList();
    }
}
