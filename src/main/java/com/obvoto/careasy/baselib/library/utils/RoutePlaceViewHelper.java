/*
 * Switches an Activity between a plain place section and a route section that holds up to two
 * start/end pairs, each given as one "start|end" string. bindRouteViews must run before
 * bindRouteLocations, which only reads the looked-up fields.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

/**
 * 多地点/行程信息视图绑定辅助工具类
 * 处理普通地点和行程地点（2个行程）的显示逻辑
 */
public class RoutePlaceViewHelper {
    
    private LinearLayout normalPlaceLayout;
    private LinearLayout routePlaceLayout;
    private LinearLayout routePlace1Layout;
    private TextView upLocation1Text;
    private TextView downLocation1Text;
    private LinearLayout routePlace2Layout;
    private TextView upLocation2Text;
    private TextView downLocation2Text;
    
    /**
     * 绑定地点/行程视图
     * @param activity 宿主Activity
     */
    public void bindRouteViews(Activity activity) {
        normalPlaceLayout = (LinearLayout) activity.findViewById(R.id.ll_normal_place);
        routePlaceLayout = (LinearLayout) activity.findViewById(R.id.ll_route_place);
        
        // 第一个行程
        routePlace1Layout = (LinearLayout) activity.findViewById(R.id.ll_route_place1);
        upLocation1Text = (TextView) activity.findViewById(R.id.uplocation1);
        downLocation1Text = (TextView) activity.findViewById(R.id.downlocation1);
        
        // 第二个行程
        routePlace2Layout = (LinearLayout) activity.findViewById(R.id.ll_route_place2);
        upLocation2Text = (TextView) activity.findViewById(R.id.uplocation2);
        downLocation2Text = (TextView) activity.findViewById(R.id.downlocation2);
    }
    
    /**
     * 绑定行程地点信息
     * @param routePlace1 第一个行程（格式：开始地点|结束地点）
     * @param routePlace2 第二个行程（格式：开始地点|结束地点）
     */
    public void bindRouteLocations(String routePlace1, String routePlace2) {
        // With both routes empty the plain section is shown; otherwise the route section replaces
        // it.
        if (JsonUtils.isEmpty(routePlace1) && JsonUtils.isEmpty(routePlace2)) {
            routePlaceLayout.setVisibility(View.GONE);
            normalPlaceLayout.setVisibility(View.VISIBLE);
        } else {
            routePlaceLayout.setVisibility(View.VISIBLE);
            normalPlaceLayout.setVisibility(View.GONE);
            
            // 显示第一个行程
            if (!JsonUtils.isEmpty(routePlace1)) {
                // Route rows are only ever set VISIBLE in this class, so a row keeps its previous
                // visibility when its route is empty.
                routePlace1Layout.setVisibility(View.VISIBLE);
                // split takes a regex, hence the escaped bar. "A|B" gives ["A","B"]. "A|" gives
                // only ["A"] because trailing empty parts are dropped, so both texts keep their
                // previous values. "A|B|C" shows A and B and ignores C.
                String[] upPlace1 = routePlace1.split("\\|");
                if (upPlace1.length >= 2) {
                    upLocation1Text.setText(upPlace1[0]);
                    downLocation1Text.setText(upPlace1[1]);
                }
            }
            
            // 显示第二个行程
            if (!JsonUtils.isEmpty(routePlace2)) {
                // The first row is shown whenever a second route exists, even if routePlace1 is
                // empty; in that case its texts are not set here.
                routePlace1Layout.setVisibility(View.VISIBLE);
                routePlace2Layout.setVisibility(View.VISIBLE);
                String[] upPlace2 = routePlace2.split("\\|");
                if (upPlace2.length >= 2) {
                    upLocation2Text.setText(upPlace2[0]);
                    downLocation2Text.setText(upPlace2[1]);
                }
            }
        }
    }
}
