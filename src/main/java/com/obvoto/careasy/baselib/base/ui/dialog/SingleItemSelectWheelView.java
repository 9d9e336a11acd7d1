/*
 * Shows a dialog holding one scrolling wheel of items and reports the confirmed choice. Callers
 * set items, text provider, title and initial index before the dialog is created, because onCreate
 * reads them once to build the wheel and its adapter. Scrolling updates selectedIndex and
 * selectedItem and rebuilds the adapter around the new index. The confirm button passes
 * selectedItem to the ItemSelectListener, and then the dialog closes.
 */
package com.obvoto.careasy.baselib.base.ui.dialog;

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
 * 单列滚轮选择控件
 * @param <T> 选择的数据类型
 */
public class SingleItemSelectWheelView<T> extends BaseDialog implements View.OnClickListener{
    private WheelView wheelView;
    private TextView sureButton, cancelButton;
    private View dialogChild;
    private ItemSelectListener<T> selectListener;
    private TextView titleView;
    private TextView selectedView;
    /** 单项的高度 */
    private int itemHeight = 20;
    /** 单项的宽度 */
    private int itemWidth = 15;

    /**
     * Read once when the wheel is built. After that, each wheel change overwrites it with the
     * wheel's current item.
     */
    private int selectedIndex = 0;

    private String title = "";
    /**
     * The dialog's own copy of the caller's data. setItems copies elements into it, and the
     * adapter reads this same list.
     */
    private List<T> items = new ArrayList<>();
    private ItemTextProvider<T> textProvider;
    private T selectedItem;
    private Context dialogContext;

    public SingleItemSelectWheelView(Context context) {
        super(context, R.layout.car_easy_rent_dialog_picker_bottom);
        this.dialogContext = context;
    }

    /** 设置默认选择项 */
    public void setSelectedIndex(int index) {
        // Call this after setItems, since the check uses the current list. With 5 items, an index
        // of 7 becomes 0; with no items, any index becomes 0.
        if(items != null){
            if(items.isEmpty()){
                selectedIndex = 0 ;
            }else if(index > items.size() - 1){
                selectedIndex = 0;
            }else {
                selectedIndex = index;
            }
        }else {
            selectedIndex = 0;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** 选择监听器 */
    public void setSelectListener(ItemSelectListener<T> selectListener) {
        this.selectListener = selectListener;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreate the view does not exist yet, so the title is only stored here and
        // applyWindowSize writes it later.
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setItems(List<T> data) {
        // Clearing first means each call replaces the list. A null argument leaves the list empty
        // and logs an error with a stack trace instead of throwing.
        items.clear();
        if(data != null){
            items.addAll(data);
        }else {
            Log.e("DataSelectWheelView", "setData: ",new RuntimeException("data is null"));
        }
    }

    public void setTextProvider(ItemTextProvider<T> provider){
        this.textProvider = provider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowSize();
    }

    private void applyWindowSize() {
        // 计算单位 导入需要的所有控件
        itemHeight = DensityUtils.dp2px(dialogContext, 48);
        // Item sizes become pixel values from 48 and 33 dp, replacing the field defaults before
        // the adapter receives them.
        itemWidth = DensityUtils.dp2px(dialogContext, 33);
        ViewGroup root = (ViewGroup) findViewById(R.id.ly_dialog_picker);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.gravity = Gravity.CENTER_VERTICAL;

        wheelView = new WheelView(dialogContext);
        wheelView.setLayoutParams(lp);
        root.addView(wheelView);

        // Taps on the outer layout reach the final dismiss branch of onClick. dialogChild gets its
        // own listener so that taps inside the panel are absorbed.
        findViewById(R.id.ly_dialog).setOnClickListener(this);
        dialogChild = findViewById(R.id.ly_dialog_child);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);

        sureButton = (TextView) findViewById(R.id.btn_dialog_sure);
        cancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);

        titleView.setText(this.title);


        // 添加事件监听器
        dialogChild.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        if(cancelButton != null){
            cancelButton.setOnClickListener(this);
        }

        // Sets selectedItem from the initial index, so confirming without scrolling still reports
        // an item.
        updateSelectedItem();

        //设置滚轮样式
        wheelAdapter = new WheelItemAdapter<>(dialogContext, items, textProvider, selectedIndex, itemHeight, itemWidth);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setCurrentItem(selectedIndex);
        // On each change the listener reads the index from the wheel, refreshes selectedItem and
        // enlarges the text on the current adapter's views. It then replaces the adapter, because
        // the adapter takes the selected index only when it is constructed.
        wheelView.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        selectedIndex = wheel.getCurrentItem();
                        updateSelectedItem();
                        highlightItem(selectedIndex, wheelAdapter);
                        //用新的选中位置重建适配器
                        wheelAdapter = new WheelItemAdapter<>(dialogContext, items, textProvider, selectedIndex, itemHeight, itemWidth);
                        wheelView.setVisibleItems(3);
                        wheelView.setViewAdapter(wheelAdapter);
                        wheelView.setCurrentItem(selectedIndex);

                    }
                });

        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {

            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                //滚轮停下时高亮item的文字
                highlightItem(wheelView.getCurrentItem(), wheelAdapter);
            }
        });
    }

    private WheelItemAdapter<T> wheelAdapter;

    private void updateSelectedItem() {
        // With an empty list, selectedItem keeps its previous value, which is null unless
        // something set it earlier.
        if(items == null || items.size() == 0){
        }else {
            selectedItem = items.get(selectedIndex);
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm notifies only when both a listener and a selected item exist, and the dialog is
        // then dismissed.
        if(view == sureButton) {
            if(selectListener != null && selectedItem != null) {
                selectListener.onClick(selectedItem);
            }
        } else if (view == cancelButton){
            dismiss();
        }
        else if(view == dialogChild) {
            // Returning early keeps taps inside the panel from closing the dialog.
            return;
        }else {
            dismiss();
        }
        dismiss();
    }

    public void setBottomStyle(int style) {
        // Only style 1 changes anything: it sets a bottom window gravity and an animation.
        if (style == 1) {
            setWindowAnimation(R.style.AnimationBottomDialog);
            setWindowGravity(Gravity.BOTTOM);
        }
    }

    /**
     * dialog宽度
     * @return dialog宽度
     */
    @Override
    protected int measureWidth() {
        // context must be an Activity, or the cast throws. The result makes the dialog as wide as
        // the display in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = ((Activity)context);
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void highlightItem(int index, WheelItemAdapter adapter) {
        ArrayList<View> tempView = adapter.getItemViews();
        // An index at or past the number of views the adapter holds is ignored. Otherwise the
        // previously highlighted view goes back to 11 sp and the new one grows to 16 sp.
        if (index < tempView.size()) {
            TextView view = (TextView) tempView.get(index);
            if (selectedView != null) {
                selectedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            selectedView = view;
        }
    }



    private static class WheelItemAdapter<K> extends AbstractWheelAdapter {
        // 滚轮显示的数据
        private List<K> items;
        private ItemTextProvider<K> textProvider;

        private WheelItemAdapter(Context context, List<K> items, ItemTextProvider<K> provider, int selectedIndex, int itemHeight, int itemWidth) {
            super(context,R.layout.car_easy_rent_item_birth_year,0,selectedIndex,itemHeight,itemWidth);
            this.items = items;
            this.textProvider = provider;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        /**
         * textProvider is called with no null check, so it must be set before the wheel asks for
         * text.
         */
        @Override
        protected CharSequence getItemText(int index) {
            K item = items.get(index);
            return textProvider.formatText(item);
        }
    }

    public interface ItemSelectListener<M> {
        void onClick(M data);
    }

    public interface ItemTextProvider<M> {
        String formatText(M data);
    }

}
