/*
 * Shows refuelling orders in a list view backed by RefuelingViewModel, which receives the optional
 * "isCanAddOilApplyName" argument. onCreateView builds the list, and the first load waits for
 * onFirstVisible from the lazy base fragment, so a hidden page does not fetch.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment.order;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.RefuelingOrderAdapter2;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order.RefuelingViewModel;

public class RefuelingOrderFragment extends LazyBaseFragment {

    private OrderListView<RefuelingViewModel, RefuelingOrderAdapter2> listAdapter;

    public static RefuelingOrderFragment newInstance() {
        return new RefuelingOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // newInstance sets no arguments, so the bundle can be absent; the view model then gets
        // null.
        Bundle bundle = getArguments();
        String isCanAddOilApplyName = null;
        if (bundle != null) {
            isCanAddOilApplyName = bundle.getString("isCanAddOilApplyName");
        }
        Log.e("RefuelingOrderFragment", "onCreateView isCanAddOilApplyName: " + isCanAddOilApplyName);
        RefuelingViewModel viewModel = new RefuelingViewModel(getActivity(), isCanAddOilApplyName);
        listAdapter = new OrderListView<>(getActivity(), viewModel);
        return listAdapter;
    }

    /**
     * Uses listAdapter, which exists only after onCreateView has run.
     */
    @Override
    public void onFirstVisible() {
        listAdapter.loadInitialData();
    }
}
