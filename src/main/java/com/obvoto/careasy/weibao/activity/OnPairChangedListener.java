/*
 * Callback that tells its listener a name and id pair has changed.
 */
package com.obvoto.careasy.weibao.activity;

public interface OnPairChangedListener {
    void onPairChanged(String name, String id);
}
