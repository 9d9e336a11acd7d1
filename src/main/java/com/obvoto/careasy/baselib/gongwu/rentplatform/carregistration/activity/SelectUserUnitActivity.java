/*
 * Lets the user pick one applicant unit from a list passed in by the caller through the
 * "unit_bean_lit" extra. onCreate sets up the action bar, reads the list, binds the views, and
 * then shows either the list or an empty view. Search text is passed to the adapter's filter and
 * kept in query. Tapping a row returns the chosen unit with result code 2 and closes the screen.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.UserUnitAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserUnitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车平台，车辆登记，选择申请单位
 */
public class SelectUserUnitActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private AutoCompleteTextView searchView;
    private ListView listView;
    private LinearLayout emptyView;

    private UserUnitAdapter adapter;
    /**
     * Last search text recorded by UnitQueryWatcher, reapplied by applyFilter.
     */
    private String query;
    /**
     * Replaced in readIntentData by the intent's list, which is null when the extra is missing.
     * loadData handles that null.
     */
    private List<UserUnitBean> unitList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_select_user_unit);
        onSaved();
        readIntentData();
        initViews();
        // loadData depends on the views bound in initViews, so this order must stay.
        loadData();
    }

    private void onSaved(){
        ActionBar bar = getActionBar();
        if(bar != null){
            bar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.customer_info));
            Button btn = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes without a result, so the caller gets the default RESULT_CANCELED.
                    finish();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentData(){
        Intent intent=getIntent();
        if(intent != null){
            unitList = (List<UserUnitBean>)intent.getSerializableExtra("unit_bean_lit");
        }
    }

    private void initViews(){
        listView = (ListView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        searchView = (AutoCompleteTextView) findViewById(R.id.query);
        searchView.addTextChangedListener(new UnitQueryWatcher());
        listView.setOnItemClickListener(this);
    }

    private void setAdapterData(List<UserUnitBean> data){
        adapter = new UserUnitAdapter(data, this);
        listView.setAdapter(adapter);
    }

    private void loadData(){
        // A null or empty list shows the empty view and creates no adapter, so later filtering and
        // item clicks have nothing to act on.
        if (unitList == null || unitList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
            setAdapterData(unitList);
        }
        // Has no effect when no adapter was created.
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
        // The item is taken from the adapter at the clicked position, so it reflects whatever
        // subset the adapter's filter currently shows.
        UserUnitBean unitBean = (UserUnitBean)adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("unit_bean", unitBean);
        // The caller must check result code 2 and read the unit from the "unit_bean" extra.
        setResult(2, intent);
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

    private class UnitQueryWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Text typed while no adapter exists is neither filtered nor stored.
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
