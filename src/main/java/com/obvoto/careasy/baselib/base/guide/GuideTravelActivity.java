package com.obvoto.careasy.baselib.base.guide;

import android.app.Activity;

/**
 * First-run guide for users who only travel: applying for a car and following the order.
 */
public class GuideTravelActivity extends BaseGuideActivity {

    public static void launch(Activity activity, boolean fromWeChat) {
        launch(activity, GuideTravelActivity.class, fromWeChat);
    }

    @Override
    protected String[][] getPages() {
        return new String[][]{
                {"用车申请", "在出行页填写行程，提交用车申请"},
                {"我的订单", "在订单页查看审批、派车与行程进度"}
        };
    }
}
