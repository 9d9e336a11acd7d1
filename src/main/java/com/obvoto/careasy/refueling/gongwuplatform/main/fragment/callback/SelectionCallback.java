/*
 * Callback interface that hands back one string value when a selection is made.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback;

/**
 * 回传一个字符串值的回调
 */

public interface SelectionCallback {
    void onSelected(String value);
}
