/*
 * Shows a paged, searchable list of orders in the DISPACHED state, fetched from the order-paging
 * endpoint. onCreateView only builds the views, reads the saved user fields and search history,
 * and sets up the adapter. The first load waits until setUserVisibleHint reports the page as
 * visible while pendingRefresh is set. The pull gesture, the reload texts, emptying the search box
 * and the adapter's Refreshable callback go through onRefresh, and the list footer goes through
 * onLoad. Both call requestData, whose reply reaches onResult. The shared fields refreshMode,
 * offset, refreshSeq and pendingRefresh decide whether contentList is replaced, extended or hidden
 * behind the empty view.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.single;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.CompleteDiaoduAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.NewRentDiaoduBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  定义Fragment作为页面加载对象
 *  租车平台
 * 调度模块
 * 已派车
 *
 */
public class NewRentSingleSentCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback,
		RefreshLayout.OnLoadListener {
	private static boolean isSending = false;
	/**搜索相关*/
	private AutoCompleteTextView searchInput;
	/**布局管理*/
	private RefreshLayout refreshLayout;
	/**列表*/
	private ExtendedListView listView;
	/**占位View*/
	private LinearLayout emptyView;
	/**网络异常占位View*/
	private LinearLayout networkErrorView;
	/**网络异常时的重新加载*/
	private TextView errorTextView,reloadTextView;
	private View header;
	/**筛选相关*/
	private TextView filterMoreTextView;
	private LinearLayout rankApplyTimeLayout;
	private ImageView rankApplyTimeImage;
	private LinearLayout rankUseTimeLayout;
	private ImageView rankUseTimeImage;

	/** 适配器 */
	private CompleteDiaoduAdapter adapter;
	/**角色**/
	private String roleType;
	private String organId;
	private String userId;
	/** 搜索关键字 */
	private String keyword = "";
	private SharedPreferences historyPrefs;
	/** 刷新模式 2 刷新 以及 1 加载更多 */
	private int refreshMode = -1;
	/** 业务数据 */
	private List<NewRentDiaoduBean> contentList = new ArrayList<NewRentDiaoduBean>();

	//页数偏移量
	private int offset = 0;
	//刷新序号
	private int refreshSeq = 0;
	//适配器初始化后为true，首次请求回调后置为false；为true时页面可见会触发刷新
	private boolean pendingRefresh = false;

	/**
	 * Lets the adapter trigger the same full reload as a pull gesture, which resets the offset and
	 * drops any pending reply.
	 */
	private Refreshable refreshCallback=new Refreshable() {
		@Override
		public void refresh() {
			onRefresh();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.dispatching_scheduled_notcar, container, false);
		// initViews must run first: loadUserInfo sets the dropdown on searchInput, initAdapter
		// needs listView, and bindListeners needs refreshLayout and the reload views.
		initViews(fragmentView);
		//初始化数据
		loadUserInfo();

		initAdapter();
		//控件的事件监听
		bindListeners();
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		if(parent != null){
			parent.removeAllViewsInLayout();
		}
		// No request is sent here. The first load comes from setUserVisibleHint once initAdapter
		// has set pendingRefresh.
		return fragmentView;
	}

	/** 初始化适配器 */
	private void initAdapter() {
		// contentList is shared with the adapter by reference. onResult changes it in place and
		// then calls notifyDataSetChanged.
		adapter = new CompleteDiaoduAdapter(getActivity(), contentList,refreshCallback);
		listView.setAdapter(adapter);
		// This is set only after listView and refreshLayout exist, so a visibility change reported
		// before the view is built cannot call onRefresh on null views.
		pendingRefresh = true;
	}
	/** 获取用户信息 */
	private void loadUserInfo() {
		SharedPreferences userSp = CommonUtils.getSharedPreferences(getActivity(),
				"user_info_car");
		// A missing key reads as an empty string, so these fields are not null once this has run.
		roleType = userSp.getString("role_type", "");
		organId = userSp.getString("organid", "");
		userId = userSp.getString("id", "");
		// Search history has its own preference file under the key historykey. The dropdown is
		// built only here, so keys saved later appear only after the view is created again.
		historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
		setupSearchHistory(historyPrefs.getString("historykey",""));

	}
	/** 设置搜索历史记录 */
	private void setupSearchHistory(String historykeystr) {
		// An empty history gives [""]. At most the last 10 stored entries, the newest ones, are
		// offered.
		String[] keys = historykeystr.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, keys);
		// For example, with 12 stored keys the copy starts at index 2, and entries 2 to 11 are
		// offered. This local adapter only feeds the dropdown.
		if(keys.length>10){
			String[] tt = new String[10];
			System.arraycopy(keys, keys.length - 10, tt, 0, 10);
			adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, tt);
		}
		searchInput.setAdapter(adapter);
		// Picking a suggestion puts its text in the box before this runs, so performSearch reads
		// the chosen key.
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				performSearch();
			}
		});
	}
	/** 执行搜索 */
	private void performSearch() {
		// The keyword is stored before the empty check, so an empty search also clears the filter
		// used by later loads.
		keyword = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
		} else {
			// onRefresh resets the offset again. Clearing contentList empties the list on screen
			// before the reply arrives.
			offset = 0;
			saveSearchHistory();
			if (contentList != null) {
				contentList.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
			//触发搜索刷新
			onRefresh();
		}
	}
	/** 保存搜索历史 */
	private void saveSearchHistory() {
		String addhistory = searchInput.getText().toString().trim();
		// For example, with "a,b," stored and the new key "b", ",a,b," contains ",b,", so nothing
		// is written. The new key "c" writes "a,b,c,".
		String historystr = historyPrefs.getString("historykey", "");
		StringBuilder historykeyStr = new StringBuilder(historystr);
		if (!TextUtils.isEmpty(addhistory)) {
			historykeyStr.append(addhistory).append(",");
			// The duplicate check matches whole entries, so a key that is a suffix of an existing
			// entry is still saved.
			if (!("," + historystr).contains("," + addhistory + ",")) {
				SharedPreferences.Editor editor = historyPrefs.edit();
				editor.putString("historykey", historykeyStr.toString());
				editor.apply();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Refreshes each time the page becomes visible until a reply reaches onResult. Offline, no
		// reply comes, so the flag stays set and the next visible change tries again. Two visible
		// changes before a reply start two refreshes, and the newer refreshSeq makes the first
		// reply be dropped.
		if (isVisibleToUser && pendingRefresh) {
			onRefresh();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void bindListeners() {
		//刷新监听
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		// 重新加载
		errorTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		reloadTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		listView.setOnItemClickListener(this);
	}


	/** 初始化控件 */
	private void initViews(final View view) {
		KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
			@Override
			public void onKeyboardShow(int height) {
				//键盘显示
				LogUtils.debug("mzkml", "键盘显示 高度" + height);
			}
			//键盘隐藏
			@Override
			public void onKeyboardHide(int height) {
				LogUtils.debug("mzkml", "键盘隐藏 高度" + height);
				searchInput.clearFocus();
			}
		} );
		refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
		refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
				R.color.color_bule2, R.color.color_bule3);
		listView = (ExtendedListView) view.findViewById(R.id.elv_check);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		networkErrorView = (LinearLayout) view.findViewById(R.id.linearLayout3);
		reloadTextView = (TextView) view.findViewById(R.id.textViewshow2);
		header = getActivity().getLayoutInflater().inflate( R.layout.header, null);

		errorTextView = (TextView) view.findViewById(R.id.textViewshow);
		searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
		searchInput.setHint(R.string.hint_input_key_dsc);
		final ImageButton clearButton = (ImageButton) view.findViewById(R.id.search_clear);
		final Button searchButton = (Button) view.findViewById(R.id.search);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
		// With the search button gone, a search starts only from the keyboard's search action or a
		// dropdown pick.
		searchButton.setVisibility(View.GONE);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				//监听没有输入时再刷新一次
				if(TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
					// Typing does not search. Emptying the box, by deleting or by the clear
					// button's setText(""), drops the filter and reloads from offset 0. The
					// literal text "null" counts as empty.
					keyword = "";
					onRefresh();
				}
			}
		});
		//监听软键盘搜索键
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the search action. Other actions are left to the editor.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}
		});
		filterMoreTextView = (TextView) view.findViewById(R.id.filter_more_text_view);
		rankApplyTimeLayout = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
		rankApplyTimeImage = (ImageView) view.findViewById(R.id.rank_apply_time_image);
		rankUseTimeLayout = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
		rankUseTimeImage = (ImageView) view.findViewById(R.id.rank_use_time_image);
		RelativeLayout rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
		rl_check.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		//筛选刷新
		refreshMode = 2;
		// Mode 2 with offset 0 makes onResult replace contentList, and makes hideRefreshing stop
		// the pull spinner.
		offset = 0;
		// requestData captures this number. A reply sent under an older number, for example a
		// load-more sent with seq 3 that answers after the number became 4, is ignored.
		refreshSeq++;
		//开始刷新 不显示空布局
		setListVisibility(false);
		// Showing the list and spinner first means a refresh started from the placeholder brings
		// the refresh container back.
		refreshLayout.setRefreshing(true);
		requestData();
	}
	//加载更多
	@Override
	public void onLoad() {
		// Load-more leaves refreshSeq unchanged, so its reply still counts unless a refresh starts
		// before it arrives.
		refreshMode = 1;
		// Pages are 10 rows; a failed page undoes the increment, an empty one does not.
		offset += 10;
		requestData();
	}

	/** 发送请求 */
	private void requestData() {
		// If offline, the refresh or loading indicator is stopped here.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			networkErrorView.setVisibility(View.GONE);
			Map<String, String> param = new HashMap<>();
			// The offset is sent as a decimal string. queryParameters is added only for a
			// non-empty keyword, so an empty keyword means an unfiltered list.
			param.put("offset",offset+"");
			//订单状态 已派车
			param.put("orderStatus", "DISPACHED");
			//查询关键词
			if(!TextUtils.isEmpty(keyword)){
				param.put("queryParameters",keyword);
			}
			RequestTask t = new RequestTask(getActivity(), null);
			/**
			 * 设置请求模式
			 */
			t.setRequestMode(2);
			/**
			 * 设置请求回调接口
			 */
			final int mode = refreshMode;
			// Copied into final locals because a later onLoad can change refreshMode and a later
			// onRefresh raises refreshSeq before this reply comes.
			final int seq = refreshSeq;
			t.setCallback(new RequestTask.RequestCallback() {
				@Override
				public void onResult(Map<String, Object> result, Map<String, String> resultMap) {
					// A reply sent before the latest refresh is dropped; a load-more's footer is stopped.
					if (seq != refreshSeq) {
						if (mode == 1) {
							refreshLayout.setLoading(false);
						}
						return;
					}
					// Restores the mode of the request being answered, since a load-more started
					// after it may have left refreshMode at 1. onResult and hideRefreshing branch
					// on this field.
					refreshMode = mode;
					NewRentSingleSentCarFragment.this.onResult(result, resultMap);
				}
			});
			t.execute(CarEasyApiConstants.pageOnlineCarOrderUrl, param);
		} else {
			networkErrorView.setVisibility(View.VISIBLE);
			// Offline, a load-more takes back its offset step so that the next try asks for the
			// same page. No reply arrives, so pendingRefresh stays as it was.
			if (refreshMode == 1) {
				offset -= 10;
			}
			hideRefreshing();
		}
	}

	/** 设定指定的chils显示 */
	private void setListVisibility(boolean isError) {
		// With true, the refresh container is hidden too, so the pull gesture is unavailable until
		// onRefresh calls this with false.
		emptyView.setVisibility(isError ? View.VISIBLE : View.GONE);
		listView.setVisibility(isError ? View.GONE : View.VISIBLE);
		refreshLayout.setVisibility(isError ? View.GONE : View.VISIBLE);
	}
	/**请求回调 */
	@Override
	public void onResult(Map<String, Object> result, Map<String, String> resultMap) {
		//检查Fragment是否与Activity分离
		if(!isAdded()){
			// A reply can arrive after detaching. Returning here avoids getString and getActivity
			// calls with no activity attached.
			return;
		}
		//首次请求已返回
		pendingRefresh = false;
		//请求成功查看返回结果是否成功
		String resultCode = (String) result.get("result");
		// pendingRefresh has already been cleared for every reply that gets past the detach check,
		// failures included, so a failed first load is not retried on the next visible change. A
		// missing or empty result code goes to the last branch.
		if(!TextUtils.isEmpty(resultCode)){
			if(resultCode.equals("success")){
				//成功返回正确的数据
				List<NewRentDiaoduBean> bean = JsonUtils.fromJson(
						JsonUtils.toMap(result.get("model").toString()).get("list").toString(),
						new TypeToken<List<NewRentDiaoduBean>>() {
						});
				// The list is read from the model value under the key list. A non-empty page
				// replaces contentList on refresh and is appended on load-more.
				if(bean != null && bean.size() != 0){
					if (refreshMode == 2) {
						contentList.clear();
						contentList.addAll(bean);
					} else if(refreshMode == 1){
						contentList.addAll(bean);
					}
					adapter.notifyDataSetChanged();
				}else {
					// An empty page clears the list on a refresh. On a load-more it only shows a
					// toast and keeps the advanced offset.
					if (refreshMode == 2) {
						contentList.clear();
						adapter.notifyDataSetChanged();
					} else {
						showToast(getString(R.string.no_data));
					}
				}
				//数据处理完成 判定数据是否为空 是否显示空布局
				if(contentList == null || contentList.size() == 0){
					// This is reached after a refresh that brought nothing, or when the list was
					// already empty, and the placeholder replaces the list.
					setListVisibility(true);
				}
				hideRefreshing();
			}else if(refreshMode == 1){
				//已经没有更多数据的标记
				CommonUtils.showToast(getActivity(), getString(R.string.notdatemore));
				// A failed load-more gives back its offset step and keeps the rows already shown,
				// so the same page can be loaded again.
				offset -= 10;
				hideRefreshing();
				setListVisibility(false);
			}else {
				//首次加载  刷新 搜索 过程没有数据 不显示列表
				CommonUtils.showToast(getActivity(), result.get("message").toString());
				// A failed refresh or search shows the server's message and the placeholder.
				// contentList keeps its old rows, which are only hidden.
				hideRefreshing();
				setListVisibility(true);
			}
		}else{
			CommonUtils.showToast(getActivity(), getString(R.string.system_error));
			// With no result code, a load-more still gets its offset step back, and both modes end
			// on the placeholder.
			if (refreshMode == 1) {
				offset -= 10;
			}
			hideRefreshing();
			//没有数据 显示异常
			setListVisibility(true);
		}

	}
	/** 停止刷新与加载 */
	private void hideRefreshing(){
		// Only the indicator of the current mode is stopped. With refreshMode still at -1, neither
		// is touched.
		if (refreshMode == 2) {
			refreshLayout.setRefreshing(false);
		}
		if(refreshMode == 1){
			refreshLayout.setLoading(false);
		}
	}

	//点击事件监听
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.search_clear) {
			// Empty text triggers afterTextChanged, which clears the keyword and reloads the
			// unfiltered list.
			searchInput.setText("");
		} else if (i == R.id.search) {
			performSearch();
		}
	}
	/**列表点击事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}


}
