/*
 * Single-method callback that delivers a result string back to its caller.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo;

public interface ResultCallback {

    void onResult(String result);

}
