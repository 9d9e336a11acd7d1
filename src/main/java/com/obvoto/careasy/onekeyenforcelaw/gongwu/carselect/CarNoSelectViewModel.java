/*
 * Lets the user pick one enforcement car from a drop-down popup under a layout area, with a search
 * field that filters the list. loadCars requests the cars, and onResult refills allCars and
 * filteredCars from the response. showPopup builds the popup once, then shows either the list or
 * the empty view depending on filteredCars. Typing in the search field feeds the adapter's filter.
 * Tapping a row calls back into onCarClick, which records the car, writes its number into the
 * marquee view and closes the popup, after which getSelectedCar returns it.
 */
package com.obvoto.careasy.onekeyenforcelaw.gongwu.carselect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.CarSelectCallback;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.adapter.CarListAdapter;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.bean.CarBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执法车 ViewModel
 */
public class CarNoSelectViewModel implements TextWatcher, View.OnClickListener, RequestTask.RequestCallback, CarSelectCallback, CarListAdapter.CarClickListener{
    private Context context;

    /**
     * These lists are never reassigned, only cleared and refilled by onResult, and these same
     * objects are passed to the adapter constructor in showPopup.
     */
    private List<CarBean> allCars = new ArrayList<>();
    private List<CarBean> filteredCars = new ArrayList<>();
    private OkPopupWindow popupWindow;
    private ContainsEmojiEditText searchEdit;
    private ImageButton clearButton;
    private ListView carListView;
    private TextView noCarText;
    private CarBean selectedCar;
    private CarListAdapter carAdapter;
    private RelativeLayout parentView;
    private AlwaysMarqueeTextView carNoView;

    public CarNoSelectViewModel(Context context, RelativeLayout leftArea, AlwaysMarqueeTextView carNo) {
        this.context = context;
        this.parentView = leftArea;
        this.carNoView = carNo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires on every edit, including the reset done by clearSelection. Empty text hides the clear
     * button, and the text reaches the adapter's filter only once showPopup has created the
     * adapter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s.toString())){
            clearButton.setVisibility(View.GONE);
        }else {
            clearButton.setVisibility(View.VISIBLE);
        }
        if (carAdapter!=null){
            carAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The views and popup are built on the first call only, so the width read from the anchor's
     * measured width is fixed at that call. Each call then picks the empty or list view from
     * filteredCars and shows the popup directly below the anchor with no offset.
     */
    public void showPopup(){
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(context)
                    .inflate(R.layout.car_easy_one_key_enforce_car_list_pop_window, null);

            searchEdit = popupView.findViewById(R.id.query_Complete_tv);
            searchEdit.addTextChangedListener(this);
            clearButton = popupView.findViewById(R.id.search_clear);
            TextView searchBtn = popupView.findViewById(R.id.search_tv);
            clearButton.setOnClickListener(this);
            searchBtn.setOnClickListener(this);
            carListView = popupView.findViewById(R.id.lv_selector);
            noCarText = popupView.findViewById(R.id.no_car_tv);
            carAdapter = new CarListAdapter(context, allCars, filteredCars, this, this);
            carListView.setAdapter(carAdapter);
            popupWindow = new OkPopupWindow(context);
            popupWindow.setWidth(parentView.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(popupView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        if (filteredCars == null || filteredCars.size() <= 0) {
            showEmpty();
        } else {
            showList();
        }
        popupWindow.showAsDropDown(parentView, 0, 0);
    }


    /**
     * 搜索不到车輛
     */
    @Override
    public void showEmpty() {
        // Besides switching to the empty view, it shows a message on every call, so opening the
        // popup with no cars also shows it.
        noCarText.setVisibility(View.VISIBLE);
        carListView.setVisibility(View.GONE);
        CommonUtils.showMessage(context, context.getString(R.string.nolawcar));
    }
    public void onNoNetwork() {

    }

    @Override
    public void showList() {
        noCarText.setVisibility(View.GONE);
        carListView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCarClick(CarBean carBean) {
        this.selectedCar = carBean;
        carNoView.setText(carBean.getCarNo());
        popupWindow.dismiss();
        // A car under repair is still selected and written to the view; this only warns, after the
        // popup has closed.
        if ("REPAIR".equals(carBean.getStatus())) {
            CommonUtils.showMessageRes(context, R.string.car_status_repair);
        }
    }

    public CarBean getSelectedCar(){
        return selectedCar;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            clearSelection();
            //清空输入框
        } else if (i == R.id.search_tv) {
            onSearchClicked();

        }
    }
    /**
     * Clearing the search text fires onTextChanged, which hides the clear button and refilters
     * with an empty string.
     */
    private void clearSelection(){
        this.selectedCar = null;
        carNoView.setText("");
        searchEdit.setText("");
    }

    private void onSearchClicked() {
    }

    public void loadCars(){
        // Without network nothing is requested and both lists keep their earlier contents.
        // Otherwise the response arrives later in onResult through the callback set here.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, Object> params = new HashMap<>();
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setCallback(this);
            requestTask.setMode(0);
            requestTask.execute(CarEasyApiConstants.oneKeyLawCarPageUrl, params);
        } else {
            onNoNetwork();
        }
    }
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> params) {
        // A missing result or message key makes toString throw, and the catch below turns that
        // into the generic data error. On failure, a message is shown only when it is non-empty
        // and not the literal text null.
        try {
            String error = map.get("result").toString();
            String message = map.get("message").toString();
            if (!"success".equals(error)) {
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showMessage(context, message);
                }
            } else {
                // model is a JSON string whose lawCarVOList entry is itself a JSON string of cars,
                // so the cars are parsed in two steps.
                String modeljson = (String) map.get("model");
                String carListStr = null;
                Map<String, Object> carListMap = JsonUtils.toMap(modeljson);
                List<CarBean> carList = null;
                if (carListMap.get("lawCarVOList")!=null){
                    carListStr = (String) carListMap.get("lawCarVOList");
                    carList = JsonUtils.fromJson(carListStr, new TypeToken<List<CarBean>>() {
                    });
                }

                // Both lists are emptied even when lawCarVOList is absent, so a successful
                // response without it leaves no cars to show.
                allCars.clear();
                filteredCars.clear();
                if (carList!=null){
                    allCars.addAll(carList);
                    filteredCars.addAll(carList);
                }
                // Before the first showPopup there is no adapter, and the filled lists are handed
                // over when it is created there.
                if (carAdapter!=null){
                    carAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            Log.e("CarNoSelectViewModel", "postFormComplete: ", e);
            CommonUtils.showMessage(context, context.getString(R.string.data_exception));
        }

    }
}
