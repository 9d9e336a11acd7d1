/*
 * Callback interface with one no-argument notification method, onFinish.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

public interface FinishListener {

    void onFinish();
}
