/*
 * Callback pair that reports a confirm or a cancel, each carrying a string value.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment.listener;

public interface StatusListener {
    void onConfirm(String value);

    void onCancel(String value);
}
