/*
 * Holds the ordered menu items for one row type, together with the Context used to build their
 * buttons.
 */
package com.obvoto.careasy.view.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a list row is swiped left; viewType is the row's adapter view type.
 */
public class SwipeMenu {

    private final Context context;
    /**
     * Insertion order is the left-to-right order of the buttons in SwipeMenuContainer. A button's
     * id is its index in this list.
     */
    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so changes made through it alter the menu.
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return items.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
