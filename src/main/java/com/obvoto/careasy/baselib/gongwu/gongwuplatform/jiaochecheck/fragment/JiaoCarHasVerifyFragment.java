/*
 * Shows a paged list of returned-car orders (orderCarStatus RETURN) fetched from checkPageListUrl,
 * with pull-to-refresh, load-more in steps of 10, a search by order number with its history kept
 * in SharedPreferences, and a three-state sort on confirmEndTimeSort. Refresh triggers (swipe,
 * broadcast, becoming visible, sort click, the check-finished callback) set refreshMode and offset
 * first and then call reloadData, or requestList directly. These send the request, and onResult
 * later merges the rows into dataList according to the refreshMode that was set. Fields such as
 * offset, refreshMode, orderSn, searching and sortOrder are shared by all of these paths, so they
 * must be set before a request is sent.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.CheckFinishCallback;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheBudanLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter.JiaocheCheckAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已交车列表
 *
 */
public class JiaoCarHasVerifyFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		CheckFinishCallback, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

	private RefreshLayout refreshLayout;
	private ExtendedListView listView;
	private LinearLayout emptyView;
	private Button reloadButton;
	private LinearLayout topLayout;
	/**
	 * The adapter holds this same list object, so changes are made in place with clear and addAll,
	 * followed by a notify.
	 */
	private List<JiaoCheBean> dataList;
	private JiaocheCheckAdapter adapter;
	private View headerView;
	private LinearLayout filterLayout;
	// 1 = 加载更多, 2 = 刷新
	private int refreshMode = -1;
	//网络请求参数
	private String orderSn = "";

	/**
	 * The start index sent to the server. It moves in steps of 10 and is stepped back after a
	 * load-more fails; for example, a load-more from 0 sets it to 10, and with no network it drops
	 * back to 0.
	 */
	private int offset;
	private LinearLayout noNetworkLayout;
	private Button reloadNetButton;

	// 查询button
	private ImageButton searchClearButton;
	private Button searchButton;
	private AutoCompleteTextView searchInput;
	/**
	 * Decides whether reloadData filters by orderSn. saveSearchHistory sets it, and emptying the
	 * input clears it.
	 */
	private boolean searching = false;
	private SharedPreferences searchHistoryPrefs;
	/**
	 * Set true in initViews and reset to false by each response, so becoming visible only
	 * refreshes until the first result arrives.
	 */
	private 	boolean initialized = false;

	private FeiDanFinishReceiver feiDanReceiver;
	/**
	 * During load-more, a failure toast is shown at most once until a non-empty success sets this
	 * true again.
	 */
	private boolean errorToastPending = true;

	private LinearLayout rankUseTimeLayout;
	private ImageView rankUseTimeImage;
	//排序常量
	private final String emptySort = "";
	private final String ascOrder = "ASC";
	private final String descOrder = "DESC";

	private String sortOrder = "";
	/**
	 * Starts at -1 so that the first click makes it 0, which selects ASC.
	 */
	private int sortClickCount = -1;
	/**
	 * True from search() until any response arrives; while it is true, load-more is ignored.
	 */
	private boolean searchMode = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.car_easy_hasjiaoche, container, false);
		registerFeiDanReceiver();
		return rootView;
	}

	private void registerFeiDanReceiver() {
		IntentFilter it = new IntentFilter();
		it.addAction("com.zkml.careasyapp.feidanfinish");
		if (feiDanReceiver != null) {
			getActivity().unregisterReceiver(feiDanReceiver);
		}
		feiDanReceiver = new FeiDanFinishReceiver();
		// Registered on each onCreateView; the earlier receiver is unregistered first and the
		// last one in onDestroy.
		getActivity().registerReceiver(feiDanReceiver, it);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(feiDanReceiver);
	}

	private class FeiDanFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any broadcast with this action reloads from offset 0 with the current search and
			// sort.
			if (intent.getAction().equals("com.zkml.careasyapp.feidanfinish")) {
				onRefresh();
			}

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// initData10 uses searchInput and listView, which initViews must already have found.
		initData10();
		bindListeners();
	}

	private void initViews(View view) {
		KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
			@Override
			public void onKeyboardShown(int height) {
				LogUtils.log("mtag", "键盘显示 高度" + height);
			}

			@Override
			public void onKeyboardHidden(int height) {
				LogUtils.log("mtag", "键盘隐藏 高度" + height);
				// Hiding the keyboard takes focus off the search box.
				searchInput.clearFocus();
			}
		});
		initialized = true;
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
		refreshLayout.setColorSchemeResources(
				R.color.color_bule2,
				R.color.color_bule,
				R.color.color_bule2,
				R.color.color_bule3);
		listView = (ExtendedListView) view.findViewById(R.id.lv_common);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
		topLayout = (LinearLayout) view.findViewById(R.id.top);
		reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
		// Inflated with no parent; initData10 adds it to the list as the header.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header, null);
		reloadButton = (Button) view.findViewById(R.id.loadagain);


		searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
		searchInput.setHint(R.string.hint_input_key_ds);
		searchClearButton = (ImageButton) view.findViewById(R.id.search_clear);
		searchButton = (Button) view.findViewById(R.id.search);
		searchClearButton.setOnClickListener(this);
		searchButton
				.setBackgroundResource(R.drawable.car_easy_warning_startnow);
		searchButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// 3: 键盘上的搜索键
				if(3 == actionId){
					search();
					// Returning true consumes the search key so the box does not act on it
					// further.
					result = true;
				}
				return result;
			}
		});

		filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
		rankUseTimeLayout = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
		rankUseTimeImage = (ImageView) view.findViewById(R.id.rank_use_time_image);
		filterLayout.setVisibility(View.VISIBLE);
		rankUseTimeLayout.setVisibility(View.VISIBLE);
		rankUseTimeLayout.setOnClickListener(this);
		// Registers this fragment with the activity as its CheckFinishCallback, which leads to
		// onCheckFinished and then a refresh.
		JiaocheBudanLiChengActivity.setRefreshListener(this);
	}


	private class SearchTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void afterTextChanged(Editable editable) {
			// Clearing the text leaves search and reloads the unfiltered list.
			if(editable.length() == 0){
				searchClearButton.setVisibility(View.GONE);
				orderSn = "";
				searching = false;
				onRefresh();
			} else {
				// Non-empty text only shows the clear button; the search starts only from the
				// search key, the search button or a history pick.
				searchClearButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initData10() {
		searchHistoryPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
		setupSearchHistory(searchHistoryPrefs.getString("historykey", ""));
		dataList = new ArrayList<>();
		// With no adapter, the next non-empty result creates one together with that response's
		// scopeMap.
		adapter = null;
		// Adds the header only when the list has none, so it is never added twice.
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(headerView);
		}
		Log.e("gac", "initData");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Visibility counts as a resume; before initViews has run there are no views to refresh.
		if (isVisibleToUser) {
			// 相当于Fragment的onResume
			if(initialized) {
				onRefresh();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		noNetworkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});

		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		reloadNetButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
	}

	/**
	 * Unlike onRefresh, this always calls requestList, so any active search filter in orderSn
	 * still applies, and the load-more indicator is not reset.
	 */
	private void startRefresh() {
		refreshMode = 2;
		offset = 0;
		// The Runnable runs on the UI thread once the layout can handle it; the Thread object
		// serves only as a Runnable.
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				requestList();
			}
		}));
	}

	/**
	 * Does the same as requestList, except that orderSn comes from the argument.
	 */
	private void requestOrderBySn(String searchKey){
		if (!NetworkUtil.isNetworkAvailable((Context) getActivity())) {
			noNetworkLayout.setVisibility(View.VISIBLE);
			// The offset was already moved forward for this load-more, so it is moved back to let
			// the next attempt ask for the same page.
			if (refreshMode == 1) {
				offset -= 10;
			}
			stopRefreshing();
			return;
		}
		// Hides the empty and no-network views before the request; onResult shows them again if
		// they are needed.
		showEmptyState(false);
		emptyView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<>();
		params.put("offset", String.valueOf(offset));
		params.put("orderCarStatus", "RETURN");
		params.put("orderSn", searchKey);
		// Sends an empty string, which means no sort, as well as ASC or DESC.
		params.put("confirmEndTimeSort", sortOrder);
		RequestTask query = new RequestTask(getActivity(), null);
		query.setRequestType(2);
		Log.e("gac", "Request Message");
		// The response comes back to onResult on this fragment.
		query.setCallback(JiaoCarHasVerifyFragment.this);
		query.execute(CarEasyApiConstants.checkPageListUrl, params);
	}

	private void requestList() {
		if (!NetworkUtil.isNetworkAvailable((Context) getActivity())) {
			noNetworkLayout.setVisibility(View.VISIBLE);
			if (refreshMode == 1) {
				offset -= 10;
			}
			stopRefreshing();
			return;
		}
		showEmptyState(false);
		emptyView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<>();
		params.put("offset", String.valueOf(offset));
		params.put("orderCarStatus", "RETURN");
		params.put("orderSn", orderSn);
		params.put("confirmEndTimeSort", sortOrder);
		RequestTask query = new RequestTask(getActivity(), null);
		query.setRequestType(2);
		Log.e("gac", "Request Message");
		query.setCallback(JiaoCarHasVerifyFragment.this);
		query.execute(CarEasyApiConstants.checkPageListUrl, params);
	}




	@Override
	public void onLoadMore() {
		if(!searchMode) {
			refreshMode = 1;
			// For example, the third load-more after a refresh asks for offset 30.
			offset += 10;
			reloadData();
		}
	}


	@Override
	public void onRefresh() {
		// A refresh mode with offset 0 makes onResult replace dataList instead of appending to it.
		refreshMode = 2;
		offset = 0;
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				refreshLayout.setLoading(false);
				reloadData();
			}
		}));

	}



	@Override
	public void onResult(Map<String, Object> response, Map<String, String> params) {
		try {
			if (isAdded()) {
				// Turned off after the first response, so later visibility changes no longer
				// trigger a refresh.
				initialized = false;
				searchMode = false;
				if (CarEasyApiConstants.defaultStatusFive == "5") {
					if (!((String) response.get("result")).equals("success")) {
						// A failed refresh replaces the list with the empty view and shows the
						// server message. A failed load-more keeps the list and shows the message
						// only once.
						if (refreshMode != 1) {
							showEmptyState(true);
							CommonUtils.showMessage(getActivity(), response.get("message").toString());
						} else {
							if(errorToastPending) {
								CommonUtils.showMessage(getActivity(), response.get("message").toString());
								errorToastPending = false;
							}
						}
						if (refreshMode == 1) {
							offset -= 10;
						}
						stopRefreshing();
						return;
					}
					Map<String, Object> model = JsonUtils.toMap(response.get("model").toString());
					String beanString = model.get("list").toString();
					// scopeMap reaches the adapter only when the adapter is first created; later
					// responses do not update it.
					String scopeMap = (String) model.get("scopeMap");
					final List<JiaoCheBean> result = JsonUtils.fromJson(beanString,
							new TypeToken<List<JiaoCheBean>>() {
							});
					refreshLayout.setRefreshing(false);
					// An empty page clears the list on refresh. On load-more it keeps the rows and
					// shows a no-data toast, while offset stays at the requested page.
					if (result == null || result.size() == 0) {
						if (refreshMode == 2) {
							dataList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast(getString(R.string.no_data));
						}
					} else {
						if (refreshMode == 2) {

							dataList.clear();
							dataList.addAll(result);
						} else if (refreshMode == 1) {
							dataList.addAll(result);
						}

						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new JiaocheCheckAdapter(getActivity(), dataList,scopeMap);
							listView.setAdapter(adapter);
						}
						// A non-empty success allows the load-more failure toast to show again.
						errorToastPending = true;
					}

					// Also covers a refresh that cleared the list because the server returned no
					// rows.
					if (dataList == null || dataList.size() == 0) {
						showEmptyState(true);

					}
					stopRefreshing();
				}

				if (CarEasyApiConstants.defaultStatusFive == "6") {
					if (refreshMode == 1 || refreshMode == 2) {
						refreshLayout.setLoading(false);
						refreshLayout.setRefreshing(false);
						showToast(getString(R.string.notdatemore));
						emptyView.setVisibility(View.VISIBLE);
					} else {
						// 如果不是下拉或者加载更多则显示empty视图
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				// Runs after every response, so the icon matches the sortOrder that was sent.
				updateSortIcon();
			}
		}catch (Exception e){
			e.printStackTrace();
			showToast(getString(R.string.system_error));
		}
	}

	/**
	 * true shows only the empty view and hides the list and the refresh layout; false does the
	 * opposite.
	 */
	private void showEmptyState(boolean f){
		emptyView.setVisibility(f?View.VISIBLE:View.GONE);
		listView.setVisibility(f?View.GONE:View.VISIBLE);
		refreshLayout.setVisibility(f?View.GONE:View.VISIBLE);
	}
	/**
	 * Stops only the indicator that belongs to the current mode; with the initial mode of -1,
	 * neither is stopped.
	 */
	private void stopRefreshing() {
		if (refreshMode == 2) {
			refreshLayout.setRefreshing(false);
		}
		if (refreshMode == 1) {
			refreshLayout.setLoading(false);
		}
	}


	private void reloadData() {
		if(searching) {
			requestOrderBySn(orderSn);
		}else{
			requestList();
		}

	}




	/**
	 * History is a comma-joined string; only the last 10 entries are offered. An empty history
	 * yields one empty entry.
	 */
	private void setupSearchHistory(String searchHistory) {

		// split drops trailing empty strings, so "a,b," gives ["a","b"].
		String[] autoCompleteCnt = searchHistory.split(",");
		ArrayAdapter historyAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, autoCompleteCnt);

		if (autoCompleteCnt.length > 10) {
			String[] defultArray = new String[10];
			// With 12 entries, indexes 2 to 11 are copied, which keeps the 10 most recent.
			System.arraycopy(autoCompleteCnt, autoCompleteCnt.length - 10, defultArray, 0, 10);
			historyAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, defultArray);
		}
		searchInput.setAdapter(historyAdapter);
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Picking an entry puts its text in the box, and search() then runs it.
				search();
			}
		});

	}

	private void saveSearchHistory() {
		String textString = searchInput.getText().toString().trim();
		String pre = searchHistoryPrefs.getString("historykey", "");
		StringBuilder stringBuilder = new StringBuilder(pre);
		if (!TextUtils.isEmpty(textString)) {
			searching = true;
			stringBuilder.append(textString + ",");
			// Whole-entry check: a key that is only the tail of a stored one is still saved.
			if (!("," + pre).contains("," + textString + ",")) {
				SharedPreferences.Editor editor = searchHistoryPrefs.edit();
				editor.putString("historykey", stringBuilder.toString());
				// commit writes the preferences at once, so the new entry can be read back by the
				// next save.
				editor.commit();
			}
		} else {
			searching = false;
		}
	}

	private void search() {
		orderSn = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(orderSn)) {
			showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
		} else {
			offset = 0;
			searchMode = true;
			refreshMode = 2;
			// Sets searching before reloadData reads it, so this request uses the filtered path.
			saveSearchHistory();
			if (dataList != null) {
				dataList.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
			refreshLayout.post(new Thread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
					refreshLayout.setLoading(false);
					reloadData();
				}
			}));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.search_clear) {
			// The empty text fires the watcher, which leaves search mode and refreshes.
			searchInput.setText("");
		} else if (id == R.id.search) {
			search();
		} else if (id == R.id.rank_use_time_ll) {
			sortClickCount++;
			updateSortOrder();
			onRefresh();
		}
	}
	private void updateSortOrder(){
		// Successive clicks give counts 0, 1, 2, 3, which select ASC, no sort, DESC, and then ASC
		// again.
		switch (sortClickCount % 3) {
			case 0:
				sortOrder = ascOrder;
				break;
			case 1:
				sortOrder = emptySort;
				break;
			case 2:
				sortOrder = descOrder;
				break;
			default:
				sortOrder = emptySort;
		}
	}

	private void updateSortIcon(){
		// The final fields with constant initializers are compile-time constants, which is what
		// allows them as case labels.
		switch (sortOrder){
			case ascOrder:
				rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
				break;
			case descOrder:
				rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
				break;
			case emptySort:
				rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
				break;
			default:
				rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onCheckFinished() {
		onRefresh();
	}
}
