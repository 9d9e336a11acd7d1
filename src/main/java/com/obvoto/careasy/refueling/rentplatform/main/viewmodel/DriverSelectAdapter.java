/*
 * Works like the car picker: the popup is built on the first show() and reused. Its search box
 * filters a DriverAdapter that gets the full drivers list and filteredDrivers. Row taps arrive
 * here through onItemClick, which resolves the driver via the adapter, tells the optional listener
 * and closes the popup. Nothing writes the choice into a view in this class. The empty text is
 * switched only inside show(), not while filtering.
 */
package com.obvoto.careasy.refueling.rentplatform.main.viewmodel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.adapter2.DriverAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down driver picker with a search box, shown below its anchor.
 */
public class DriverSelectAdapter implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    public interface DriverSelectListener {
        void onDriverSelected(DriverBaseBean driver);
    }

    private Context context;
    private View anchor;
    private List<DriverBaseBean> drivers;
    /**
     * Filled with every driver at construction. A null drivers list leaves it empty, and show()
     * reads it to pick list or empty text.
     */
    private List<DriverBaseBean> filteredDrivers = new ArrayList<>();
    private DriverAdapter adapter;
    private OkPopupWindow popupWindow;
    private ContainsEmojiEditText searchEdit;
    private ImageButton clearButton;
    private ListView listView;
    private TextView emptyView;
    private DriverSelectListener listener;

    public DriverSelectAdapter(Context context, View anchor, List<DriverBaseBean> drivers) {
        this.context = context;
        this.anchor = anchor;
        this.drivers = drivers;
        if (drivers != null) {
            filteredDrivers.addAll(drivers);
        }
    }

    public void setListener(DriverSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Adapter, views and popup are created only here, on the first call. onItemClick, onClick
        // and onTextChanged assume show() has run once.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_patrolcar_list_pop_window, null);
            searchEdit = contentView.findViewById(R.id.query_Complete_tv);
            searchEdit.addTextChangedListener(this);
            clearButton = contentView.findViewById(R.id.search_clear);
            clearButton.setOnClickListener(this);
            listView = contentView.findViewById(R.id.lv_selector);
            emptyView = contentView.findViewById(R.id.no_car_tv);
            adapter = new DriverAdapter(context, drivers, filteredDrivers);
            listView.setAdapter(adapter);
            // Item clicks come straight from the ListView to this class, not through the adapter.
            listView.setOnItemClickListener(this);
            popupWindow = new OkPopupWindow(context);
            // The anchor must already be measured, or the popup is 0 wide. The width is fixed at
            // this first show.
            popupWindow.setWidth(anchor.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // The choice is made from the list's content at the moment of showing. Typing while the
        // popup stays open does not re-run this check here.
        if (filteredDrivers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the tapped row in the ListView, and the adapter turns it into its driver.
        // With no listener set, the pick is simply dropped.
        DriverBaseBean driver = adapter.getDriver(position);
        if (listener != null) {
            listener.onDriverSelected(driver);
        }
        // Closes on every tap, whether or not a listener is set.
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Emptying the text fires onTextChanged, which hides this button and filters with an
            // empty query.
            searchEdit.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shown only while the box holds text. The filter is re-run on every change, including
        // deletions.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
