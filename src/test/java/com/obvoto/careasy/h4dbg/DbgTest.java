package com.obvoto.careasy.h4dbg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void dump() throws Exception {
        AppRunner.server();
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000003");
        home.onWorkPlate(null);
        for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) System.out.println("DBG FRAG " + f.getClass().getName() + " hidden=" + f.isHidden() + " view=" + (f.getView() == null ? "null" : f.getView().getVisibility() + " " + f.getView().getClass().getSimpleName()));
        android.content.SharedPreferences sp = home.getSharedPreferences("user_info_car", 0);
        System.out.println("DBG PREFS isdiaodu=" + sp.getString("isdiaodu", "?") + " ischeck=" + sp.getString("ischeck", "?") + " userid=" + sp.getString("userid", "?") + " islogin=" + sp.getString("islogin", "?"));
        android.content.SharedPreferences up = home.getSharedPreferences(sp.getString("userid", ""), 0);
        System.out.println("DBG USERPREFS " + up.getAll());
        com.obvoto.careasy.baselib.base.maintab.common.model.WorkPlateMenuManager mm = new com.obvoto.careasy.baselib.base.maintab.common.model.WorkPlateMenuManager(home);
        mm.refresh();
        lay(home.getWindow().getDecorView());
        dump(home.getWindow().getDecorView(), 0);
        System.out.println("DBG MODEL " + (mm.getModel() == null ? "null" : mm.getModel().getCommonList() + " / " + mm.getModel().getMoreList()));
    }

    static void lay(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 4000));
            System.out.println("DBG LAID children=" + ((ViewGroup) view).getChildCount());
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lay(((ViewGroup) view).getChildAt(i));
    }

    static void dump(View v, int d) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d; i++) sb.append(' ');
        sb.append(v.getClass().getSimpleName()).append(" vis=").append(v.getVisibility()).append(" ").append(v.getWidth()).append("x").append(v.getHeight());
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        if (v instanceof android.support.v7.widget.RecyclerView) sb.append(" adapterCount=").append(((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? -1 : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount());
        System.out.println("DBG " + sb);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), d + 1);
    }
}
