/*
 * Shows a list of order applications with flow status NEWAPPLY, fetched page by page from the
 * server with offsets stepping by 10. Every load goes through requestOrders, which sends a
 * RequestTask whose callback is onResult. The caller first sets loadMode: 0 for the first load or
 * a retry, 1 for paging and 2 for pull-to-refresh. onResult uses it to decide whether results
 * replace the list or are appended. The first load starts when the fragment becomes visible, or is
 * deferred until its views exist. A broadcast receiver reloads the list through onRefresh.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.adapter.GreenCarCancelAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.greencar.bean.GreenCarOrderBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrrenCarOrdeWaitCheckFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    /**
     * Holds -1 until initViews runs; onResult branches on 0 (initial or retry), 1 (append next
     * page) and 2 (pull-to-refresh).
     */
    private int loadMode = -1;
    /**
     * Set when the fragment becomes visible before its views exist, so onCreateView performs the
     * load instead.
     */
    private boolean pendingLoad = false;
    /**
     * Cleared by the first onResult, so later visibility changes do not trigger another refresh.
     */
    private boolean firstLoad = true;
    private CancelReceiver cancelReceiver;

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout retryLayout;
    private Button reloadNetButton;
    private Button reloadButton;

    private GreenCarCancelAdapter adapter;
    private List<GreenCarOrderBean> orders;
    /**
     * Server offset sent with each request: onLoad adds 10, while refresh and retry reset it to 0.
     */
    private int offset;
    private boolean networkAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.car_easy_driver_myorder_check,container,false);
		initViews(rootView);
        bindListeners();
        // setUserVisibleHint can run before onCreateView, while refreshLayout is still null, so a
        // load requested then is run here.
        if (pendingLoad) {
			refreshData();
        }
		registerCancelReceiver();
        return rootView;
    }

	private void registerCancelReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction ("com.zkml.careasyapp.zijiacanclefinish");
		// Drops a receiver left from an earlier onCreateView, so only one is registered on the
		// activity at a time.
		if (cancelReceiver != null) {
			getActivity().unregisterReceiver(cancelReceiver);
		}
		cancelReceiver = new CancelReceiver();
		getActivity().registerReceiver(cancelReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
    	super.onDestroy();
		getActivity().unregisterReceiver(cancelReceiver);
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// A non-null refreshLayout means the views are built and a request can run now.
			if (refreshLayout != null) {
				if (firstLoad) {
					refreshData();
				}
			} else {
				pendingLoad = true;
			}
		}
        super.setUserVisibleHint(isVisibleToUser);
    }

	private void initViews(View rootView) {
		firstLoad = true;
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
		refreshLayout.setColorSchemeResources(R.color.color_bule2,
				R.color.color_bule,
				R.color.color_bule2,
				R.color.color_bule3);
		listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
		emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
		retryLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
		reloadNetButton = (Button) rootView.findViewById(R.id.loadagainnet);
		reloadButton = (Button) rootView.findViewById(R.id.loadagain);
		loadMode = 0;
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		retryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				restartLoading();
			}
		});
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				restartLoading();
			}
		});
		reloadNetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				restartLoading();
			}
		});
	}

	private void restartLoading() {
		loadMode = 0;
		offset = 0;
		// Only the spinner is posted to the view's message queue; the request itself starts
		// immediately.
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		}));
		requestOrders();
	}

	private void refreshData() {
		refreshLayout.setRefreshing(true);
		// Clears the old rows so stale orders are not shown while the reload is running.
		if (orders != null) {
			orders.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		requestOrders();
	}

	private void requestOrders() {
		networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
		if (networkAvailable) {
			// Hides the empty view and shows the list and refresh layout before the request goes
			// out.
			setLoadingVisible(false);
			emptyView.setVisibility(View.GONE);
			retryLayout.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<>();
			params.put("offset", offset + "");
			params.put("flowStatus", "NEWAPPLY");
			RequestTask rt = new RequestTask(getActivity(), null);
			rt.setRequestType(2);
			Log.e("gac","Request Message");
			rt.setCallback(this);
			rt.execute(CarEasyApiConstants.applyUserPageUrl, params);
		} else {
			// A page load without network undoes onLoad's increment, so the same page is asked for
			// next time; for example, offset 20 goes back to 10.
			if (loadMode == 1) {
				offset -= 10;
				refreshLayout.setLoading(false);
			}
			retryLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResult(Map<String, Object> resultMap, Map<String, String> parentMap) {
		try {
			// Set before the isAdded check, so even a response that arrives after detach ends the
			// first-load state.
			firstLoad = false;
			if (isAdded()) {
				// The page lives in the selfDrivingApplyList entry of the "model" JSON; if it does
				// not parse into a map, an empty string stands in for that entry.
				Map<String, Object> dataMap = JsonUtils.jsonToMap(resultMap.get("model").toString());
				if (dataMap == null) {
					dataMap = new HashMap<>();
					dataMap.put("selfDrivingApplyList", "");
				}
				List<GreenCarOrderBean> appliesTmp = JsonUtils.fromJson(dataMap.get("selfDrivingApplyList").toString(),
								new TypeToken<List<GreenCarOrderBean>>(){});
				if (appliesTmp == null || appliesTmp.size() == 0) {
					// Paging (1) and pull-to-refresh (2) must stop their own spinners; mode 0
					// shows the empty view and stops the refresh indicator.
					if (loadMode == 1 || loadMode == 2) {
						refreshLayout.setLoading(false);
						refreshLayout.setRefreshing(false);
						showToast(getString(R.string.notdatemore));
						if (loadMode == 2) {
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						refreshLayout.setRefreshing(false);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					if (loadMode == 0 || loadMode == 2) {
						// Modes 0 and 2 replace the list outright; mode 1 appends to it, starting
						// a new list when none exists yet.
						orders = appliesTmp;
					} else if (loadMode == 1) {
						if (orders == null) {
							orders = new ArrayList<>();
						}
						if (orders != null) {
							orders.addAll(orders.size(), appliesTmp);
							// A page shorter than 10 counts as the last one. For example, 7
							// results stop the loading footer and show the no-more-data toast.
							if (appliesTmp.size() < 10) {
								refreshLayout.setLoading(false);
								showToast(getString(R.string.notdatemore));
							}
						}
					}
					if (orders != null && orders.size() != 0) {
						// Checking the header count keeps each later response from adding another
						// header.
						int headerCount = listView.getHeaderViewsCount();
						if (headerCount == 0) {
							System.out.println("------------------");
							View headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header, listView, false);
							listView.addHeaderView(headerView);
						}
						// Every response builds a new adapter over the current list rather than
						// reusing the old one.
						adapter = new GreenCarCancelAdapter(getActivity(), orders);
						listView.setAdapter(adapter);
						// Selects the position given by list size minus new items. After appending
						// 10 to 10 existing rows this is 10; after a replace it is 0.
						listView.setSelection(orders.size() - appliesTmp.size());
					}
					if (loadMode == 0 || loadMode == 2) {
						adapter.notifyDataSetChanged();
						refreshLayout.setRefreshing(false);
					} else if (loadMode == 1) {
						refreshLayout.setLoading(false);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			// Any parse or view failure stops both spinners and shows a generic system error
			// toast.
			e.printStackTrace();
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
			showToast(getString(R.string.system_error));
		}
	}

	private void setLoadingVisible(boolean visible) {
		// true shows only the empty view; false hides it and shows the list and the refresh
		// layout.
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
		listView.setVisibility(visible ? View.GONE : View.VISIBLE);
		refreshLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onLoad() {
		loadMode = 1;
		offset += 10;
		requestOrders();
	}

    @Override
    public void onRefresh() {
		loadMode = 2;
		offset = 0;
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				requestOrders();
			}
		}));
    }

	/**
	 * Reloads from the first page whenever the action registered in registerCancelReceiver
	 * arrives.
	 */
	private class CancelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zkml.careasyapp.zijiacanclefinish")) {
				onRefresh();
			}
		}
	}

}
