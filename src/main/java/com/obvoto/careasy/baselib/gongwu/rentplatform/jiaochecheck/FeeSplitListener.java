/*
 * Implementers write only onLastSplitMile and onSplitRefresh; the defaults route the two base
 * calls to them.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck;

/** The fee-split screens' names for MileageChangeListener's two calls. */
public interface FeeSplitListener extends MileageChangeListener {
    void onLastSplitMile(String newMile);

    void onSplitRefresh();

    @Override
    default void onMileageEdit() {
        onSplitRefresh();
    }

    @Override
    default void onRemainingMileageChanged(String remainingMile) {
        onLastSplitMile(remainingMile);
    }
}
