/*
 * A bottom dialog with a single wheel of generic items. Each item is labelled by a LabelFormatter,
 * and the chosen item goes to a SelectListener when the user confirms. Title, items and formatter
 * are read once, in initDialog when the dialog is created, so they must be set before it is shown.
 * Each wheel change records the selected index and item, then rebuilds the adapter around the new
 * index. The chosen label is enlarged to 16sp, and the label enlarged before it shrinks back to
 * 11sp. Any click dismisses the dialog, except a tap inside the inner panel.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.view.BaseDialog;
import com.obvoto.careasy.baselib.view.clock.AbstractWheelAdapter;
import com.obvoto.careasy.baselib.view.clock.OnWheelChangedListener;
import com.obvoto.careasy.baselib.view.clock.OnWheelScrollListener;
import com.obvoto.careasy.baselib.view.clock.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 到达后耗时选择
 *
 */
public class ArriveAfterTimeSelectWheelView<T> extends BaseDialog implements View.OnClickListener {

    public interface LabelFormatter<M> {
        String format(M value);
    }

    public void setOnSelectListener(SelectListener<T> listener) {
        this.selectListener = listener;
    }

    private SelectListener<T> selectListener;

    /**
     * These defaults are replaced in initDialog by 48dp and 33dp converted to pixels.
     */
    private int itemWidth = 20;
    private int itemHeight = 15;
    private View dialogChild;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * The label currently shown at 16sp. It is shrunk to 11sp when another label is highlighted.
     */
    private TextView lastHighlighted;

    private WheelView wheelView;
    private DataWheelAdapter<T> adapter;

    /**
     * Starts at 0, so the first item is preselected when the dialog opens.
     */
    private int selectedIndex = 0;

    private String title = "";

    /**
     * Each adapter keeps a reference to this same list rather than its own copy.
     */
    private List<T> items = new ArrayList<>();

    private T selectedItem;

    private LabelFormatter<T> formatter;

    public ArriveAfterTimeSelectWheelView(Context context) {
        super(context, R.layout.car_easy_personnal_travel_picker_bottom);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<T> data) {
        // The list is cleared even when data is null, so a null argument leaves no items and logs
        // an error.
        items.clear();
        if (data != null) {
            this.items.addAll(data);
        } else {
            Log.e("DataSelectWheelView", "setData: ", new RuntimeException("data is null"));
        }
    }

    public void setFormatter(LabelFormatter<T> formatter) {
        this.formatter = formatter;
    }


    public interface SelectListener<M> {
        void onClick(M item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }


    private void initDialog() {
        itemWidth = DensityUtils.dpToPx(context, 48);
        itemHeight = DensityUtils.dpToPx(context, 33);
        // The wheel is added into this container with weight 1, so it takes the container's free
        // space.
        ViewGroup container = (ViewGroup) findViewById(R.id.ly_dialog_picker);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        lp.gravity = Gravity.CENTER_VERTICAL;

        wheelView = new WheelView(context);
        wheelView.setLayoutParams(lp);
        container.addView(wheelView);

        // 点击取消
        findViewById(R.id.ly_dialog).setOnClickListener(this);
        dialogChild = findViewById(R.id.ly_dialog_child);
        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);

        confirmButton = (TextView) findViewById(R.id.btn_dialog_sure);
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);

        titleView.setText(title);
        // 点击不取消
        dialogChild.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The cancel button may be missing from the layout, so it is wired up only if it exists.
        if (cancelButton != null)
            cancelButton.setOnClickListener(this);

        // 更新当前选中项
        applyWindowSize();

        // getItemText calls the formatter for every label, so setFormatter must have been called
        // before the dialog is created.
        adapter = new DataWheelAdapter<>(context, items, formatter, selectedIndex, itemWidth, itemHeight);

        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(selectedIndex);

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The new index comes from the wheel itself, not from newValue.
                selectedIndex = wheel.getCurrentItem();

                applyWindowSize();

                // Highlighting runs on the current adapter's views, before the adapter is replaced
                // just below.
                highlightItem(selectedIndex, adapter);

                adapter = new DataWheelAdapter<>(context, items, formatter, selectedIndex, itemWidth, itemHeight);

                wheelView.setVisibleItems(3);
                wheelView.setViewAdapter(adapter);
                wheelView.setCurrentItem(selectedIndex);
            }
        });

        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int index = wheel.getCurrentItem();
                // When scrolling stops, the label at the final index is highlighted again on
                // whichever adapter is current.
                highlightItem(index, adapter);
            }
        });
    }

    /**
     * Stores the item at selectedIndex as the one confirm will deliver. With no items,
     * selectedItem stays null, so confirm delivers nothing.
     */
    private void applyWindowSize() {

        if (items != null && items.size() != 0) {
            selectedItem = items.get(selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm passes selectedItem to the listener and then falls through to the dismiss at the
        // end. A tap on the inner panel returns early and is the only case that leaves the dialog
        // open.
        if (v == confirmButton) {
            if (selectListener != null && selectedItem != null) {
                selectListener.onClick(selectedItem);
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == dialogChild) {
            return;
        } else {
            dismiss();
        }

        dismiss();
    }


    public void applyWindowAnimation(int style) {
        // 1：从底部弹出
        if (style == 1) {
            setWindowAnimation(R.style.AnimationBottomDialog);
            setWindowGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected int measureWidth() {
        // The dialog is as wide as the whole screen. The context must be an Activity, or this cast
        // throws.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void highlightItem(int index, DataWheelAdapter wheelAdapter) {
        ArrayList<View> viewList = wheelAdapter.getItemViews();

        // The adapter's list holds only the item views built so far. An index past its end is
        // skipped, with no highlight.
        if (index >= viewList.size())
            return;

        TextView label = (TextView) viewList.get(index);

        if (lastHighlighted != null) {
            lastHighlighted.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        lastHighlighted = label;
    }

    /**
     * Supplies the wheel's labels. Each row uses the item layout's tempValue text view, and its
     * text is the formatter's output for the item at that index.
     */
    private static class DataWheelAdapter<K> extends AbstractWheelAdapter {

        private List<K> items;
        private LabelFormatter<K> formatter;

        private DataWheelAdapter(Context context, List<K> items,
                                 LabelFormatter<K> formatter, int currentItem, int width, int height) {
            super(context, R.layout.car_easy_rent_item_birth_year,
                    0, currentItem, width, height);

            this.items = items;
            this.formatter = formatter;

            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The wheel gets its length from the shared list, so it shows as many rows as there
            // are items.
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return formatter.format(items.get(index));
        }
    }
}
