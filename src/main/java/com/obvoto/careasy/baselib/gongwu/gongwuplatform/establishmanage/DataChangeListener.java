/*
 * Callback that a list adapter fires each time an edited row's value is accepted.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage;

public interface DataChangeListener {
    void onDataChanged();
}
