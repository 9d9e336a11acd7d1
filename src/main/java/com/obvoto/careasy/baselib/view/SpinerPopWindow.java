/*
 * Inflates a layout holding a ListView into a focusable, wrap-content popup and forwards item
 * taps. The adapter is handed straight to the list. A tap dismisses the popup first, then calls
 * the option listener and then the item listener, both with the same position. The four
 * option-listener setters all write the same field, so whichever runs last wins.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;

/**
 * Drop-down list of options shown under a field; choosing one closes it and reports the position.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private final Context context;
    private ListView listView;
    private AddressAdapter adapter;
    private AddressAdapter.OptionSelectListener optionSelectListener;
    private AddressAdapter.OnItemSelectListener itemSelectListener;

    public SpinerPopWindow(Context context) {
        // Any layout passed here must contain a ListView with id listview, because the constructor
        // casts that child and uses it without a null check.
        this(context, R.layout.car_easy_driver_spinnerwindow);
    }

    public SpinerPopWindow(Context context, int layoutId) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive touches and key events. The transparent drawable means
        // the popup adds no visible frame of its own around the inflated layout.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
    }

    public void setAdapter(AddressAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setOptionSelectListener(AddressAdapter.OptionSelectListener listener) {
        this.optionSelectListener = listener;
    }

    public void setOnOptionSelectListener(AddressAdapter.OptionSelectListener listener) {
        setOptionSelectListener(listener);
    }

    public void setOnItemSelectListener(AddressAdapter.OptionSelectListener listener) {
        setOptionSelectListener(listener);
    }

    public void setOnSelectListener(AddressAdapter.OptionSelectListener listener) {
        setOptionSelectListener(listener);
    }

    public void setItemListener(AddressAdapter.OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing before notifying means a listener that reopens or replaces the popup finds it
        // already closed.
        dismiss();
        if (optionSelectListener != null) {
            optionSelectListener.onOptionSelected(position);
        }
        // Both listeners may be set at once; each one that is non-null receives the same list
        // position.
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position);
        }
    }
}
