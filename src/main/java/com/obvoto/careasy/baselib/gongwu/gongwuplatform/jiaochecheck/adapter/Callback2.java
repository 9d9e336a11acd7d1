/*
 * Declares a callback with one method that takes no arguments and returns nothing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter;

public interface Callback2 {

    void call();
}
