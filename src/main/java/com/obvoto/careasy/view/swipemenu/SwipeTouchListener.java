/*
 * A FrameLayout that places the menu container at the end edge, at full row height, under the
 * content view. The content is added second, so it is drawn on top and covers the menu. Opening
 * shifts the content left by the menu's width to uncover it, closing puts it back at zero, and
 * open records which of the two was last set.
 */
package com.obvoto.careasy.view.swipemenu;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * One list row with its swipe menu behind it: the row slides left to show the menu and back to
 * hide it.
 */
public class SwipeTouchListener extends FrameLayout {

    private final View contentView;
    private final SwipeMenuContainer menuView;
    private boolean open;

    public SwipeTouchListener(View contentView, SwipeMenuContainer menuView, Interpolator closeInterpolator,
                              Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuContainer getMenuView() {
        return menuView;
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return open;
    }

    public void smoothOpenMenu() {
        open = true;
        // A negative translation moves the content left: a 180 px menu gives -180, which uncovers
        // exactly the menu.
        contentView.setTranslationX(-menuView.getMenuWidth());
    }

    public void smoothCloseMenu() {
        open = false;
        contentView.setTranslationX(0);
    }
}
