package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;

import java.util.List;

/** Told when the list of cars chosen for a dispatch changes. */
public interface CarListCallback {
    default void onListChanged(List<RentHasPaiCarModel> cars) {
    }

    default void onCarsChanged(List<RentHasPaiCarModel> cars) {
        onListChanged(cars);
    }
}
