/*
 * Shows the driver's in-progress ("TASKING") task list in pages of ten, with pull-to-refresh,
 * load-more and sort changes. onCreateView registers with EventBus, inflates and wires the views,
 * registers a broadcast receiver, reads the user's preferences, then posts the first load. Every
 * load path sets loadMode and offset and then calls loadTasks; the request's callback, onResult,
 * reads loadMode to decide whether to replace or append the list and which indicator to stop. Task
 * start and end broadcasts, some message broadcasts, ConfiemTaskEvent posts and sort changes all
 * restart from the first page, and onDestroy unregisters the receiver and EventBus.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter.DriverTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.ConfiemTaskEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.LoadingView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener, LoadingView.OnSortChangedListener {
	//刷新控件
	private RefreshLayout refreshLayout;
	//任务列表
	private List<DriverTaskBean> taskList;
	//任务列表适配器
	private DriverTaskAdapter taskAdapter;
	//任务列表
	private ExtendedListView taskListView;
	//任务列表头部
	private View headerView;
	//无数据提示
	private LinearLayout emptyLayout;
	//无网络提示
	private LinearLayout noNetworkLayout;
	//网络是否可用
	private boolean networkAvailable;
	/**
	 * Read from the "isinputwatch" preference and only passed on to the adapter.
	 */
	private String isInputWatch;
	//登录用户区域信息
	private String areaId;
	//加载方式：0首次加载，1加载更多，2刷新
	private int loadMode = -1;
	//当前已加载任务条数
	private int offset = 0;
	//当前任务数量
	private int taskCount;
	/**
	 * Sent as dateCreatedSort only when non-empty, so by default the request has no creation-date
	 * ordering.
	 */
	private String dateSort = "";
	/**
	 * Defaults to "DESC" and is replaced together with dateSort in onSortChanged.
	 */
	private String startTimeSort = "DESC";
	private TextView taskCountView;
	private LoadingView loadingHelper;

	private String imUserId;
	private String imPassword;
	/**
	 * Decided by ChatHelper from the stored preferences and passed to each new adapter.
	 */
	private boolean imAvailable;

	ChatHelper helper = new ChatHelper();
	
	
	/**
	 * Each handled action restarts the list from the first page; the response then overwrites
	 * taskCount with the server's count.
	 */
	private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.obvoto.careasy.taskstart.action".equals(action)) {
				onRefresh();
			} else if ("com.obvoto.careasy.taskend.action".equals(action)) {
				onRefresh();
				// Lowers the shown count at once, before the refresh answers; the text is floored
				// at zero, so a taskCount of 0 becomes -1 but shows "0".
				taskCount--;
				String countText = (taskCount < 0 ? 0 : taskCount) + "";
				taskCountView.setText(countText);
			} else if ("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION".equals(action)) {
				String messageType = intent.getStringExtra("msgType");
				// Only message types "2" and "4" cause a refresh; other messages are ignored.
				if ("2".equals(messageType) || "4".equals(messageType)) {
					onRefresh();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered in onCreateView but unregistered in onDestroy; a recreated view on the same
		// instance finds it already registered and skips the second registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		View contentView = inflater.inflate(R.layout.car_easy_current_task, null);
		initViews(contentView);
		loadPreferences();
		// View.post runs the Thread object's run() on the UI thread once the layout is attached,
		// so no new thread is started and the view calls inside are allowed.
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				// Replaces the 0 set in initViews, so the first load is handled as a refresh: an
				// empty answer shows the empty hint and a count of "0".
				loadMode = 2;
				offset = 0;
				refreshLayout.setRefreshing(true);
				loadTasks();
			}
		}));
		return contentView;
	}
	/**
	 * Delivered on the main thread, so onRefresh can touch views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(ConfiemTaskEvent msg){
		//刷新当前任务
		if(msg!=null){
			onRefresh();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionHelper handles the result before the superclass does.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	private void initViews(View contentView) {
		headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
		
		refreshLayout = (RefreshLayout) contentView.findViewById(R.id.swipe_container);
		taskListView = (ExtendedListView) contentView.findViewById(R.id.list);
		emptyLayout = (LinearLayout) contentView
				.findViewById(R.id.linearLayout2);
		noNetworkLayout = (LinearLayout) contentView
				.findViewById(R.id.linearLayout3);
		Button loadAgain = (Button) contentView.findViewById(R.id.loadagain);
		Button loadAgainFromNet = (Button) contentView
				.findViewById(R.id.loadagainnet);
		taskCountView = (TextView) contentView
				.findViewById(R.id.currenttaskview);
		
		taskListView.setCacheColorHint(0);
		refreshLayout
				.setColorSchemeResources(
						R.color.color_bule2,
						R.color.color_bule,
						R.color.color_bule2,
						R.color.color_bule3);
		// Overwritten by the posted first load in onCreateView before any request is sent.
		loadMode = 0;
		setListeners();
		// Uses getActivity(), so initViews must run while the fragment is attached; the matching
		// unregister is in onDestroy.
		registerTaskReceiver();
		noNetworkLayout.setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
		loadAgainFromNet.setOnClickListener(this);

		loadingHelper = new LoadingView(contentView, true);
		loadingHelper.setOnSortChangedListener(this);
	}
	
	private void loadPreferences() {
		SharedPreferences sp = CommonUtils.getPreferences(getActivity(),
				"user_info_car");
		areaId = sp.getString("areaid", "");
		isInputWatch = sp.getString("isinputwatch", "");
		imUserId = sp.getString("imUserId","");
		imPassword = sp.getString("imPassword","");
		// Computed after the strings above from the same preferences object.
		imAvailable = helper.isShowDriverPassengersAuth(sp);
	}
	
	private void setListeners() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
	}
	
	private void loadTasks() {
		networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
		if (networkAvailable) {
			emptyLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<String, String>();
			// Offset counts rows already loaded: the second page is requested with offset 10, the
			// third with 20.
			params.put("offset", offset + "");
			params.put("driverTaskStatus", "TASKING");
			if(!TextUtils.isEmpty(dateSort)){
				params.put("dateCreatedSort", dateSort);
			}
			if(!TextUtils.isEmpty(startTimeSort)){
				params.put("startTimeSort", startTimeSort);
			}
			RequestTask task = new RequestTask(getActivity(), null);
			task.setRequestMode(2);
			task.setOnRequestCallback(this);
			// The platform code picks the endpoint: "RENT" and "SERVICE_CENTER" use the bus driver
			// URL, while "GONGWU" and any other code use the driver URL.
			if (TextUtils.equals(CarEasyApiConstants.gongwuPlatformCode, "GONGWU")){
				//公务用车
				task.execute(CarEasyApiConstants.driverTaskListUrl, params);
			}else if (TextUtils.equals(CarEasyApiConstants.gongwuPlatformCode, "RENT")){
				//租车
				task.execute(CarEasyApiConstants.busDriverTaskListUrl, params);
			}else if (TextUtils.equals(CarEasyApiConstants.gongwuPlatformCode, "SERVICE_CENTER")){
				//服务中心
				task.execute(CarEasyApiConstants.busDriverTaskListUrl, params);
			}else {
				task.execute(CarEasyApiConstants.driverTaskListUrl, params);
			}
		} else {
			// Without network the no-network view is shown, any running refresh or load-more
			// indicator is stopped, and a load-more offset advance is taken back.
			noNetworkLayout.setVisibility(View.VISIBLE);
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
			// A load-more had already advanced the offset, so it is taken back: a failed request
			// for offset 10 returns offset to 0 and the same page is asked for again.
			if (loadMode == 1) {
				offset -= 10;
			}
		}
	}
	
	private void registerTaskReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvoto.careasy.taskstart.action");
		filter.addAction("com.obvoto.careasy.taskend.action");
		filter.addAction("com.obvoto.careasy.MESSAGE_RECEIVED_ACTION");
		getActivity().registerReceiver(taskReceiver, filter);
	}
	
	private void unregisterTaskReceiver() {
		getActivity().unregisterReceiver(taskReceiver);
	}
	
	@Override
	public void onLoadMore() {
		loadMode = 1;
		// Pages are ten rows, matching the less-than-ten check in onResult that detects the last
		// page.
		offset += 10;
		loadTasks();
	}

	@Override
	public void onRefresh() {
		loadMode = 2;
		// The list is emptied and the adapter told at once, so old rows vanish before the new
		// response arrives.
		if (taskList != null) {
			taskList.clear();
		}
		if (taskAdapter != null) {
			taskAdapter.notifyDataSetChanged();
		}
		offset = 0;
		loadTasks();
	}
	
	/**
	 * Same steps as onRefresh, used by taps on the empty view, the no-network view and the
	 * reload-from-network button.
	 */
	private void reloadFromStart() {
		loadMode = 2;
		if (taskList != null) {
			taskList.clear();
		}
		if (taskAdapter != null) {
			taskAdapter.notifyDataSetChanged();
		}
		offset = 0;
		networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
		loadTasks();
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
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.linearLayout2) {
			reloadFromStart();
		} else if (viewId == R.id.loadagainnet) {
			reloadFromStart();
		} else if (viewId == R.id.linearLayout3) {
			reloadFromStart();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterTaskReceiver();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResult(Map<String, Object> result, Map<String, String> map2) {
		try {
			// The response can come after the fragment is detached; getString and getActivity
			// below need it attached, so a late response is dropped.
			if (isAdded()) {
				// A missing "model", "driverTaskCount" or "driverTaskList" value throws here and
				// lands in the catch, which stops both indicators and shows a system error toast.
				Map<String, Object> modelMap = JsonUtils.parseMap(result.get("model").toString());

				String total = modelMap.get("driverTaskCount").toString();
				// taskCount is only updated when the server sends a non-empty count; the text view
				// is set either way.
				if(!TextUtils.isEmpty(StringDefaults.orEmpty(total))){
					taskCount = Integer.valueOf(total);
				}
				taskCountView.setText(StringDefaults.orDash(total));
				List<DriverTaskBean> list = JsonUtils.fromJson(
	                    modelMap.get("driverTaskList").toString(),
						new TypeToken<List<DriverTaskBean>>() {	}
				);
				if (list != null && list.size() != 0) {
					if (loadMode == 0 || loadMode == 2) {
						taskList = list;
					} else if (loadMode == 1 && taskList != null) {
						// Appends the new page; a page shorter than ten rows, say 7, means the
						// server has no more, so loading is stopped and the user told.
						taskList.addAll(taskList.size(), list);
						//一次加载的订单小于10条了代表没有更多的数据
						if(list.size()<10){
							refreshLayout.setLoading(false);
							showToast(getString(R.string.notdatemore));
						}
					}
					if (taskList != null && taskList.size() != 0) {
						// A new adapter is built on each successful response, so setSelectedTask
						// below always acts on the adapter now shown.
						taskAdapter = new DriverTaskAdapter(getActivity(), taskList, areaId, isInputWatch,"0","0",imAvailable);
						taskListView.setAdapter(taskAdapter);
						// Scrolls to the first row of the new page: with 10 old rows and 7 new,
						// the list holds 17 and selection goes to index 10; on a refresh it goes
						// to 0.
						taskListView.setSelection(taskList.size() - list.size());
					}
					// currentTask is optional; when present it is parsed and handed to the adapter
					// as the selected task.
					Object currentTask = modelMap.get("currentTask");
					DriverTaskBean current = currentTask == null ? null : JsonUtils.fromJson(currentTask.toString(),DriverTaskBean.class);
					//通知adapter当前是哪个任务
					if (taskAdapter != null && current != null) {
						taskAdapter.setSelectedTask(current);
					}
					//等于0或2代表是第一次进来和刷新
					if (loadMode == 0 || loadMode == 2) {
						//刷新完成
						taskAdapter.notifyDataSetChanged();
						refreshLayout.setRefreshing(false);
					} else if (loadMode == 1) {
						refreshLayout.setLoading(false);
						taskAdapter.notifyDataSetChanged();
					}
				} else {
					//刷新和加载更多的时候没有数据要关闭刷新，关闭加载数据
					if(loadMode == 1 || loadMode == 2){
						refreshLayout.setLoading(false);
						refreshLayout.setRefreshing(false);
						//如果是加载更多的时候没有更多的数据了返回的数据为空
						if(loadMode == 1){
							showToast(getString(R.string.notdatemore));
						}
						//刷新时没有数据则显示无数据提示
						if(loadMode == 2){
							emptyLayout.setVisibility(View.VISIBLE);
							taskCountView.setText("0");
						}
					}else{
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs even when the fragment is no longer added, so the loading view is hidden in
			// every non-exception path.
			if(loadingHelper!=null){
				loadingHelper.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
			if(loadingHelper!=null){
				loadingHelper.hide();
			}
			showToast(getString(R.string.system_error));
		}

	}
	
	@Override
	public void onSortChanged(String date, String sort) {
		// Both values are replaced together and the list reloads from offset 0 with the new order.
		dateSort = date;
		startTimeSort = sort;
		onRefresh();
	}
	
}
