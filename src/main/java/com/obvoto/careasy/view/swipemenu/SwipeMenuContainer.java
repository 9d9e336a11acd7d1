/*
 * Builds one horizontal button per SwipeMenuItem when constructed, then receives the row's own
 * view through addContent. A click on any button comes back to onClick. onClick passes this
 * container, the row position set by setPosition and the button index to
 * SwipeMenuListView.onMenuItemClick. Items added to the SwipeMenu after construction get no
 * button.
 */
package com.obvoto.careasy.view.swipemenu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of menu buttons behind a list row; a click on a button is reported to the list.
 */
public class SwipeMenuContainer extends LinearLayout implements View.OnClickListener {

    private final SwipeMenu menu;
    private final SwipeMenuListView listView;
    private int position;

    public SwipeMenuContainer(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.menu = menu;
        this.listView = listView;
        setOrientation(HORIZONTAL);
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            TextView button = new TextView(getContext());
            // Button ids are 0, 1, 2 and so on in menu order, and onClick sends this id as the
            // item index.
            button.setId(index++);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(item.getTitleSize());
            // When the item has no background, the button gets none.
            if (item.getBackground() != null) {
                button.setBackgroundDrawable(item.getBackground());
            }
            button.setOnClickListener(this);
            // Each button takes the item's width and the full height of the row.
            addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Puts a row's own view into this container; subclasses may wrap it first. */
    public void addContent(View itemView) {
        // The content is added after the buttons, so it sits to their right in this horizontal
        // layout.
        addView(itemView);
    }

    /** Same as addContent. */
    public void onCreateItem(View itemView) {
        addContent(itemView);
    }

    /** Same as addContent. */
    public void addItemView(View itemView) {
        addContent(itemView);
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public int getMenuWidth() {
        // Sums every item's width. Example: items 90 and 120 wide give 210.
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Must be updated whenever the row is rebound, or clicks will report the row this container
     * showed before.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listView.onMenuItemClick(this, position, v.getId());
    }
}
