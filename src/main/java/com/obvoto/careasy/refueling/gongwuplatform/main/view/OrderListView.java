/*
 * A FrameLayout that inflates an order list screen and wires it to a BaseListViewModel. The screen
 * has a header slot, a pull-to-refresh layout around an ExtendedListView, a no-data panel and a
 * network-error panel. The constructor first binds the views, then hands the refresh layout and
 * two callbacks to the view model. The view model later supplies the adapter through bindAdapter
 * and reports list states through the ViewStateListener; each state switches the panels and stops
 * the refresh or load indicator. loadData starts a refresh through the view model.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

public class OrderListView<VM extends BaseListViewModel, A extends BaseAdapter> extends FrameLayout implements View.OnClickListener {
    private RelativeLayout headLayout;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private Button reloadNoDataButton;
    private LinearLayout netErrorLayout;
    private TextView netErrorText;
    private Button reloadNetErrorButton;
    private VM viewModel;
    private Context context;
    private BaseAdapter adapter;

    public OrderListView(Context context, VM viewModel) {
        super(context);
        this.context = context;
        this.viewModel = viewModel;
        initView();
        bindViewModel();
    }

    private void initView() {
        // The layout is inflated with attachToRoot false and then added, so its root layout params
        // are resolved against this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_refueling_order_list, this, false);
        bindViews(view);
        addView(view);
    }

    private void bindViews(View view) {
       headLayout = (RelativeLayout) view.findViewById(R.id.head_view_rl);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) view.findViewById(R.id.extended_list_view);
        // A cache color hint of 0 is a fully transparent color int.
        listView.setCacheColorHint(0x000000);
        // These four colors form the refresh indicator's color scheme.
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        reloadNoDataButton = (Button) view.findViewById(R.id.load_again_no_data_bt);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.net_error_ll);
        netErrorText = (TextView) view.findViewById(R.id.net_error_tv);
        reloadNetErrorButton = (Button) view.findViewById(R.id.load_again_net_error_bt);

    }

    /**
     * Clicks are not handled here; the two reload buttons send their clicks to the view model.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Adds a view to the header container. This works any time after construction, because
     * bindViews has already run.
     */
    public void setHead(View view) {
        headLayout.addView(view);
    }

    /**
     * viewModel与view绑定
     */
    private void bindViewModel() {
        // With a null view model, the method only logs an exception. No callbacks are wired, the
        // reload buttons stay inert, and loadData does nothing.
        if (viewModel == null) {
            Log.e("ListOrderFragmentView", "initViewModel", new RuntimeException("must setViewModel(@NonNull " +
                    "BaseListViewModel baseListOrderViewModel) "));
        } else {
            viewModel.setRefreshLayout(refreshLayout);
            viewModel.setAdapter(new BaseListViewModel.AdapterCallback() {
                @Override
                public void bindAdapter(BaseAdapter adapter) {
                    // The adapter is kept so the state callbacks can call notifyDataSetChanged.
                    // This means bindAdapter must run before any state callback, or those calls
                    // find a null adapter.
                    OrderListView.this.adapter = adapter;
                    listView.setAdapter(OrderListView.this.adapter);
                }
            });
            viewModel.setViewCallback(new BaseListViewModel.ViewStateListener() {
                @Override
                public void setRefreshing(boolean isRefreshing) {
                    Log.e("ListOrderFragmentView", "normal: ");
                    // This state hides both panels and shows the bare list.
                    noDataLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.GONE);
                    finishRefreshOrLoad(isRefreshing);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onReload() {
                    Log.e("ListOrderFragmentView", "noMoreData: ");
                    // This callback only shows the notdatemore message. It changes no panel and
                    // stops no indicator.
                    CommonUtils.showMessage(context, context.getString(R.string.notdatemore));
                }

                @Override
                public void setLoading(boolean isLoadMore) {
                    Log.e("ListOrderFragmentView", "noData: ");
                    // setLoading shows the no-data panel and hides the network-error panel.
                    noDataLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                    finishRefreshOrLoad(isLoadMore);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void setEmpty(boolean isLoadMore) {
                    Log.e("ListOrderFragmentView", "netError: ");
                    // setEmpty shows the network-error panel and hides the no-data panel.
                    noDataLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    finishRefreshOrLoad(isLoadMore);
                    adapter.notifyDataSetChanged();
                }
            });
            // The view model serves as the click listener for both reload buttons.
            reloadNoDataButton.setOnClickListener(viewModel);
            reloadNetErrorButton.setOnClickListener(viewModel);
        }
    }

    public void loadData() {
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    /**
     * Despite the parameter name, true stops the refreshing state, and false calls
     * setLoading(false) to end a load.
     */
    private void finishRefreshOrLoad(boolean isLoadMore) {
        if (isLoadMore) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setLoading(false);
        }
    }
}
