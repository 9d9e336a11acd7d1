package com.obvoto.careasy.view.swipemenu;

import android.view.View;

/**
 * Builds the swipe menu of each row type, and the views that hold a row and its menu.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

    default SwipeTouchListener createTouchListener(SwipeMenuListView listView, View view, SwipeMenuContainer container) {
        return new SwipeTouchListener(view, container, listView.getCloseInterpolator(), listView.getOpenInterpolator());
    }

    default SwipeMenuContainer createContainer(SwipeMenu menu, SwipeMenuListView listView) {
        return createMenuContainer(menu, listView);
    }

    default SwipeMenuContainer createMenuContainer(SwipeMenu menu, SwipeMenuListView listView) {
        return new SwipeMenuContainer(menu, listView);
    }
}
