/*
 * Lets a dispatcher pick a driver for an order and returns the chosen driver to the calling
 * screen. The data arrives as a sticky DiaoDuSelectDriverEvent: the driver list, the
 * already-dispatched entries, an order id and an order-number string. onReceiveEvent stores these
 * fields and then runs initViews and loadDriverData. Loading removes drivers that are already
 * dispatched, moves bound drivers to the top, binds a new adapter and resets the search keyword.
 * onDestroy unregisters from the bus and drops the sticky event unless the screen is only being
 * recreated.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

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

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.DiaoDuSelectDriverEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.StartDiaoduDriverListBean;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.SelectDriverAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 调度选择司机页面
 */
public class DiaoDuSelectDriverActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Taken directly from the event; removeHasPaiDrivers removes dispatched drivers from this same
     * list in place.
     */
    private List<StartDiaoduDriverListBean> driverList = new ArrayList<>();
    //已派车的model
    private List<HasPaiCarModel> hasPaiCars = new ArrayList<>();
    //搜索关键字
    private String searchKeyword;

    /**
     * 适配器
     */
    private SelectDriverAdapter adapter;
    /**
     * UI
     */
    private ListView driverListView;
    //搜索框
    private AutoCompleteTextView searchInput;
    private LinearLayout emptyView;

    /**
     * 请求类型
     */
    private int loadType;
    private int selectedIndex = 0;
    //订单id
    private String orderId;
    //订单集合string
    private String orderNumMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_diaodu_selectdrivers);
        // A sticky event that is already posted is delivered during this register call on the main
        // thread. The views and the list are therefore built before onSaved sets up the title.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        onSaved();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(DiaoDuSelectDriverEvent mEvent) {
        if (mEvent != null) {
            hasPaiCars = mEvent.getmHasPaiCarListData();
            orderId = mEvent.getOrderId();
            driverList = mEvent.getmDriverListPrimary();
            orderNumMap = mEvent.getOrderNumMap();
            initViews();
            loadDriverData();
        }
    }

    /**
     * 布局
     */
    private void onSaved() {
        // When the activity has no action bar, the custom title and back button are skipped.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView mTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            mTitle.setText(getResources().getString(R.string.useCarSelectedDriver));
            Button btn_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        // 初始化视图
        driverListView = (ListView) findViewById(R.id.list);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // 设置搜索框
        searchInput = (AutoCompleteTextView) findViewById(R.id.query);
        searchInput.addTextChangedListener(new DriverSearchWatcher());
        //列表点击事件
        driverListView.setOnItemClickListener(this);
        // Keeps the search box focused while the keyboard is shown and unfocused once it is
        // hidden.
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                searchInput.requestFocus();
            }

            @Override
            public void onKeyboardHidden(int height) {
                searchInput.clearFocus();
            }
        });
    }

    /**
     * 设置适配器
     */
    private void setupAdapter(List<StartDiaoduDriverListBean> primary) {
        // A new adapter replaces the old one each time the list is loaded.
        adapter = new SelectDriverAdapter(primary, this, orderNumMap);
        driverListView.setAdapter(adapter);
    }

    /**
     * Example: if dispatched entries have driver user ids {U1} and the response is [U1, U2], the
     * result is [U2]. When nothing is dispatched, the response is returned unchanged; an empty
     * response yields null, which loadDriverData replaces with an empty list.
     */
    private List<StartDiaoduDriverListBean> removeHasPaiDrivers(List<HasPaiCarModel> hasPaiCars, List<StartDiaoduDriverListBean> response) {
        //已派车列表为空时直接返回
        if (hasPaiCars == null || hasPaiCars.size() == 0) {
            return response;
        }
        //遍历并删除已派车的司机
        for (HasPaiCarModel hasPaiCarModel : hasPaiCars) {
            if (response == null || response.size() == 0) {
                return null;
            }
            Iterator<StartDiaoduDriverListBean> iterator = response.iterator();
            while (iterator.hasNext()) {
                StartDiaoduDriverListBean startDiaoduDriverListBean = iterator.next();
                if (hasPaiCarModel.getDriverUserId().equals(startDiaoduDriverListBean.getUserId())) {
                    iterator.remove();
                }
            }
        }
        return response;
    }

    //加载司机数据
    private void loadDriverData() {
        List<StartDiaoduDriverListBean> groupedCars = new ArrayList<>();
        // With no drivers, the screen shows the empty view only when loadType is 2; otherwise it
        // shows a no-data toast and binds an empty list.
        if (driverList == null || driverList.size() == 0) {
            // 无数据
            if (loadType == 2) {
                driverList.clear();
                showEmptyState(true);
            } else {
                showToast(getString(R.string.no_data));
            }
        } else {
            showEmptyState(false);
            groupedCars = removeHasPaiDrivers(hasPaiCars, driverList);
            if (groupedCars == null) {
                groupedCars = new ArrayList<>();
            }
        }
        List<StartDiaoduDriverListBean> bindDrivers = new ArrayList<>();
        //将绑定过的司机集合置顶
        if(groupedCars.size()!=0) {
            // The loop walks backward so removing an item does not skip the next one, which means
            // bound drivers are collected in reverse order. Inserting each one at index 0 below
            // reverses them again, so [A bound, B, C bound] becomes [A, C, B].
            for (int i = groupedCars.size() - 1; i >= 0; i--) {
                StartDiaoduDriverListBean item = groupedCars.get(i);
                if(item.isBindDriver()){
                    bindDrivers.add(item);
                    groupedCars.remove(item);
                }
            }
        }
        for(StartDiaoduDriverListBean bean:bindDrivers){
            groupedCars.add(0,bean);
        }
        setupAdapter(groupedCars);
        // Resets the keyword so the new adapter starts with an empty filter.
        searchKeyword = "";
        applyFilter();
    }


    /**
     * 显示空值
     *
     * @param show 是否显示空值
     */
    private void showEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        driverListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 过滤列表
     */
    private void applyFilter() {
        if (adapter != null && adapter.getFilter() != null) {
            adapter.getFilter().filter(searchKeyword);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list view and is looked up in the current adapter.
        StartDiaoduDriverListBean item = (StartDiaoduDriverListBean) adapter.getItem(position);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mStartDiaoduDriverListBean", item);
        // The caller reads the driver from the "mStartDiaoduDriverListBean" extra under result
        // code 3.
        setResult(3, returnIntent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    private class DriverSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the keyword and filters only once an adapter exists; loadDriverData resets
            // the stored keyword to empty.
            if (adapter != null && adapter.getFilter() != null) {
                searchKeyword = s.toString();
                adapter.getFilter().filter(s.toString());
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
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Clears the sticky event so a later launch does not get stale drivers; the screen made
        // again after a configuration change (a turn of the phone) still reads it.
        if (!isChangingConfigurations()) {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(DiaoDuSelectDriverEvent.class);
        }
    }




}
