/*
 * Callback that hands its listener the name and id pair that was selected.
 */
package com.obvoto.careasy.weibao.activity;

public interface OnPairSelectedListener {
    void onPairSelected(String name, String id);
}
