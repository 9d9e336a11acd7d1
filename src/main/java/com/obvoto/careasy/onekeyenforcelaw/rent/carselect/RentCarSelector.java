/*
 * Runs the car picker popup for the enforcement screen. It loads the car list from the server and
 * writes the chosen car's plate into the text view it was given. loadCars is called once after
 * construction, and its response refills allCars and filteredCars in place. These are the same
 * list objects passed to RentCarAdapter when showPopup first builds the popup, so a load that
 * finishes later reaches the list through notifyDataSetChanged. Typing in the popup's query box
 * sends the text to the adapter's filter. A row tap arrives through onCarClick, and the activity
 * reads the choice with getSelectedCar.
 */
package com.obvoto.careasy.onekeyenforcelaw.rent.carselect;

import android.content.Context;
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
import com.obvoto.careasy.onekeyenforcelaw.rent.CarSelectCallback;
import com.obvoto.careasy.onekeyenforcelaw.rent.adapter.RentCarAdapter;
import com.obvoto.careasy.onekeyenforcelaw.rent.bean.RentCarBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 租赁车辆选择器
 */

public class RentCarSelector implements TextWatcher, View.OnClickListener, RequestTask.RequestCallback, CarSelectCallback, RentCarAdapter.OnCarClickListener {

    private Context context;
    private RelativeLayout anchorView;
    private OkPopupWindow popupWindow;
    private ContainsEmojiEditText queryEdit;
    private ImageButton clearButton;
    private ListView carListView;
    private TextView emptyText;
    /**
     * Both lists are cleared and refilled but never reassigned, because the adapter keeps
     * references to these exact instances.
     */
    private List<RentCarBean> allCars = new ArrayList<>();
    private List<RentCarBean> filteredCars = new ArrayList<>();
    private RentCarAdapter carAdapter;// 车辆适配器
    private AlwaysMarqueeTextView carNoText;
    /**
     * Stays null until a row is tapped, and goes back to null when the clear button is pressed.
     */
    private RentCarBean selectedCar;

    public RentCarSelector(Context context, RelativeLayout anchorView, AlwaysMarqueeTextView carNoText) {
        this.context = context;
        this.anchorView = anchorView;
        this.carNoText = carNoText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // clearButton is safe to use here because this listener is only attached to queryEdit,
        // which showPopup creates together with clearButton.
        if (TextUtils.isEmpty(s.toString()))
            clearButton.setVisibility(View.GONE);
        else
            clearButton.setVisibility(View.VISIBLE);
        if (carAdapter != null)
            carAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 展示弹框
     */
    public void showPopup() {
        // The popup, its views and the adapter are built on the first call only and reused on
        // every later open.
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.car_easy_one_key_enforce_car_list_pop_window, null);

            queryEdit = (ContainsEmojiEditText) popupView.findViewById(R.id.query_Complete_tv);
            queryEdit.addTextChangedListener(this);
            clearButton = (ImageButton) popupView.findViewById(R.id.search_clear);
            TextView searchButton = (TextView) popupView.findViewById(R.id.search_tv);

            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);

            carListView = (ListView) popupView.findViewById(R.id.lv_selector);
            emptyText = (TextView) popupView.findViewById(R.id.no_car_tv);

            carAdapter = new RentCarAdapter(context, allCars, filteredCars, this, this);
            carListView.setAdapter(carAdapter);

            popupWindow = new OkPopupWindow(context);
            // The width is measured only on the first open, so a later change to the anchor's size
            // does not resize the popup.
            popupWindow.setWidth(anchorView.getMeasuredWidth());// 需要在view绘制完成之后才能获取宽高
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px790));
            popupWindow.setContentView(popupView);
            //背景色
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        // Checked on every open. If the list is still empty, for example when loadCars has not
        // returned yet, the empty view and a toast appear each time.
        if ( !(filteredCars != null && filteredCars.size() > 0) ){
            showNoCar();
        }else{
            showCarList();
        }

        // Offsets of 0,0 place the popup directly below the car row, aligned to its left edge.
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    @Override
    public void showNoCar() {
        emptyText.setVisibility(View.VISIBLE);
        carListView.setVisibility(View.GONE);
        CommonUtils.showToast(context, context.getString(R.string.nolawcar));
    }

    public void showNoNetwork() {

    }

    @Override
    public void showCarList() {
        emptyText.setVisibility(View.GONE);
        carListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCarClick(RentCarBean carBean) {
        selectedCar = carBean;
        carNoText.setText(carBean.getCarNo());
        popupWindow.dismiss();
        // A car under repair is still selected and shown. The user only gets a warning toast.
        if ("REPAIR".equals(carBean.getStatus()))
            CommonUtils.showToastRes(context, R.string.car_status_repair);
    }

    public RentCarBean getSelectedCar() {
        return selectedCar;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            // Clearing removes both the selection and the query. Setting the query to "" fires
            // onTextChanged, which hides this button and runs the filter with empty text.
            clearSelection();

        } else if (i == R.id.search_tv) {
            performSearch();

        }
    }

    /**
     * 清空车牌号信息
     */
    private void clearSelection(){
        selectedCar = null;
        carNoText.setText("");
        queryEdit.setText("");
    }

    /**
     * 搜索处理
     */
    private void performSearch(){

    }

    public void loadCars(){
        // With no network, no request is sent and the lists keep whatever they already hold.
        if (NetworkUtil.isNetworkAvailable(context)) {// 判断网络是否正常
            Map<String, String> param = new HashMap<>();
            RequestTask task = new RequestTask(context, null);
            task.setCallback(this);
            task.setMode(0);
            task.execute(CarEasyApiConstants.lawCarListUrl, param);

        } else {
            showNoNetwork();
        }
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        try {
            String result = map.get("result").toString();
            String message = map.get("message").toString();
            if ("success".equals(result)) {
                // "model" and its "lawCarVOList" entry are both JSON strings that are parsed in
                // turn. A non-string value throws ClassCastException, which the catch below
                // handles.
                String str = (String) map.get("model");
                Map<String, Object> m = JsonUtils.toMap(str);

                //  车辆列表
                List<RentCarBean> list = null;
                Object carListObj = m.get("lawCarVOList");
                if (carListObj != null){
                    list = JsonUtils.fromJson((String) carListObj, new TypeToken<List<RentCarBean>>() {
                    });
                }

                // The lists are cleared even when "lawCarVOList" is absent, so a success without
                // it leaves the picker empty.
                allCars.clear();
                filteredCars.clear();

                if (list != null){
                    allCars.addAll(list);
                    filteredCars.addAll(allCars);
                }

                if (carAdapter != null){
                    carAdapter.notifyDataSetChanged();
                }

            } else {
                // A failure message is shown unless it is empty or the literal text "null".
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)){
                    CommonUtils.showToast(context, message);
                }
            }

        } catch (Exception e) {
            // Covers a missing "result" key as well as parse failures. The user sees the
            // data-exception toast, and the lists are left as they were if the failure came before
            // clearing.
            Log.e("RentCarNoSelect", "postFormComplete: ", e);
            CommonUtils.showToast(context, context.getString(R.string.data_exception));
        }
    }
}
