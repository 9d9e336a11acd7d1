package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.confirm.ConfirmListAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.view.OrderListView;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order.ConfirmOrderViewModel;

/**
 * 已确认订单Fragment
 */
public class ConfirmOrderFragment extends BaseFragment {

    /**
     * Stays true until the first visible load, so the list loads once per created view and not
     * each time the tab is shown.
     */
    private boolean pendingLoad = true;
    private ConfirmOrderViewModel<ConfirmListAdapter> viewModel;
    private OrderListView<ConfirmOrderViewModel, ConfirmListAdapter> pageView;

    public static ConfirmOrderFragment newInstance() {
        return new ConfirmOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ConfirmOrderViewModel<>(this);
        pageView = new OrderListView<>(getActivity(), viewModel);
        pendingLoad = true;
        if (getUserVisibleHint()) {
            pendingLoad = false;
            pageView.loadData();
        }
        return pageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the error listener after the view is torn down so later errors do not touch the
        // destroyed list view.
        viewModel.setItemRemovedListener(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A visible hint that arrives before onCreateView finds pageView null and leaves
        // pendingLoad true, so onCreateView or a later hint does the load.
        if (isVisibleToUser) {
            if (pageView != null && pendingLoad) {
                pendingLoad = false;
                pageView.loadData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 and 1112 are handled the same way and refresh only on RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //返回成功后刷新列表
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        } else if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            //返回成功后刷新列表
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        }
    }
}
