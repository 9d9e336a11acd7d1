package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.util;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

/** The usage and order-type labels of the approval lists (those of {@link CarStatusLabels}). */
public class LabelUtil {

    public static LabelViewGroup.LabelItem createLabel(Context context, String usage) {
        return CarStatusLabels.createLabel(context, usage);
    }
}
