package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

/**
 * Told when the selected cars or their counts change in a car list.
 */
public interface CarSelectionListener {

    void onSelectionChanged();
}
