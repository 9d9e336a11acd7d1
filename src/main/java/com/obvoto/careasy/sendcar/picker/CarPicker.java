/*
 * Shows a dropdown popup under an anchor layout that lists cars, filters them as the user types,
 * and writes the chosen car number into a marquee label. The constructor copies the given cars
 * into a working list. show() builds the popup and its views on the first call and reopens the
 * same popup on later calls. Each edit of the search box goes to the adapter's filter. When a car
 * is chosen, the label is updated, the static listener is told and the popup closes, so
 * setListener must have been called before any choice is made.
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
import com.obvoto.careasy.sendcar.adapter.CarSearchAdapter;
import com.obvoto.careasy.sendcar.bean.OneKeySnedCarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Car picker popup.
 * Shows the car list below the anchor view; typing in the search box filters the list.
 */
public class CarPicker implements TextWatcher, View.OnClickListener, CarSelectCallback, CarSearchAdapter.OnCarClickListener {

    private RelativeLayout anchorView;
    private AlwaysMarqueeTextView carNoView;

    /**
     * Working copy filled in the constructor. show() reads its size to choose between the list and
     * the empty state, and the adapter receives it alongside the original list.
     */
    private List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> carList = new ArrayList<>();
    private List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> sourceCars;
    private Context context;
    private OkPopupWindow popupWindow;
    private ContainsEmojiEditText searchInput;
    private ImageButton clearButton;
    private TextView noCarText;
    private ListView listView;
    private CarSearchAdapter adapter;
    private OneKeySnedCarBean.ApplySendCarInfoVOListBean selectedCar;
    /**
     * This field is static, so every CarPicker instance shares one listener and the most recent
     * setListener call replaces it.
     */
    private static OnCarSelectedListener listener;

    public CarPicker(Context context, RelativeLayout anchorView, AlwaysMarqueeTextView carNoView, List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> cars) {
        this.context = context;
        this.anchorView = anchorView;
        this.carNoView = carNoView;
        this.sourceCars = cars;
        if (this.sourceCars != null) {
            // addAll copies element references, so later additions to or removals from the
            // caller's list do not reach carList.
            carList.addAll(this.sourceCars);
        }
    }

    public static void setListener(OnCarSelectedListener listener) {
        CarPicker.listener = listener;
    }

    public void show() {
        // The popup and its views are built only once. Later calls skip this block and reopen the
        // same popup, so any text left in the search box is still there.
        if (popupWindow == null) {
            View rentLeftView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_patrolcar_list_pop_window, null);

            searchInput = rentLeftView.findViewById(R.id.query_Complete_tv);
            searchInput.setHint(context.getResources().getString(R.string.one_key_enforce_law_search_hint));
            searchInput.addTextChangedListener(this);
            clearButton = rentLeftView.findViewById(R.id.search_clear);
            TextView searchButton = rentLeftView.findViewById(R.id.search_tv);
            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            listView = rentLeftView.findViewById(R.id.lv_selector);
            noCarText = rentLeftView.findViewById(R.id.no_car_tv);
            adapter = new CarSearchAdapter(context, sourceCars, carList, this, this);
            listView.setAdapter(adapter);

            popupWindow = new OkPopupWindow(context);
            // The width is read from the anchor's measured width on the first show only. The
            // anchor must already have been laid out, and a later resize of the anchor does not
            // change the reused popup.
            popupWindow.setWidth(anchorView.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(rentLeftView);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        if (carList != null && carList.size() > 0) {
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
        noCarText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }


    /**
     * Setting the search text to empty fires onTextChanged, which hides the clear button and
     * filters with empty text. The listener is not told that the choice was cleared.
     */
    private void clearSelection() {
        selectedCar = null;
        carNoView.setText("");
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
        // The clear button is visible only while the box holds text. Typing one character shows
        // it, and deleting that character hides it again.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCarChosen(OneKeySnedCarBean.ApplySendCarInfoVOListBean applySendCarInfoVOListBean) {
        // The label is set and the listener is told before the popup is dismissed. The static
        // listener is used without a null check, so it must be set by this point.
        selectedCar = applySendCarInfoVOListBean;
        carNoView.setText(applySendCarInfoVOListBean.getCarNo());
        listener.onCarSelected(applySendCarInfoVOListBean);
        popupWindow.dismiss();
    }


    /**
     * 选择车辆监听
     */
    public interface OnCarSelectedListener {
        void onCarSelected(OneKeySnedCarBean.ApplySendCarInfoVOListBean selection);
    }

}
