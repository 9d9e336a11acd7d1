/*
 * Declares a single refresh() hook for screens that can reload their content.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

/**
 * 可刷新接口
 */
public interface Refreshable {
    void refresh();
}
