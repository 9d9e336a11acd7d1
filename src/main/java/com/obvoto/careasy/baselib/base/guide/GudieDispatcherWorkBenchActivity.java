package com.obvoto.careasy.baselib.base.guide;

import android.app.Activity;

/**
 * First-run guide for dispatchers: the dispatch workbench (orders to dispatch, cars and drivers).
 */
public class GudieDispatcherWorkBenchActivity extends BaseGuideActivity {

    public static void launch(Activity activity, boolean fromWeChat) {
        launch(activity, GudieDispatcherWorkBenchActivity.class, fromWeChat);
    }

    @Override
    protected String[][] getPages() {
        return new String[][]{
                {"调度工作台", "在工作台处理待调度的用车申请"},
                {"派车", "为订单选择车辆和司机，一键派车"},
                {"车辆状态", "随时查看车辆与司机的状态"}
        };
    }
}
