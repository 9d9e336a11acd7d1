/*
 * Listener interface whose single method receives a changed integer position.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.callback;

public interface RentIndexListener {

    void onIndexChanged(int position);
}
