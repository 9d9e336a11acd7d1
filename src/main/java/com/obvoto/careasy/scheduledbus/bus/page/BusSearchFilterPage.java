/*
 * Inflates a layout resource into a caller-supplied container, hides its floating add button, and
 * fills a label group with six station labels that share one background and one text color. The
 * two click callbacks are taken at construction and only registered inside attachView, so a null
 * callback leaves that view without a handler. attachView must run before release, because release
 * clears the container that attachView stores.
 */
package com.obvoto.careasy.scheduledbus.bus.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.view.FloatMovingView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.scheduledbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no view references beyond the container; every other view is looked up locally inside
 * attachView.
 */
public class BusSearchFilterPage extends BasePage {

    private Context context;
    private ViewGroup container;
    private LabelViewGroup.OnLabelClickListener labelClickListener;
    private View.OnClickListener addClickListener;

    /**
     * Either listener may be null; attachView checks each one before registering it.
     */
    public BusSearchFilterPage(Context context, LabelViewGroup.OnLabelClickListener labelClickListener,View.OnClickListener addClickListener) {
        this.context = context;
        this.labelClickListener = labelClickListener;
        this.addClickListener = addClickListener;
    }

    public void attachView(ViewGroup layout) {
        this.container = layout;
        // With attachToRoot set to true the inflated views are added directly to container, which
        // is why the lookups below search container rather than a returned view.
        LayoutInflater.from(context).inflate(R.layout.car_easy_bus_line_main_no_data, container, true);

        FloatMovingView addBtn = (FloatMovingView) container.findViewById(R.id.no_bus_float_moving_add_btn);
        // The button is hidden but still receives the listener, so making it visible later makes
        // it clickable without any further wiring.
        addBtn.setVisibility(View.GONE);
        if (addClickListener != null){
            addBtn.setOnClickListener(addClickListener);
        }


        LabelViewGroup labelViewGroup = (LabelViewGroup) container.findViewById(R.id.label_view_group);
        if (labelClickListener != null) {
            labelViewGroup.setSingleClickListener(labelClickListener);
        }

        // 灰色分隔线样式---自定义标签颜色
        List<LabelViewGroup.LabelItem> colorSeparateList = new ArrayList<>();
        // All six items repeat the same three setters and differ only in their string resource; to
        // add a label, copy a block and append it, since the list is passed on exactly as built.
        LabelViewGroup.LabelItem colorSeparateLabelItem1 = new LabelViewGroup.LabelItem();
        colorSeparateLabelItem1.setText(context.getString(R.string.bus_line_bus_station_label1));
        // Both setters receive color resource IDs, not resolved color values.
        colorSeparateLabelItem1.setBackground(R.color.dialogbgsss);
        colorSeparateLabelItem1.setTextColor(R.color.c8);
        colorSeparateList.add(colorSeparateLabelItem1);

        LabelViewGroup.LabelItem colorSeparateLabelItem2 = new LabelViewGroup.LabelItem();
        colorSeparateLabelItem2.setText(context.getString(R.string.bus_line_bus_station_label2));
        colorSeparateLabelItem2.setBackground(R.color.dialogbgsss);
        colorSeparateLabelItem2.setTextColor(R.color.c8);
        colorSeparateList.add(colorSeparateLabelItem2);

        LabelViewGroup.LabelItem colorSeparateLabelItem3 = new LabelViewGroup.LabelItem();
        colorSeparateLabelItem3.setText(context.getString(R.string.bus_line_bus_station_label3));
        colorSeparateLabelItem3.setBackground(R.color.dialogbgsss);
        colorSeparateLabelItem3.setTextColor(R.color.c8);
        colorSeparateList.add(colorSeparateLabelItem3);

        LabelViewGroup.LabelItem colorSeparateLabelItem4 = new LabelViewGroup.LabelItem();
        colorSeparateLabelItem4.setText(context.getString(R.string.bus_line_bus_station_label4));
        colorSeparateLabelItem4.setBackground(R.color.dialogbgsss);
        colorSeparateLabelItem4.setTextColor(R.color.c8);
        colorSeparateList.add(colorSeparateLabelItem4);

        LabelViewGroup.LabelItem colorSeparateLabelItem5 = new LabelViewGroup.LabelItem();
        colorSeparateLabelItem5.setText(context.getString(R.string.bus_line_bus_station_label5));
        colorSeparateLabelItem5.setBackground(R.color.dialogbgsss);
        colorSeparateLabelItem5.setTextColor(R.color.c8);
        colorSeparateList.add(colorSeparateLabelItem5);

        LabelViewGroup.LabelItem colorSeparateLabelItem6 = new LabelViewGroup.LabelItem();
        colorSeparateLabelItem6.setText(context.getString(R.string.bus_line_bus_station_label6));
        colorSeparateLabelItem6.setBackground(R.color.dialogbgsss);
        colorSeparateLabelItem6.setTextColor(R.color.c8);
        colorSeparateList.add(colorSeparateLabelItem6);

        // The whole list is handed over in one call, after all six items have been built.
        labelViewGroup.setColorSeparationData(colorSeparateList);
    }

    public void release() {
        // Precondition: attachView has already run; before that, container is null.
        container.removeAllViews();
    }

}
