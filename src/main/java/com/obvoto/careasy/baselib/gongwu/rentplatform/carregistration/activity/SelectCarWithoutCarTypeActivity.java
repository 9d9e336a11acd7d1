/*
 * Lets the user pick one car from a list passed in by the caller, after removing every car whose
 * id matches a car already dispatched. onCreate runs a fixed sequence: set up the action bar, read
 * both lists from the intent, bind the views, then filter and show the cars. Text typed in the
 * search box is passed to the adapter's filter, and the last query is stored so it can be
 * reapplied. Tapping a row returns that car to the caller with result code 3 and closes the
 * screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.RentCarListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 租车平台，车辆登记，选择车牌号，无车类型
 */
public class SelectCarWithoutCarTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private RentCarListAdapter adapter;
    private AutoCompleteTextView searchView;
    private LinearLayout emptyView;
    /**
     * Last search text seen by CarQueryWatcher, kept so applyFilter can reapply it to a newly
     * built adapter.
     */
    private String query;

    /**
     * Both defaults are replaced in readIntentData by whatever the intent carries, which is null
     * when an extra is missing.
     */
    private List<RentCarListBean> carList = new ArrayList<>();
    private List<RentHasPaiCarModel> hasPaiCarList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_select_car_without_car_type);
        onSaved();
        readIntentData();
        // initViews must run before loadData, because loadData uses listView and emptyView and may
        // create the adapter.
        initViews();
        loadData();
    }

    private void onSaved(){
        ActionBar bar = getActionBar();
        if(bar != null){
            bar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.selectcar));
            Button btn = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves without calling setResult, so the caller gets the default
                    // RESULT_CANCELED and no car.
                    finish();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentData(){
        Intent intent=getIntent();
        if(intent != null){
            hasPaiCarList = (List<RentHasPaiCarModel>)intent.getSerializableExtra("mHasPaiCarListData");
            carList = (List<RentCarListBean>)intent.getSerializableExtra("mCarNosListPrimary");
        }
    }

    /**
     * 剔除已派车辆
     */
    private List<RentCarListBean> filterOutPaiCars(List<RentHasPaiCarModel> hasPaiCarList, List<RentCarListBean> carList){
        // Removes cars from carList itself, so the list read from the intent is changed in place.
        // For example, cars A, B, C with B dispatched leave A, C. If there are dispatched cars but
        // carList is null or empty, the method returns null. With no dispatched cars, carList
        // comes back unchanged.
        LogUtils.log("zkml", "hasPaiCarListData: "+hasPaiCarList);
        if(hasPaiCarList != null && hasPaiCarList.size() != 0){
            for(RentHasPaiCarModel paiCar : hasPaiCarList){
                if(carList != null && carList.size() != 0){
                    // An explicit Iterator is used so itrs.remove() can drop entries during the
                    // loop. Removing through the list inside a for-each would throw
                    // ConcurrentModificationException.
                    for(Iterator<RentCarListBean> itrs = carList.iterator(); itrs.hasNext();){
                        RentCarListBean rentCarListBean = itrs.next(); 
                        if(paiCar.getCarId().equals(rentCarListBean.getCarId())){
                           itrs.remove();
                        }
                    }
                }else{
                    carList = null;
                    break;
                }
            }
        }
        return carList;
    }

    private void initViews(){
        listView = (ListView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        searchView = (AutoCompleteTextView) findViewById(R.id.query);
        searchView.addTextChangedListener(new CarQueryWatcher());
        listView.setOnItemClickListener(this);
    }

    private void setAdapterData(List<RentCarListBean> data){
        // A new adapter is built on each call and replaces the one on the list view.
        adapter = new RentCarListAdapter(data, this);
        listView.setAdapter(adapter);
    }

    private void loadData(){
        List<RentCarListBean> afterFiltered = filterOutPaiCars(hasPaiCarList, carList);
        // A null result and an empty list are treated alike and show the empty view without
        // creating an adapter.
        if (afterFiltered == null || afterFiltered.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
            setAdapterData(afterFiltered);
        }
        // Does nothing when the list was empty, because no adapter exists then.
        applyFilter();
    }

    private void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the list view and is resolved by the adapter, so what it maps to
        // under an active filter depends on RentCarListAdapter.getCar.
        RentCarListBean car = adapter.getCar(position);
        Intent intent = new Intent();
        intent.putExtra("mRentCarListBean", car);
        // The caller must match result code 3 and read the car from the "mRentCarListBean" extra.
        setResult(3, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class CarQueryWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // With no adapter (empty list), typed text is ignored and not stored in query.
            if (adapter != null && adapter.getFilter() != null) {
                query = s.toString();
                adapter.getFilter().filter(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    private void applyFilter() {
        if (adapter != null && adapter.getFilter() != null) {
            adapter.getFilter().filter(query);
        }
    }
}
