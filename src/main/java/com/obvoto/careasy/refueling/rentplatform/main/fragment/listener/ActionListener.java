/*
 * Callback pair that reports either a chosen string value or a dismissal.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment.listener;

public interface ActionListener {

    void onSelect(String value);

    void onDismiss(String value);

}
