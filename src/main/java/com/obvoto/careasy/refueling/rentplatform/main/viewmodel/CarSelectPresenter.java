/*
 * The popup is built lazily on the first show() and reused afterwards; it holds a search box, a
 * clear button, a list and an empty-state text. Typing drives the adapter's filter. The adapter is
 * given the full cars list, filteredCars, and this object as both its car-select and empty-state
 * listener. show() decides between list and empty text from filteredCars. A pick writes the car
 * number into carNoView, tells the optional outer listener and closes the popup.
 */
package com.obvoto.careasy.refueling.rentplatform.main.viewmodel;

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

import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.EmptyStateListener;
import com.obvoto.careasy.refueling.rentplatform.main.adapter2.CarAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CarBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down car picker with a search box; the chosen car's number goes into the given text view.
 */
public class CarSelectPresenter implements TextWatcher, View.OnClickListener, CarAdapter.CarSelectListener, EmptyStateListener {

    public interface CarSelectListener {
        void onCarSelected(CarBaseBean car);
    }

    private Context context;
    private View anchor;
    private TextView carNoView;
    private List<CarBaseBean> cars;
    /**
     * Starts with every car from the constructor. A null cars list leaves it empty, so the first
     * show() displays the empty text.
     */
    private List<CarBaseBean> filteredCars = new ArrayList<>();
    private CarAdapter adapter;
    private OkPopupWindow popupWindow;
    private ContainsEmojiEditText searchEdit;
    private ImageButton clearButton;
    private ListView listView;
    private TextView emptyView;
    private CarSelectListener listener;

    public CarSelectPresenter(Context context, View anchor, TextView carNoView, List<CarBaseBean> cars) {
        this.context = context;
        this.anchor = anchor;
        this.carNoView = carNoView;
        this.cars = cars;
        if (cars != null) {
            filteredCars.addAll(cars);
        }
    }

    public void setListener(CarSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Views, adapter and popup exist only after this first pass. onEmpty, onNotEmpty,
        // onTextChanged, onClick and onCarSelected therefore must not run before show() has been
        // called once.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_patrolcar_list_pop_window, null);
            searchEdit = contentView.findViewById(R.id.query_Complete_tv);
            searchEdit.addTextChangedListener(this);
            clearButton = contentView.findViewById(R.id.search_clear);
            clearButton.setOnClickListener(this);
            listView = contentView.findViewById(R.id.lv_selector);
            emptyView = contentView.findViewById(R.id.no_car_tv);
            adapter = new CarAdapter(context, cars, filteredCars, this, this);
            listView.setAdapter(adapter);
            popupWindow = new OkPopupWindow(context);
            // The width is read once, from the anchor's measured width at first show. It is 0 if
            // the anchor has not been measured yet, and later size changes of the anchor are not
            // picked up.
            popupWindow.setWidth(anchor.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // Each show starts from the current content of filteredCars. A popup reopened after a
        // search that matched nothing opens on the empty text.
        if (filteredCars.isEmpty()) {
            onEmpty();
        } else {
            onNotEmpty();
        }
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void onCarSelected(CarBaseBean car) {
        // A null car clears the text view instead of throwing. The outer listener still receives
        // the null.
        carNoView.setText(car == null ? "" : car.getCarNo());
        if (listener != null) {
            listener.onCarSelected(car);
        }
        // The popup closes after every pick, whether or not an outer listener is set.
        popupWindow.dismiss();
    }

    @Override
    public void onEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onNotEmpty() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Emptying the search box fires onTextChanged, which hides this button and runs the
            // filter once more with an empty query.
            searchEdit.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the box holds text. The filter runs on every text
        // change, including deletions.
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
