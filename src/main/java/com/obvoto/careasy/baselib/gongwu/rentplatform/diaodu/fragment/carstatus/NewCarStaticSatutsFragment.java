/*
 * Shows still vehicles of one status in a searchable, pull-to-refresh list. onViewCreated finds
 * the views, reads search history and user data from SharedPreferences, builds the adapter, and
 * then binds listeners. Every search path ends in fetchCars and requestCarList, which posts a
 * RequestTask with this fragment as callback. onResult then fills the shared carList and switches
 * between the list, the empty view and the network error layout. loadType tells onResult and
 * finishRefreshing whether the current response replaces the list (2) or adds to it (1).
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewCarStatusBean;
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
 * 按状态查询静止车辆列表
 */
public class NewCarStaticSatutsFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, RequestTask.RequestCallback {
	/**
	 * Static and shared by all instances; it is recomputed from status in initListData and passed to
	 * the adapter only when the adapter is built.
	 */
	private static boolean isUseMode;
	private static String TAG = "NewCarStaticSatutsFragment";

    /**
     * Static and set only by newInstance, so each call to newInstance changes the status that
     * every instance sends in its request.
     */
    private static String status;
	private static String STATUS_ALL = "";
	private static String STATUS_FREE = "FREE";
	private static String STATUS_STANDBY = "STANDBY";
	private static String STATUS_USE = "USE";

	private String searchKeyword = "";  //查询的内容
	private int loadType = -1;  //加载类型（http请求:  2 刷新 | 1 加载更多 ）
	private int pageOffset;  //数据请求index
	/**
	 * Set only by saveSearchHistory, so it reflects the query box as of the last doSearch, not the
	 * current text.
	 */
	private boolean hasSearchKeyword = false;
	private String organId = "";
	String roleType;
	String areaId;
	String isMajor;
	String isDiaodu;
	private boolean isInitialized = false; //标识fragment是否已经初始化完毕

	//历史查询记录
	private SharedPreferences historyPrefs;

	//上下拉组件 + 空状态 + 网络异常状态 + 重新加载页面
	private RefreshLayout refreshLayout;
	private LinearLayout emptyView;
	private LinearLayout networkErrorLayout;
	private Button loadAgainButton;
	private Button loadAgainNetButton;

	//数据适配器
	private ArrayAdapter<String> historyAdapter; //输入搜索 历史记录
	private CarStatusAdapter carAdapter;  //状态适配器

	//搜索组件
	private AutoCompleteTextView queryInput;
	private ImageButton searchClearButton;
	private Button searchButton;

	private View headerView;
	private ExtendedListView listView;

	/**
	 * 车辆
	 */
	private List<NewCarStatusBean> carList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.car_easy_carstatus_free, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because initListData attaches adapters to queryInput and
		// listView, and the listeners are bound to views it finds.
		initViews(view);
		initListData();
		bindListeners();
	}

	/**
	 * fragment显示隐藏/切换值
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// onResult clears isInitialized, so this refresh fires only between view creation and the
		// first response.
		if(isVisibleToUser && isInitialized) {
			onRefresh();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initListData() {
		historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
		String historystr = historyPrefs.getString("historykey", "");
		setupSearchHistory(historystr);

		//用户数据
		SharedPreferences spf = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");  //user_info
		roleType = spf.getString("role_type", "");
		areaId = spf.getString("areaid", "");
		isMajor = spf.getString("ismajor", "");
		isDiaodu = spf.getString("isdiaodu", "");
		organId = spf.getString("organid", "");

		// Any status other than these four leaves isUseMode at whatever an earlier instance set.
		if(status.equals(STATUS_ALL)) {
			isUseMode = false;
		}else if(status.equals(STATUS_FREE)) {
			isUseMode = false;
		}else if(status.equals(STATUS_STANDBY)) {
			isUseMode = true;
		}else if(status.equals(STATUS_USE)) {
			isUseMode = true;
		}

		// The adapter holds the same carList instance, so onResult only mutates carList and
		// notifies; it never replaces the list.
		carAdapter = new CarStatusAdapter(getActivity(), carList, isUseMode);
        listView.setAdapter(carAdapter);

        if(CommonUtils.isUserSide()) {
			carAdapter.setPlatformType("user");
        }else {
			carAdapter.setPlatformType("rent");
        }
        // Makes the first response handled as a replacing refresh, and lets finishRefreshing stop
        // the refresh spinner.
        loadType = 2;
		isInitialized = true;
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(this);
		// The empty and error views hide the refresh layout, so these clicks and buttons are the
		// only way to retry from those states.
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAndSearch();
			}
		});

		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAndSearch();
			}
		});

		loadAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAndSearch();
			}
		});

		loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAndSearch();
			}
		});
	}

	/**
	 * 重新加载数据
	 */
	private void resetAndSearch() {
		// pageOffset is also zeroed by doSearch itself; loadType is set again inside doSearch's
		// posted task.
		loadType = 2;
		pageOffset = 0;
		doSearch();
	}

	public static NewCarStaticSatutsFragment newInstance(String status) {
		NewCarStaticSatutsFragment newCarStaticSatutsFragment = new NewCarStaticSatutsFragment();
		// No arguments Bundle is used; the status lives only in the static field.
		NewCarStaticSatutsFragment.status = status;
        return newCarStaticSatutsFragment;
	}

	/**
	 * 加载查询历史
	 *
	 * @param historyStr
	 */
	private void setupSearchHistory(String historyStr) {
		// Entries are stored as "a,b,c,". split drops the trailing empty string, and an empty
		// history yields one empty entry. Only the last ten stored entries are offered, which are
		// the newest, since new ones are appended.
		String[] history = historyStr.split(",");
		historyAdapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, history);
		if (history.length > 10) {
			String[] history10 = new String[10];
			System.arraycopy(history, history.length - 10, history10, 0, 10);
			historyAdapter = new ArrayAdapter<>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, history10);
		}

		queryInput.setAdapter(historyAdapter);
		queryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dropdown fills the box with the chosen entry before this runs, so doSearch
				// picks it up as the keyword.
				doSearch();
			}
		});
	}

	/**
	 * 搜索查询个数变化监听
	 *
	 */
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box, by typing or through the clear button, immediately reloads the
			// unfiltered list.
			if (s.length() == 0) {
				searchClearButton.setVisibility(View.GONE);
				doSearch();
			} else {
				searchClearButton.setVisibility(View.VISIBLE);
			}
		}
	}


	private void initViews(View rootView) {
		KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
			@Override
			public void onKeyboardShow(int height) {
				LogUtils.info("mzkml", "键盘显示 高度" + height);
			}

			@Override
			public void onKeyboardHide(int height) {
				LogUtils.info("mzkml", "键盘隐藏 高度" + height);
				// Dropping focus when the keyboard hides keeps the history dropdown from staying
				// open.
				queryInput.clearFocus();
			}
		});

		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_common);

		refreshLayout.setColorSchemeResources(R.color.color_bule2,
				R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		listView = (ExtendedListView) rootView.findViewById(R.id.lv_common);

		emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
		networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
		loadAgainNetButton = (Button) rootView.findViewById(R.id.loadagainnet);

		headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

		loadAgainButton = (Button) rootView.findViewById(R.id.loadagain);

		queryInput = (AutoCompleteTextView) rootView.findViewById(R.id.query);
		searchClearButton = (ImageButton) rootView.findViewById(R.id.search_clear);
		searchClearButton.setVisibility(View.GONE);
		searchButton = (Button) rootView.findViewById(R.id.search);

		searchClearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
		searchButton.setVisibility(View.GONE);
		queryInput.addTextChangedListener(new SearchTextWatcher());
		queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the IME search action is consumed; other actions keep their default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * 保持近几次的搜索记录
	 */
	private void saveSearchHistory() {
		String query = queryInput.getText().toString().trim();
		String strTemp = historyPrefs.getString("historykey", "");
		StringBuilder builder = new StringBuilder(strTemp);

		if (!TextUtils.isEmpty(query)) {
			// Example: with stored "A1,B2," a search for "B2" finds ",B2," in ",A1,B2," and writes
			// nothing, while "B" is new and stores "A1,B2,B,".
			hasSearchKeyword = true;
			// The builder is written back only when "query," is not already present. A repeated
			// search keeps the stored string unchanged instead of duplicating it. The contains
			// check matches whole entries, so "B1," inside "AB1," does not count as present.
			builder.append(query + ",");  // "query,"
			if (!("," + strTemp).contains("," + query + ",")) {
				SharedPreferences.Editor editor = historyPrefs.edit();
				editor.putString("historykey", builder.toString());
				editor.commit();
			}
		}else {
			hasSearchKeyword = false;
		}
	}

	//搜索
	private void doSearch() {
		// Order matters: the keyword and history flag are updated before the posted fetchCars
		// reads them.
		pageOffset = 0;
		searchKeyword = queryInput.getText().toString().trim();
		saveSearchHistory();
		// Emptying the list and notifying the adapter here removes the old rows before the network
		// response arrives.
		if(carList != null){
			carList.clear();
		}
		if(carAdapter != null){
			carAdapter.notifyDataSetChanged();
			carAdapter.notifyDataSetInvalidated();
		}

		// The Thread is used only as a Runnable; post runs it on the main thread, and the thread
		// is never started.
		refreshLayout.post(new Thread(new Runnable() {   //实现上拉刷新动画
			public void run() {
				loadType = 2;
				refreshLayout.setRefreshing(true);

				fetchCars();  //请求网络 刷新数据
			}
		}));

	}

	//显示空view , true:是 , false:不是
	private void showEmptyView(boolean b) {
		emptyView.setVisibility(b?View.VISIBLE:View.GONE);
		// The refresh layout is hidden as well, so pull-to-refresh is unavailable while the empty
		// view shows.
		listView.setVisibility(b ? View.GONE : View.VISIBLE);   //empty显示时, listView不显示
		refreshLayout.setVisibility(b ? View.GONE : View.VISIBLE);
	}


	/**
	 * 车辆列表
	 * @param carNum
	 */
	private void requestCarList(String carNum) {
		boolean connected = NetworkUtil.isNetworkAvailable(getActivity());
		if (connected) {
			showEmptyView(false);
			emptyView.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<>();
			// Request: offset from pageOffset, the static status, motionStatus fixed to STILL,
			// carNo as the keyword or empty, and the stored organId.
			params.put("offset", pageOffset + "");
			params.put("status", status);
			params.put("motionStatus", "STILL");
			params.put("carNo", carNum);
			params.put("organId", organId);
			RequestTask requestTask = new RequestTask(getActivity(), null);
			requestTask.setRequestType(2);
			requestTask.setCallback(this);
			// The user side and the rent side use different endpoints with the same parameters.
			if(CommonUtils.isUserSide()) {
				requestTask.execute(CarEasyApiConstants.doCarStatusV2Url, params);
			}else {
				requestTask.execute(CarEasyApiConstants.obtCarStatusByMotionStateUrl, params);
			}
		}else {
			// The list is left as it was; only the error layout is shown and the spinner is
			// stopped.
			networkErrorLayout.setVisibility(View.VISIBLE);
			finishRefreshing();
		}
	}


	/*=============================================事件监听==========================================================*/

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.search_clear) {
			// setText triggers SearchTextWatcher, which hides the clear button and runs doSearch
			// with an empty keyword.
			queryInput.setText("");
			searchKeyword = "";

		} else if (i == R.id.search) {
			doSearch();
		}
	}

	private void fetchCars() {
		// An empty keyword is sent as carNo, so the request is not filtered by plate.
		if (hasSearchKeyword) {
			LogUtils.debug(TAG, "searchWithParms");
			requestCarList(searchKeyword);
		} else {
			LogUtils.debug(TAG, "search no params");
			requestCarList("");
		}
	}


	/*=============================================列表加载==========================================================*/
	@Override
	public void onRefresh() {     //onRefreshListener
		loadType = 2;
		pageOffset = 0;
		// Unlike doSearch, this neither reads the query box nor saves history; it reuses the
		// keyword from the last doSearch.
		refreshLayout.post(new Thread(new Runnable() {
			public void run() {
				refreshLayout.setRefreshing(true);

				fetchCars(); //重新加载数据
			}
		}));
	}

	/**
	 * 刷新加载控件
	 */
	private void finishRefreshing() {
		// Only the indicator matching loadType is stopped; with loadType -1 neither would be.
		if (loadType == 2) {//刷新
			refreshLayout.setRefreshing(false);//刷新
		}

		if (loadType == 1) {//加载更多
			refreshLayout.setLoading(false);//加载
		}
	}


	//请求结果回调
	@Override
	public void onResult(Map<String, Object> obj, Map<String, String> objMsg) {
		// The callback may arrive after the fragment is detached, when getActivity and getString
		// are not usable.
		if(isAdded()) {
			isInitialized = false;

			String result = (String) obj.get("result");
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("success")) {
					// A success response is expected to carry model.carBaseDTOList as JSON; that
					// list is parsed into NewCarStatusBean items.
					Map<String, Object> model = JsonUtils.toMap(obj.get("model").toString());
					List<NewCarStatusBean> carBaseBeanList = JsonUtils.fromJson(model.get("carBaseDTOList").toString(), new TypeToken<List<NewCarStatusBean>>() {
					});

					if (carBaseBeanList == null || carBaseBeanList.size() == 0) {
						// An empty refresh clears the list without notifying the adapter; the
						// empty view shown below hides the list instead.
						if (loadType == 2) {
							LogUtils.debug(TAG, "refresh clear");
							carList.clear();
						} else {
							LogUtils.debug(TAG, "onload no data");
							showToast(getString(R.string.no_data));
						}
					} else {
						if (loadType == 2) {
							carList.clear();
							carList.addAll(carBaseBeanList);
						} else if (loadType == 1) {
							carList.addAll(carBaseBeanList);
						}
						carAdapter.notifyDataSetChanged();
					}

					// Checked after merging, so an empty page during load-more still shows the
					// empty view only if nothing was loaded before.
					if (carList == null || carList.size() == 0) {
						showEmptyView(true);
					}
					finishRefreshing();
				} else {
					// A non-success reply to load-more is treated as no more cars and keeps the
					// list visible; on refresh the server message is shown with the empty view.
					if (loadType == 1) {
						CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
						finishRefreshing();
						showEmptyView(false);
					} else {
						CommonUtils.showToast(getActivity(), obj.get("message").toString());
						finishRefreshing();
						showEmptyView(true);
					}

				}
			} else {
				// A missing or empty result field is reported as a system error, and the empty
				// view is shown.
				CommonUtils.showToast(getActivity(), getString(R.string.system_error));
				finishRefreshing();
				showEmptyView(true);
			}
		}
	}
}
