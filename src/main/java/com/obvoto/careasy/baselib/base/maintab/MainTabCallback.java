package com.obvoto.careasy.baselib.base.maintab;

/**
 * 主页面各项页面控制的抽象出来
 */
public interface MainTabCallback {
    //点击到当前tab
    public void onTabSelected();
    //从当前tab离开
    public void onTabUnselected();
}
