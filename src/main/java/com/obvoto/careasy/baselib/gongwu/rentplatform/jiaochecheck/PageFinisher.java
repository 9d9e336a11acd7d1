package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck;

/** Told by the supplement-mileage screen when its result is saved. */
public interface PageFinisher {
    void finishPage();

    default void refresh() {
        finishPage();
    }
}
