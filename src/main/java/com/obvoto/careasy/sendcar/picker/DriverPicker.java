/*
 * Shows a dropdown popup of drivers under an anchor layout, filters it from a search box, and puts
 * the picked driver's name into a marquee label. The popup reuses the same list layout as the car
 * picker, including the no_car_tv view for the empty message. Drivers are copied into a working
 * list at construction. show() inflates the popup once and reopens it on later calls. Typed text
 * is passed to the adapter's filter, and a pick updates the label, notifies the static listener
 * and dismisses the popup.
 */
package com.obvoto.careasy.sendcar.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.CarSelectCallback;
import com.obvoto.careasy.sendcar.adapter.DriverSearchAdapter;
import com.obvoto.careasy.sendcar.bean.OneKeySnedCarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the text watcher, the click handler and both callbacks for its own DriverSearchAdapter,
 * which is why this is passed to the adapter twice.
 */
public class DriverPicker implements TextWatcher, View.OnClickListener, CarSelectCallback, DriverSearchAdapter.OnDriverClickListener {

    private RelativeLayout anchorView;
    private AlwaysMarqueeTextView driverNameView;

    /**
     * Holds copied references from the constructor's list. It stays empty when that list is null,
     * and show() checks its size to choose what to display.
     */
    private List<OneKeySnedCarBean.ApplySendCarDriverVOListBean> driverList = new ArrayList<>();
    private List<OneKeySnedCarBean.ApplySendCarDriverVOListBean> sourceDrivers;
    private Context context;
    private OkPopupWindow popupWindow;
    private ContainsEmojiEditText searchInput;
    private ImageButton clearButton;
    private TextView noDriverText;
    private ListView listView;
    private DriverSearchAdapter adapter;
    private OneKeySnedCarBean.ApplySendCarDriverVOListBean selectedDriver;
    /**
     * Static and shared by all DriverPicker instances, so the last registration wins for every
     * picker.
     */
    private static OnDriverSelectedListener listener;

    public DriverPicker(Context context, RelativeLayout anchorView, AlwaysMarqueeTextView driverNameView, List<OneKeySnedCarBean.ApplySendCarDriverVOListBean> drivers) {
        this.context = context;
        this.anchorView = anchorView;
        this.driverNameView = driverNameView;
        this.sourceDrivers = drivers;
        if (this.sourceDrivers != null) {
            driverList.addAll(this.sourceDrivers);
        }
    }

    public static void setListener(OnDriverSelectedListener listener) {
        DriverPicker.listener = listener;
    }

    public void show() {
        // Runs only on the first call. Later calls reuse the popup and its views, including any
        // search text still in the box.
        if (popupWindow == null) {
            View rentLeftView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_patrolcar_list_pop_window, null);

            searchInput = rentLeftView.findViewById(R.id.query_Complete_tv);
            searchInput.setHint(context.getResources().getString(R.string.search_occupants));
            searchInput.addTextChangedListener(this);
            clearButton = rentLeftView.findViewById(R.id.search_clear);
            TextView searchButton = rentLeftView.findViewById(R.id.search_tv);
            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            listView = rentLeftView.findViewById(R.id.lv_selector);
            noDriverText = rentLeftView.findViewById(R.id.no_car_tv);
            adapter = new DriverSearchAdapter(context, sourceDrivers, driverList, this, this);
            listView.setAdapter(adapter);

            popupWindow = new OkPopupWindow(context);
            // Takes the anchor's measured width once, so the anchor must have been laid out before
            // the first show(). Later size changes of the anchor are not applied.
            popupWindow.setWidth(anchorView.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(rentLeftView);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        if (driverList != null && driverList.size() > 0) {
            showList();
        } else {
            showEmpty();
        }

        //anchor the popup below the anchor view
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showList() {
        noDriverText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }


    /**
     * Emptying the search box fires onTextChanged, which hides the clear button and filters with
     * empty text. No listener call reports the cleared driver.
     */
    private void clearSelection() {
        selectedDriver = null;
        driverNameView.setText("");
        searchInput.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        //clear selection and search input
        if (id == R.id.search_clear) {
            clearSelection();
        }

        //search button
        else if (id == R.id.search_tv) {
            onSearch();
        }
    }

    private void onSearch() {
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while the box holds text.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        // The adapter only exists after show() has run, so this check covers text events that
        // arrive earlier.
        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDriverChosen(OneKeySnedCarBean.ApplySendCarDriverVOListBean applySendCarDriverVOListBean) {
        // The label and field are updated first, then the static listener, which must already be
        // set because it is not null-checked, and the popup is dismissed last.
        selectedDriver = applySendCarDriverVOListBean;
        driverNameView.setText(applySendCarDriverVOListBean.getDriverName());
        listener.onDriverSelected(applySendCarDriverVOListBean);
        popupWindow.dismiss();
    }

    /**
     * 选择司机监听
     */
    public interface OnDriverSelectedListener {
        void onDriverSelected(OneKeySnedCarBean.ApplySendCarDriverVOListBean selection);
    }
}
