/*
 * Callback that reports whether an evaluation exists or was submitted.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

public interface EvaluateResultListener {

    void onEvaluateResult(boolean isEvaluate);
}
