/*
 * Adapts a SelectCarUtil3 listener to the SelectCarUtil4 callback that
 * ApplyCarSelectCarsActivityForServiceCenter.launch takes, so rent-company callers share that
 * picker screen. Each onCarTypesChanged is passed on as onCarTypesChosen with the same list.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil3;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil4;

import java.util.List;

/**
 * Opens the car-type picker of a rent company (ApplyCarSelectCarsActivityForServiceCenter) for a
 * SelectCarUtil3 caller, without the fee estimate.
 */
public class ApplyCarSelectCarsActivityForRent {

    /**
     * Brand and model display defaults to off.
     */
    public static void launch(Context context, List<CarTypeBean> selected, SelectCarUtil3.SelectCarTypeInterface listener, String organId) {
        launch(context, selected, listener, organId, false);
    }

    public static void launch(Context context, List<CarTypeBean> selected, final SelectCarUtil3.SelectCarTypeInterface listener,
                              String organId, boolean showBrandModel) {
        // The anonymous callback captures listener, so the parameter must be final. The list is
        // passed through unchanged.
        ApplyCarSelectCarsActivityForServiceCenter.launch(context, selected, new SelectCarUtil4.SelectCarTypeInterface() {
            @Override
            public void onCarTypesChanged(List<CarTypeBean> selectCarTypes) {
                listener.onCarTypesChosen(selectCarTypes);
            }
        }, organId, showBrandModel);
    }
}
