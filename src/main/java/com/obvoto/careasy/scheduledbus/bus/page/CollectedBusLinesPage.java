/*
 * Shows the user's collected bus lines in a swipe-menu list with a floating add button; tapping a
 * row opens the shift list for that line. attach inflates the layout into the container, wires the
 * add button and builds the list. setLines later replaces the contents of the list the adapter
 * holds. Each row's swipe menu depends on its view type: type 0 gets cancel-set-top plus delete,
 * type 1 gets set-top plus delete, and type 2 gets one bare item. Data changes in the adapter are
 * reported through the state listener passed to the constructor.
 */
package com.obvoto.careasy.scheduledbus.bus.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.view.FloatMovingView;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.bus.adapter.CollectedBusLineAdapter;
import com.obvoto.careasy.scheduledbus.bus.adapter.CollectedLineAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;
import com.obvoto.careasy.view.swipemenu.SwipeMenu;
import com.obvoto.careasy.view.swipemenu.SwipeMenuContainer;
import com.obvoto.careasy.view.swipemenu.SwipeMenuCreator;
import com.obvoto.careasy.view.swipemenu.SwipeMenuItem;
import com.obvoto.careasy.view.swipemenu.SwipeMenuListView;
import com.obvoto.careasy.view.swipemenu.SwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

public class CollectedBusLinesPage extends BasePage
        implements AdapterView.OnItemClickListener {

    private Context context;

    private ViewGroup container;

    private SwipeMenuListView listView;

    /**
     * The adapter is built over this same list, so setLines updates it in place instead of
     * reassigning it.
     */
    private List<CollectedBusLineBean> collectedLines = new ArrayList<>();

    private CollectedBusLineAdapter adapter;

    private View.OnClickListener addClickListener;

    private CollectedLineAdapter.OnDataChangedListener collectStateListener;

    /**
     * Both listeners are only stored here and applied in attach, so they must be provided at
     * construction.
     */
    public CollectedBusLinesPage(Context context, View.OnClickListener addClickListener,
            CollectedLineAdapter.OnDataChangedListener stateListener) {
        this.context = context;
        this.addClickListener = addClickListener;
        this.collectStateListener = stateListener;
    }

    public void attach(ViewGroup container) {
        this.container = container;
        LayoutInflater.from(context).inflate(
                R.layout.car_easy_bus_line_main_common_use_slide,
                container, true);

        listView = container.findViewById(
                R.id.list_view);

        FloatMovingView addBnt = container
                .findViewById(R.id.added_bus_float_moving_add_btn);
        // A null add listener leaves the floating button without any click handler.
        if (addClickListener != null) {
            addBnt.setOnClickListener(addClickListener);
        }

        setupList();
    }

    public void clearViews() {
        // Removes every child of the container, not only this page's layout; attach has to run
        // again to show the page.
        container.removeAllViews();
    }

    private void setupList() {
        adapter = new CollectedBusLineAdapter(context, collectedLines);
        // The adapter receives the constructor's state listener before the list is bound to it.
        adapter.setListener(collectStateListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The view type picks the menu layout; any other value adds no items, so that
                // row's menu stays empty.
                switch (menu.getViewType()) {
                    case 0:
                        addCancelTopAndDelete(menu);
                        break;
                    case 1:
                        addSetTopAndDelete(menu);
                        break;
                    case 2:
                        addEmptyItem(menu);
                        break;
                }
            }

            @Override
            public SwipeTouchListener createTouchListener(SwipeMenuListView listView, View view,
                    SwipeMenuContainer container) {
                // The touch listener reuses the list's open and close interpolators and gives the
                // row the slide item background.
                SwipeTouchListener swipeTouchListener = new SwipeTouchListener(view, container,
                        listView.getCloseInterpolator(),
                        listView.getOpenInterpolator());
                swipeTouchListener
                        .setBackgroundResource(
                                R.drawable.car_easy_slide_item_bg);
                return swipeTouchListener;
            }

            @Override
            public SwipeMenuContainer createMenuContainer(SwipeMenu menu, SwipeMenuListView listView) {
                return new SwipeMenuContainer(menu, listView);
            }

            private void addCancelTopAndDelete(SwipeMenu menu) {
                // cancel set top
                SwipeMenuItem cancelSetTop = new SwipeMenuItem(
                        context.getApplicationContext());
                cancelSetTop.setBackground(
                        R.drawable.car_easy_collect_set_top_bg);
                // Each action is 80 dp wide, so a two-action menu is 160 dp.
                cancelSetTop.setWidth(DensityUtils.dpToPx(context, 80.0F));
                cancelSetTop.setTitle(
                        R.string.cancel_set_top);
                cancelSetTop.setTitleColor(
                        context.getResources().getColor(
                                R.color.white));
                cancelSetTop.setTitleSize(14);

                menu.addMenuItem(cancelSetTop);

                // set delete
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                deleteItem.setBackground(
                        R.drawable.car_easy_bus_collect_delete_bg);
                deleteItem.setWidth(DensityUtils.dpToPx(context, 80.0F));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(context.getResources().getColor(
                        R.color.white));
                deleteItem.setTitleSize(14);
                menu.addMenuItem(deleteItem);
            }

            private void addSetTopAndDelete(SwipeMenu menu) {
                // set top
                SwipeMenuItem setTopItem = new SwipeMenuItem(
                        context.getApplicationContext());
                setTopItem.setBackground(
                        R.drawable.car_easy_collect_set_top_bg);
                setTopItem.setWidth(DensityUtils.dpToPx(context, 80.0F));
                setTopItem.setTitle(
                        R.string.set_top);
                setTopItem.setTitleColor(context.getResources().getColor(R.color.white));
                setTopItem.setTitleSize(14);
                menu.addMenuItem(setTopItem);

                // set delete
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                deleteItem.setBackground(
                        R.drawable.car_easy_bus_collect_delete_bg);
                deleteItem.setWidth(DensityUtils.dpToPx(context, 80.0F));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(context.getResources().getColor(
                        R.color.white));
                deleteItem.setTitleSize(14);
                menu.addMenuItem(deleteItem);
            }

            private void addEmptyItem(SwipeMenu menu) {
                // Adds a single item with no title, background or width set.
                SwipeMenuItem item = new SwipeMenuItem(
                        context.getApplicationContext());
                menu.addMenuItem(item);
            }
        };

        listView.setMenuCreator(creator);

        // menu item clicks are not handled here
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int i, SwipeMenu menu, int index) {
                return false;
            }
        });
    }

    /**
     * Must be called after attach, which creates the adapter. A null argument keeps the current
     * lines but still notifies the adapter.
     */
    public void setLines(List<CollectedBusLineBean> collectedLines) {
        if (collectedLines != null) {
            this.collectedLines.clear();
            this.collectedLines.addAll(collectedLines);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapter != null) {
            CollectedBusLineBean lineBean = adapter.getBusLine(i);
            if (lineBean != null) {
                BusLineBean entity = lineBean.getClassLineEntity();
                if (entity != null) {
                    BusLineShiftsListActivity.start(context, entity.getName(), entity.getId());
                }
            }
        }
    }
}
