/*
 * Callback interface whose single method delivers an integer count as its result.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.callback;

public interface RentResultCallback {

    void onResult(int count);
}
