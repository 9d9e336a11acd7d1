/*
 * Shows a drop-down popup under an anchor view where the user types to narrow a car list and picks
 * one car. The window, its content view and the adapter are built on the first show() and reused
 * after that. Typed text goes to the adapter's filter. A tapped car comes back through onCarClick,
 * which writes its number into carNoView, tells the listener and dismisses the window. The clear
 * button resets the selection and the search text and reports a null car.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.gongwuplatform.main.PopupCallback;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.CarAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CarBaseBean;

import java.util.ArrayList;
import java.util.List;

public class CarSearchPopup implements TextWatcher, View.OnClickListener, PopupCallback, CarAdapter.OnCarClickListener {
    private ContainsEmojiEditText searchEdit;
    private ImageButton clearButton;
    private TextView searchButton;
    private OkPopupWindow popupWindow;
    private ListView listView;
    private TextView emptyView;

    /**
     * cars is the caller's list as given; filteredCars starts as a copy of it. Both are handed to
     * the adapter when the content view is built.
     */
    private List<CarBaseBean> cars, filteredCars = new ArrayList<>();
    private CarAdapter adapter;
    private CarBaseBean selectedCar;

    private Context context;
    private View anchor;
    private TextView carNoView;
    private OnCarSelectedListener listener;

    public interface OnCarSelectedListener {
        void onCarSelected(CarBaseBean car);
    }

    /**
     * A null cars list leaves filteredCars empty, so show() takes the empty branch.
     */
    public CarSearchPopup(Context context, View anchor, TextView carNoView, List<CarBaseBean> cars) {
        this.context = context;
        this.anchor = anchor;
        this.cars = cars;
        this.carNoView = carNoView;
        if (this.cars != null)
            filteredCars.addAll(this.cars);
    }

    public void setOnCarSelectedListener(OnCarSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Built only on the first call. Later calls reuse the same window, content view and
        // adapter and only choose again between the empty view and the list.
        if (popupWindow == null) {
            View contentView = initPopupContentView();
            popupWindow = new OkPopupWindow(context);
            // Uses the anchor's measured width, so the anchor must already have been laid out or
            // the popup gets a width of 0.
            popupWindow.setWidth(anchor.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(contentView);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // The choice follows the current size of filteredCars: 0 items calls showEmpty, 1 or more
        // calls showList.
        if (filteredCars == null || filteredCars.size() <= 0) {
            showEmpty();
        } else {
            showList();
        }
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showList() {
        // Both views exist only after initPopupContentView has run, which show() ensures by
        // building the window before this call.
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private View initPopupContentView() {
        View footView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_patrolcar_list_pop_window, null);

        searchEdit = footView.findViewById(R.id.query_Complete_tv);
        searchEdit.setHint(context.getResources().getString(R.string.one_key_enforce_law_search_hint));
        searchEdit.addTextChangedListener(this);
        clearButton = footView.findViewById(R.id.search_clear);
        searchButton = footView.findViewById(R.id.search_tv);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView = footView.findViewById(R.id.lv_selector);
        emptyView = footView.findViewById(R.id.no_car_tv);
        // this is passed twice; the class implements both PopupCallback and
        // CarAdapter.OnCarClickListener.
        adapter = new CarAdapter(context, cars, filteredCars, this, this);
        listView.setAdapter(adapter);

        return footView;
    }

    /**
     * Setting the search text to "" fires onTextChanged, which hides the clear button and filters
     * again with empty text. The listener then receives null so callers can drop their selected
     * car.
     */
    private void clearSelection() {
        selectedCar = null;
        carNoView.setText("");
        searchEdit.setText("");
        if (listener != null) {
            listener.onCarSelected(selectedCar);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear) {
            clearSelection();
        } else if (id == R.id.search_tv) {
            performSearch();
        }
    }

    private void performSearch() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, as after clearSelection, hides the clear button; any other text shows it.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            // The text goes to the adapter's Filter as the constraint. Android's Filter runs the
            // filtering off the calling thread and publishes the result later.
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCarClick(CarBaseBean car) {
        // carNoView and the listener are updated before the window is dismissed.
        selectedCar = car;
        carNoView.setText(selectedCar.getCarNo());
        if (listener != null) {
            listener.onCarSelected(selectedCar);
        }
        popupWindow.dismiss();
    }
}
