package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck;

/** Told by FeeSplitAdapter when a split row's mileage is edited. */
public interface MileageChangeListener {
    void onMileageEdit();

    void onRemainingMileageChanged(String remainingMile);
}
