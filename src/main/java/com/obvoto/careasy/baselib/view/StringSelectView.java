/*
 * Dialog that lets the user pick one string from a scrolling wheel. Callers chain create,
 * setTitle, addItems, setSelectedIndex, setStyle and setOnSelectListener before showing it.
 * onCreate then builds the WheelView and its adapter from those settings. While the wheel moves,
 * listeners track the current index and text and enlarge the matching row. Tapping the confirm
 * button passes the index and text to the listener and closes the dialog, and taps elsewhere close
 * it too, except taps inside the inner panel.
 */
package com.obvoto.careasy.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.clock.AbstractWheelAdapter;
import com.obvoto.careasy.baselib.view.clock.OnWheelChangedListener;
import com.obvoto.careasy.baselib.view.clock.OnWheelScrollListener;
import com.obvoto.careasy.baselib.view.clock.WheelView;

import java.util.ArrayList;

/**
 * 字符串滚轮选择弹窗
 */
public class StringSelectView extends BaseDialog implements View.OnClickListener {

    /**
     * Container from the layout that receives the WheelView, which is created in code.
     */
    private ViewGroup pickerLayout;
    private View dialogLayout,//整个弹出框布局
            childLayout;
    private TextView titleView, cancelButton, sureButton;
    /**
     * Text sizes passed to each StringWheelAdapter. highlightItem uses its own fixed sizes
     * instead.
     */
    private int itemTextSize = 20, selectedTextSize = 16;
    private WheelView wheelView;
    private StringWheelAdapter adapter;
    /**
     * initialIndex is never changed from 0. selectedIndex is the preset or most recently
     * scrolled-to position.
     */
    private int initialIndex = 0, selectedIndex = 0;

    private String title = "用车时间";

    /**
     * addItems appends to this list, so calling it more than once combines the lists. Adapters
     * keep a reference to this same list.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private String selectedValue = "";
    private OnSelectListener listener;
    /**
     * Context used to create the WheelView and every adapter.
     */
    private Context context23;
    private ImageView reasonIcon;
    private boolean showReasonIcon = false;

    public StringSelectView(Context context) {
        super(context, R.layout.car_easy_rent_dialog_picker_center);
        this.context23 = context;
    }

    public StringSelectView(Context context, boolean showReasonIcon) {
        super(context, R.layout.car_easy_rent_dialog_picker_center);
        this.context23 = context;
        this.showReasonIcon = showReasonIcon;
    }

    public StringSelectView setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }


    public static StringSelectView create(Context context) {
        return new StringSelectView(context);
    }
    public static StringSelectView create(Context context, boolean showReasonIcon) {
        return new StringSelectView(context, showReasonIcon);
    }

    public StringSelectView setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Items must be added before the dialog is first created, because initDialog builds the wheel
     * from this list at that point.
     */
    public StringSelectView addItems(ArrayList<String> items) {
        this.items.addAll(items);
        return this;
    }

    /**
     * The index must lie inside the items list once the dialog is created. updateSelectedValue
     * reads items.get(selectedIndex) whenever the list is not empty.
     */
    public StringSelectView setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups in initDialog depend on the content view that this call sets up.
        super.onCreate(savedInstanceState);
        initDialog();
    }

    private void initDialog() {
        pickerLayout = (ViewGroup) findViewById(R.id.ly_dialog_picker);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        pickerParams.gravity = Gravity.CENTER_VERTICAL;
        wheelView = new WheelView(context23);
        wheelView.setLayoutParams(pickerParams);
        pickerLayout.addView(wheelView);
        dialogLayout = findViewById(R.id.ly_dialog);
        childLayout = findViewById(R.id.ly_dialog_child);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        sureButton = (TextView) findViewById(R.id.btn_dialog_sure);
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);
        reasonIcon = (ImageView) findViewById(R.id.iv_add_reason);
        if (showReasonIcon){
            reasonIcon.setVisibility(View.VISIBLE);
        }else {
            reasonIcon.setVisibility(View.GONE);
        }

        titleView.setText(title);
        dialogLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // The cancel button is optional in the layout, so it is only wired when found.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        // Filling selectedValue before any scrolling means confirming right away reports the
        // preset item's text, not an empty string.
        updateSelectedValue();

        // The wheel is first set to initialIndex and then rebuilt below at selectedIndex. The
        // second setup is the one that stays, so the preset index is what the user sees.
        adapter = new StringWheelAdapter(context23, items, initialIndex, itemTextSize, selectedTextSize);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(initialIndex);

        adapter = new StringWheelAdapter(context23, items, selectedIndex, itemTextSize, selectedTextSize);
        LogUtils.log("selectDate",""+selectedIndex);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(selectedIndex);

        // Each change saves the new index and text, enlarges the matching row, and builds a new
        // adapter created at the new index. The scrolling listener reads the adapter field, so it
        // always uses the newest adapter.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                selectedValue = currentText;
                selectedIndex = wheel.getCurrentItem();
                highlightItem(currentText, adapter);

                adapter = new StringWheelAdapter(context23, items, selectedIndex, itemTextSize, selectedTextSize);
                wheelView.setVisibleItems(3);
                wheelView.setViewAdapter(adapter);
                wheelView.setCurrentItem(selectedIndex);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                selectedValue = currentText;
                highlightItem(currentText, adapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

        });

    }

    public ImageView getReasonIcon(){
        return reasonIcon;
    }


    /**
     * If the list is empty, selectedValue keeps its default.
     */
    private void updateSelectedValue() {
        if (items == null || items.size() == 0) {
            return;
        }
        this.selectedValue = items.get(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            if (listener != null) {
                listener.onClick(selectedIndex, selectedValue);
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == childLayout) {
            return;
        } else {
            dismiss();
        }
        dismiss();


    }

    /**
     * Style 1 switches to the bottom layout with a slide animation and bottom gravity. Any other
     * value keeps the centred layout.
     */
    public StringSelectView setStyle(int style) {
        if (style == 1) {
            setContentLayout(R.layout.car_easy_rent_dialog_picker_bottom);
            setWindowAnimation(R.style.AnimationBottomDialog);
            setWindowGravity(Gravity.BOTTOM);
        }
        return this;
    }


    @Override
    protected int measureWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * Serves the shared items list to the wheel, with each entry's text placed in the tempValue
     * view of the row layout.
     */
    private class StringWheelAdapter extends AbstractWheelAdapter {
        ArrayList<String> items;

        protected StringWheelAdapter(Context context, ArrayList<String> items, int current, int itemTextSize, int selectedTextSize) {
            super(context, R.layout.car_easy_rent_item_birth_year, 0, current, itemTextSize, selectedTextSize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with an empty string turns a null entry into the text "null" instead
            // of throwing.
            return "" + items.get(index);
        }
    }

    public static interface OnSelectListener {
        public void onClick(int selectedIndex, String selectedValue);
    }

    /**
     * 改变显示的样式，选中效果
     * @param value
     * @param adapter
     */
    public void highlightItem(String value, StringWheelAdapter adapter) {
        // Rows are matched by text, so every row showing the same string as the selection is
        // enlarged to 16sp and all others get 14sp. Each item view must be a TextView for the cast
        // to work.
        ArrayList<View> arrayList=adapter.getItemViews();
        int size=arrayList.size();
        for (int i = 0; i <size; i++) {
            TextView textView= (TextView) arrayList.get(i);
            if(value.equals(textView.getText().toString())){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            } else{
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

    }
}
