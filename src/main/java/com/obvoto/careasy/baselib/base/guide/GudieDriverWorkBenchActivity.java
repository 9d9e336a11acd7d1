package com.obvoto.careasy.baselib.base.guide;

import android.app.Activity;

/**
 * First-run guide for drivers: the driver workbench (tasks, start and end of a trip).
 */
public class GudieDriverWorkBenchActivity extends BaseGuideActivity {

    public static void launch(Activity activity, boolean fromWeChat) {
        launch(activity, GudieDriverWorkBenchActivity.class, fromWeChat);
    }

    @Override
    protected String[][] getPages() {
        return new String[][]{
                {"司机工作台", "在工作台查看派给您的出车任务"},
                {"执行任务", "按步骤开始、结束任务，行程自动记录"},
                {"出行", "同样可以为自己申请用车"}
        };
    }
}
