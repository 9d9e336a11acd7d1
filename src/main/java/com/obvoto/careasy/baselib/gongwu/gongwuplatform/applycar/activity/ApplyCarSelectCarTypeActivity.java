package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.Activity;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil4;

import java.util.List;

/**
 * Opens the car-type picker (ApplyCarSelectCarsActivityForServiceCenter) on the car types of the
 * user's own organisation and hands the chosen types to a SelectCarTypeHelper listener.
 */
public class ApplyCarSelectCarTypeActivity {

    public static void start(Activity activity, List<CarTypeBean> selected, final SelectCarTypeHelper.CarTypeSelectListener listener) {
        String organId = CommonUtils.getPreferences(activity, "user_info_car").getString("organid", "");
        ApplyCarSelectCarsActivityForServiceCenter.launch(activity, selected, new SelectCarUtil4.SelectCarTypeInterface() {
            @Override
            public void onCarTypesChanged(List<CarTypeBean> selectCarTypes) {
                listener.onCarTypeSelected(selectCarTypes);
            }
        }, organId, false);
    }
}
