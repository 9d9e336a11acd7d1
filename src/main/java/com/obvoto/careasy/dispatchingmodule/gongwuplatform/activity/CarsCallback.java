/*
 * Declares the callback that hands over a list of already-dispatched car models.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;

import java.util.List;

public interface CarsCallback {
    void onCarsReady(List<HasPaiCarModel> cars);
}
