package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.Activity;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarBrandHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil4;

import java.util.List;

/**
 * Opens the car picker by brand and model (ApplyCarSelectCarsActivityForServiceCenter with brand
 * models shown) for the organisation passed as organId and hands the chosen types to a
 * SelectCarBrandHelper listener.
 */
public class ApplyCarSelectCarBrandActivity {

    public static void start(Activity activity, List<CarTypeBean> selected, final SelectCarBrandHelper.CarBrandSelectListener listener, String organId) {
        ApplyCarSelectCarsActivityForServiceCenter.launch(activity, selected, new SelectCarUtil4.SelectCarTypeInterface() {
            @Override
            public void onCarTypesChanged(List<CarTypeBean> selectCarTypes) {
                listener.onCarBrandSelected(selectCarTypes);
            }
        }, organId, true);
    }
}
