package com.obvoto.careasy.h4dbg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Dbg2Test {
    @Test
    public void dump() throws Exception {
        Store store = AppRunner.server().getStore();
        Store.Order order = new Store.Order();
        order.id = "OR9201"; order.orderSn = "DD1"; order.organId = "GOV0001"; order.applyUserId = "U0001";
        order.carId = "C0001"; order.driverUserId = "U0004"; order.status = "DISPATCHED"; order.startTime = "2026-01-01 08:00";
        store.orders.add(order);
        Activity home = AppRunner.logIn("13800000004");
        for (int i = 0; i < 60; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        System.out.println("DBG HOME " + home.getClass().getName());
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            System.out.println("DBG FRAG " + f.getClass().getName() + " hidden=" + f.isHidden());
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("DBG  CHILD " + c.getClass().getName() + " hidden=" + c.isHidden());
        }
        lists(home.getWindow().getDecorView());
        System.out.println("DBG " + AppRunner.describe(home));
    }
    static void lists(View v) {
        if (v instanceof android.widget.AbsListView) System.out.println("DBG LIST " + v.getClass().getSimpleName() + " shown=" + v.isShown() + " adapter=" + (((android.widget.AbsListView) v).getAdapter() == null ? null : ((android.widget.AbsListView) v).getAdapter().getClass().getSimpleName() + ":" + ((android.widget.AbsListView) v).getAdapter().getCount()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i));
    }
}
