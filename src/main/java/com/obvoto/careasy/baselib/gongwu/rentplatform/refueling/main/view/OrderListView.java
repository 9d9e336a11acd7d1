/*
 * Hosts a pull-to-refresh list with a no-data panel and a network-error panel inside a
 * FrameLayout, and lets a BaseListViewModel drive it. The constructor inflates the layout, then
 * gives the view model the refresh layout, an adapter callback and a state listener. The view
 * model supplies the adapter through the callback and later reports outcomes through the listener,
 * which toggles the two panels, stops a spinner and redraws the list. The view model also handles
 * clicks on both reload buttons, and loadInitialData starts its first refresh.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class OrderListView<VM extends BaseListViewModel, A extends BaseAdapter> extends FrameLayout
        implements View.OnClickListener {
    private Context context;
    private VM viewModel;

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout noDataLayout;
    private LinearLayout netErrorLayout;
    private Button reloadNetErrorButton;
    private Button reloadNoDataButton;
    private TextView netErrorText;
    private TextView noDataText;
    private RelativeLayout headViewLayout;

    /**
     * Null until the view model calls bindAdapter; each state callback below calls
     * notifyDataSetChanged on it, so the adapter must be supplied before any state is reported.
     */
    private BaseAdapter adapter;

    /**
     * Cleared only by loadInitialData, so the first refresh runs at most once per instance.
     */
    private boolean firstLoad = true;

    public OrderListView(Context context, VM viewModel) {
        super(context);
        this.context = context;
        this.viewModel = viewModel;

        // initView must run first: bindViewModel hands out the refresh layout and sets listeners
        // on buttons that bindViews looks up.
        initView();
        bindViewModel();
    }


    private void initView() {
        // Inflated without attaching so the root gets layout params from this FrameLayout, then
        // added explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_refueling_order_list, this, false);

        bindViews(view);

        addView(view);
    }

    /**
     * Both arguments are resource ids: a drawable placed above the no-data text, and a string for
     * the text.
     */
    public void setNoDataHint(int icDrawable, int noDataHint) {
        Drawable drawable = context.getResources().getDrawable(icDrawable);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        noDataText.setText(context.getString(noDataHint));
    }

    private void bindViews(View view) {
        headViewLayout = (RelativeLayout) view.findViewById(R.id.head_view_rl);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);

        listView = (ExtendedListView) view.findViewById(R.id.extended_list_view);
        listView.setCacheColorHint(00000000);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);

        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        reloadNoDataButton = (Button) view.findViewById(R.id.load_again_no_data_bt);

        netErrorLayout = (LinearLayout) view.findViewById(R.id.net_error_ll);
        netErrorText = (TextView) view.findViewById(R.id.net_error_tv);
        reloadNetErrorButton = (Button) view.findViewById(R.id.load_again_net_error_bt);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each call appends another view to the header area.
     */
    public void setHead(View view) {
        headViewLayout.addView(view);
    }

    private void bindViewModel() {
        // Without a view model this only logs, with a stack trace from the created exception; the
        // list gets no adapter, the reload buttons get no listener and loadInitialData does
        // nothing.
        if (viewModel == null) {
            Log.e("ListOrderFragmentView", "initViewModel", new RuntimeException("must setViewModel(@NonNull BaseListViewModel baseListOrderViewModel) "));
        } else {
            viewModel.setRefreshLayout(refreshLayout);
            viewModel.setAdapter(new BaseListViewModel.AdapterCallback() {
                @Override
                public void bindAdapter(BaseAdapter baseAdapter) {
                    adapter = baseAdapter;
                    listView.setAdapter(adapter);
                }
            });
            viewModel.setViewCallback(new BaseListViewModel.ViewStateListener() {
                @Override
                public void setRefreshing(boolean noMoreData) {
                    Log.e("ListOrderFragmentView", "normal: ");
                    noDataLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.GONE);
                    finishLoading(noMoreData);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onReload() {
                    // Only shows a toast; panels and spinners are left as they are.
                    Log.e("ListOrderFragmentView", "noMoreData: ");
                    CommonUtils.showMessage(context, context.getString(R.string.notdatemore));
                }

                @Override
                public void setLoading(boolean noData) {
                    Log.e("ListOrderFragmentView", "noData: ");
                    noDataLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                    finishLoading(noData);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void setEmpty(boolean netError) {
                    Log.e("ListOrderFragmentView", "netError: ");
                    noDataLayout.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    finishLoading(netError);
                    adapter.notifyDataSetChanged();
                }
            });

            // The view model is the click listener for both reload buttons, so it has to tell them
            // apart by the clicked view.
            reloadNoDataButton.setOnClickListener(viewModel);
            reloadNetErrorButton.setOnClickListener(viewModel);
        }
    }

    public void loadInitialData() {
        if (firstLoad) {
            if (viewModel != null) {
                firstLoad = false;
                viewModel.refresh();
            }
        }

    }

    /**
     * true stops the pull-to-refresh spinner, false the load-more indicator; e.g. setEmpty(true)
     * ends a pull refresh.
     */
    private void finishLoading(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setLoading(false);
        }
    }

}
