/*
 * Declares a single no-argument callback that implementers run when an action happens.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

public interface  ActionCallback {
   public void onAction();
}
