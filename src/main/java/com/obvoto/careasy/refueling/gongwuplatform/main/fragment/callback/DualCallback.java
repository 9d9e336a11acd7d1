/*
 * Callback interface that reports a string value on selection or on cancellation.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback;

/**
 * 两种结果分别回传字符串值的回调
 */

public interface DualCallback {
    void onSelected(String value);
    void onCancelled(String value);
}
