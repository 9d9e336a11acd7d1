/*
 * Dropdown popup that lists choices in a ListView loaded from a layout, with the adapter and click
 * listener supplied by the caller. The constructor inflates the content and wires the list.
 * Tapping a row closes the popup and sends the row position to the listener.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.BaseListAdapter;

/**
 * 单位切换选择
 */

public class SwitchOrganPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{

    private Context context;
    private ListView listView;
    private BaseListAdapter adapter;
    /**
     * Receives only the position of the tapped row. It may be left unset.
     */
    private BaseListAdapter.OnOrganItemClickListener itemClickListener;

    public SwitchOrganPopWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setOnItemClickListener(BaseListAdapter.OnOrganItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * listView always exists here because initView runs in the constructor.
     */
    public void setAdapter(BaseListAdapter listAdapter){
        this.adapter = listAdapter;
        listView.setAdapter(adapter);
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_driver_spinnerwindow, null);
        setContentView(view);
        // WRAP_CONTENT lets the popup size itself to the list.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a transparent background lets the popup take key focus, and standard
        // PopupWindow behaviour then closes it on back or on a tap outside.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the listener runs, and the listener is skipped when none is set.
        dismiss();
        if (itemClickListener != null){
            itemClickListener.onItemClick(position);
        }
    }
}
