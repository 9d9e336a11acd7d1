package com.obvoto.careasy.personaltravel.electronicinvoice.bean;

/**
 * Told when the selection of orders to invoice changes.
 */
public interface OnOrderChangeListener {

    void onDataChange(String orderCount, String totalAmount);

    void onSelectItem(boolean allSelected);
}
