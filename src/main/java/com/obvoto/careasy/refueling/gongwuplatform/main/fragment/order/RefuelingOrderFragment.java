/*
 * Hosts an order list backed by a RefuelingViewModel. The list loads the first time the page
 * becomes visible and refreshes when a screen started for result with request code 100 or 1112
 * returns RESULT_OK.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.OrderListAdapter2;
import com.obvoto.careasy.refueling.gongwuplatform.main.view.OrderListView;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order.RefuelingViewModel;

/**
 * 加油订单列表
 */
public class RefuelingOrderFragment extends LazyBaseFragment {
    private RefuelingViewModel<OrderListAdapter2> viewModel;
    private OrderListView<RefuelingViewModel, OrderListAdapter2> listAdapter;

    public static RefuelingOrderFragment newInstance() {
        return new RefuelingOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This optional argument stays null when there are no arguments or no such key.
        // newInstance sets no arguments, so callers that want it must add them.
        String isNotExecuteAddOilTask = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isNotExecuteAddOilTask = bundle.getString("isNotExecuteAddOilTask");
        }
        viewModel = new RefuelingViewModel<>(this, isNotExecuteAddOilTask);
        listAdapter = new OrderListView<>(getActivity(), viewModel);
        return listAdapter;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public RefuelingViewModel<OrderListAdapter2> getViewModel() {
        return viewModel;
    }

    /**
     * The first load happens here rather than in onCreateView.
     */
    @Override
    public void onFirstVisible() {
        listAdapter.loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes trigger the same refresh and only on RESULT_OK. The null check covers
        // a result that arrives before the view model has been built.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if(viewModel!=null){
                viewModel.onRefresh();
            }
        }
        if (requestCode==1112 &&resultCode == Activity.RESULT_OK) {
            if(viewModel!=null){
                viewModel.onRefresh();
            }
        }
    }
}
