/*
 * Lets the user pick one car for a dispatch entry. It reads the entries already made and the full
 * car list from the intent, removes every car whose id already appears in an entry, and shows the
 * rest or an empty view. Text typed in the search box is passed to the adapter's filter, and the
 * keyword is kept so that loadCars can apply it again. Tapping a row returns that car under
 * "mRentCarListBean" with result code 3, then finishes.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentCarSelectAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered under this route path. The dispatch screen also starts it with an explicit Intent.
 */
@Route(path = "/dispatchingmodule/rentplatform/RentDiaoDuSelectCarActivity")
public class RentDiaoDuSelectCarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout emptyView;
    private RentCarSelectAdapter carAdapter;
    private List<RentCarListBean> carList = new ArrayList<>();
    private List<RentHasPaiCarModel> hasPaiCarList = new ArrayList<>();
    private AutoCompleteTextView searchInput;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_rent_diaodu_selectcars);

        onSaved();
        readIntentExtras();
        bindViews();

        loadCars();
    }

    /**
     * Sets up the custom action bar with the select-car title and a back button that finishes
     * without a result.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.selectcar));
            Button btn_left_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked casts of the caller's extras. Either list is null when its extra is
            // absent.
            hasPaiCarList = (List<RentHasPaiCarModel>) intent.getSerializableExtra("mHasPaiCarListData");
            carList = (List<RentCarListBean>) intent.getSerializableExtra("mCarNosListPrimary");
        }
    }

    /**
     * Removes from the car list, in place, each car whose carId equals the carId of any entry, and
     * returns the same list. For example, entries with carId [A] and cars [A, B] give [B]. When
     * entries exist but the car list is null or becomes empty, it returns null instead.
     */
    private List<RentCarListBean> removeBookedCars(List<RentHasPaiCarModel> hasPaiCarListData, List<RentCarListBean> mCarListData) {
        LogUtils.info("zkml", "hasPaiCarListData: " + hasPaiCarListData);
        // With no entries the car list is returned untouched.
        if (hasPaiCarListData != null && hasPaiCarListData.size() != 0) {
            for (RentHasPaiCarModel bean : hasPaiCarListData) {
                if (mCarListData == null || mCarListData.size() == 0) {
                    mCarListData = null;
                    break;
                } else {
                    for (Iterator<RentCarListBean> iterator = mCarListData.iterator(); iterator.hasNext(); ) {
                        RentCarListBean carListBean = iterator.next();
                        if (bean.getCarId().equals(carListBean.getCarId())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return mCarListData;
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        searchInput = (AutoCompleteTextView) findViewById(R.id.query);
        searchInput.addTextChangedListener(new QueryTextWatcher());
        listView.setOnItemClickListener(this);
    }

    private void setCarAdapter(List<RentCarListBean> data) {
        carAdapter = new RentCarSelectAdapter(data, this);
        listView.setAdapter(carAdapter);
    }

    private void loadCars() {
        List<RentCarListBean> list = removeBookedCars(hasPaiCarList, carList);
        // A null list and an empty list both show the empty view and leave carAdapter null.
        if (list == null || list.size() == 0) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
            setCarAdapter(list);
        }
        // Applies the stored keyword, which stays null until the user types. Without an adapter
        // this does nothing.
        applyKeywordFilter();
    }

    private void setEmptyState(boolean state) {
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
        listView.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    private void applyKeywordFilter() {
        if (carAdapter != null && carAdapter.getFilter() != null) {
            carAdapter.getFilter().filter(keyword);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter maps the tapped position to its car, so the position refers to the list as
        // shown.
        RentCarListBean bean = carAdapter.getCar(position);
        Intent intent = new Intent();
        intent.putExtra("mRentCarListBean", bean);
        // Result code 3 matches the request code, but the caller only checks that data is
        // non-null.
        setResult(3, intent);
        finish();
    }

    private class QueryTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While the empty view is shown there is no adapter, so typing is ignored and the
            // keyword is not stored.
            if (carAdapter != null && carAdapter.getFilter() != null) {
                keyword = s.toString();
                carAdapter.getFilter().filter(s.toString());
            }
        }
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
}
