// Stand-in for FlycoTabLayout 2.x (not served at 2.x): only the members the app calls.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
