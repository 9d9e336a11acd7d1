/*
 * Single-method callback that reports a selected value as a string.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo;

public interface SelectCallback {

    void onSelect(String selected);
}
