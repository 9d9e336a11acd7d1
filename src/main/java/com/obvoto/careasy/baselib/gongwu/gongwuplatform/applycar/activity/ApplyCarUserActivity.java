/*
 * Lets the user pick people for a car request from a server-fetched list, with a search filter,
 * single taps and a select-all, both capped at 30. The static list and callback set by the two
 * start methods carry the caller's earlier picks in, and `confirmSelection` sends the final picks
 * back out. `reloadUserList` → `requestUserList` → `onResult` fills `userList`, re-ticks known
 * picks and calls `refreshSelectedCount`, which recomputes the header count, the select-all icon
 * and `chosenUsers`. New inside people come back from picker screens under request code 7 and are
 * posted to the server. New outside people come from the add dialog or from
 * `AddCustomUserActivity` (request code 8). Each successful add reloads the list, and EventBus
 * events from other screens adjust the ticks or trigger a reload.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.UseCarPersonAdapter2;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseUserFilterFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ConfirmAddMoreUserEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeleteUserEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请用车 > 选择用车人
 */
public class ApplyCarUserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

	/**
	 * Built over the same `userList` object in `initAdapter`, so list changes here show after
	 * `notifyDataSetChanged`; its filter backs the search box.
	 */
	private UseCarPersonAdapter2 adapter;

	/**
	 * Holds the fetched rows; each row's selected flag is the tick state that the count,
	 * select-all and confirm logic all read.
	 */
	private List<UseCarPersonBean> userList = new ArrayList<>();

	/**
	 * Set by `start`/`startWithSupplement` before launch; `markPreselectedUsers` ticks rows whose
	 * ownPeopleId matches, and `confirmSelection` clears and refills this same object with the
	 * final picks.
	 */
	private static List<UseCarPersonBean> preselectedUsers;

	/**
	 * Set by the start methods and invoked once in `confirmSelection` with the picked rows and
	 * their joined names.
	 */
	private static UseCarPersonUtil.DataReturnInterface selectCallback;

	private LinearLayout emptyView;

	private ListView listView;

	private RefreshLayout refreshLayout;

	// 加载方式，1，加载更多；2,刷新
	private int loadMode = -1;

	private int pageIndex = 0;

	// 搜索输入框
	private ContainsEmojiEditText searchEdit;

	private ImageButton searchClearButton;

	// 新增的外部人员id
	private String selectedOwnPeopleId;

	/**
	 * Outside the supplement flow, this picks which entry row (help-other or inside) `initView`
	 * shows.
	 */
	private boolean isHelpOther = false;    // 是否是帮他人预约

	/**
	 * Hides the outside-person row and, on the main platform, adds `isInnerUseCarPerson=YES` to
	 * the list request.
	 */
	private boolean isHoliday = false;

	/**
	 * Decides whether the inside row opens `SearchMoreApplyerActivity` (which gets
	 * `bottomSelectedList`) or `SelectMoreApplyerActivity`.
	 */
	private boolean isShowCarPerson = false;

	/**
	 * Recomputed by `refreshSelectedCount` and reset by the select-all handler; a tap that would
	 * tick a row is refused once this reaches 30.
	 */
	private int selectedCount = 0;      // 选中的人数

	/**
	 * Row count from the last recount; select-all is refused when it exceeds 30.
	 */
	private int totalCount = 0;         // 总人数

	private TextView totalNumText;

	/**
	 * True when every row is ticked; the select-all handler reads it to decide between ticking all
	 * and clearing all.
	 */
	private boolean allSelected = false; // 是否全选

	private ImageView selectAllIcon;

	/**
	 * Replaced by the list returned under request code 7; when no new outside id is pending,
	 * `onResult` moves rows whose userId matches an entry here to the top and ticks them.
	 */
	private ArrayList<SelectApplyerBottomBean> bottomSelectedList = new ArrayList<SelectApplyerBottomBean>();

	/**
	 * Turns on the supplement layout in `initView` and the looser phone rules in the add dialog,
	 * unless `isCarRegistration` is set.
	 */
	private boolean isSupplement = false;

	/**可以使用内部用车人*/
	private boolean isSupplementThis = false;

    /**工务车登记添加用车人*/
    private boolean isCarRegistration = false;

	/**
	 * 设置外部企业的信息
 	 */
	private String customId;

	/**
	 * Passed to `AddCustomUserActivity` along with `customId`; the help-other row refuses to open
	 * when `customId` is empty.
	 */
	private String customName;

	/**
	 * Plain entry point: both supplement flags are sent as false, and no registration extra is
	 * sent, so `initData` reads it as false.
	 */
	public static void start(Context context, List<UseCarPersonBean> list,
                             UseCarPersonUtil.DataReturnInterface dataCallback, boolean isHelpOther,
                             String customId,final String customName, boolean isHoliday, boolean isShowCarPerson) {
		preselectedUsers = list;
		selectCallback = dataCallback;
		Intent intent = new Intent(context, ApplyCarUserActivity.class);
		intent.putExtra("mIsHelpOther", isHelpOther);
		intent.putExtra("mIsHoliday", isHoliday);
		intent.putExtra("mIsShowCarPerson", isShowCarPerson);
		intent.putExtra("mIsSupplentment", false);
		intent.putExtra("mIsSupplentmentThis", false);
		intent.putExtra("mCustomId", customId);
		intent.putExtra("mCustomName", customName);
		context.startActivity(intent);
	}

	/**
	 * Supplement entry point, which also passes the inside/outside supplement choice and the
	 * registration flag.
	 */
	public static void startWithSupplement(Context context, List<UseCarPersonBean> list,
                                           UseCarPersonUtil.DataReturnInterface dataCallback, boolean isHelpOther, String customId,
                                           String customName, boolean isHoliday, boolean isShowCarPerson,
                                           boolean isSupplementment,boolean isSupplementmentThis,final boolean isCarRegistration) {
		preselectedUsers = list;
		selectCallback = dataCallback;
		Intent intent = new Intent(context, ApplyCarUserActivity.class);
		intent.putExtra("mIsHelpOther", isHelpOther);
		intent.putExtra("mIsHoliday", isHoliday);
		intent.putExtra("mIsShowCarPerson", isShowCarPerson);
		intent.putExtra("mIsSupplentment", isSupplementment);
		intent.putExtra("mIsSupplentmentThis", isSupplementmentThis);
        intent.putExtra("isCarRegistration", isCarRegistration);
		intent.putExtra("mCustomId", customId);
		intent.putExtra("mCustomName", customName);
		context.startActivity(intent);
	}

	/**
	 * The layout must be set before `initData`, because `initView` looks up views. `initAdapter`
	 * needs `listView`, `reloadUserList` needs `refreshLayout`, and listeners attach to views that
	 * already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_apply_car_user);
		initData();
		initActionBar();
		initData();
		initAdapter();
		reloadUserList();
		initListener();
		EventBus.getDefault().register(this);
	}

	/**
	 * Another screen changed the ticks on these shared row objects, so only the count and icon
	 * need recomputing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(ChooseUserFilterFinishEvent event) {
		if(event != null) {
			refreshSelectedCount();
		}
	}

	/**
	 * A person was deleted elsewhere, so the list is fetched again from the server.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(DeleteUserEvent event) {
		if(event != null) {
			reloadUserList();
		}
	}


	/**
	 * Replaces the ticks with the event's list: all rows are cleared, then each row whose
	 * ownPeopleId matches an event entry is ticked; ids not in `userList` are skipped.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(ConfirmAddMoreUserEvent event) {
		if(event != null) {
			ArrayList<UseCarPersonBean> myBottomSelectedList = event.getMyBottomSelectedList();
			if(myBottomSelectedList != null) {
				for(int j =0; j < userList.size(); j++){
					userList.get(j).setSelected(false);
				}

				for(int i= 0; i < myBottomSelectedList.size(); i++) {
					String userId = myBottomSelectedList.get(i).getOwnPeopleId();
					for(int j =0; j < userList.size(); j++){
						UseCarPersonBean userPersonBean = userList.get(j);
						if(userPersonBean.getOwnPeopleId().equals(userId)){
							userPersonBean.setSelected(true);
							break;
						}
					}
				}
			}

			adapter.notifyDataSetChanged();
			if(userList != null && userList.size() != 0){
				showEmptyView(false);
			} else {
				showEmptyView(true);
			}
			refreshSelectedCount();
			finishLoading();
		}
	}

	/**
	 * Pairs with the register call in `onCreate`, so this screen stops receiving events once
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	private void initListener() {
		searchClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text also fires `afterTextChanged`, which hides this button.
				searchEdit.setText("");
				if (adapter != null && adapter.getFilter() != null) {
					adapter.getFilter().filter("");
				}
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On the keyboard search action, an empty key shows a hint instead of filtering;
				// returning true consumes the action, and other actions fall through.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchKey = StringDefaults.orEmpty(searchEdit.getText().toString().trim());
					if (TextUtils.isEmpty(searchKey)) {
						showToast(R.string.bus_search_null_hint);
					} else {
						if (adapter != null && adapter.getFilter() != null) {
							adapter.getFilter().filter(searchKey);
						}
					}
					return true;
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text resets the filter so the full list shows again; any text shows the
				// clear button, but filtering waits for the search action.
				if (TextUtils.isEmpty(s.toString())) {
					searchClearButton.setVisibility(View.GONE);
					if (adapter != null && adapter.getFilter() != null) {
						adapter.getFilter().filter("");
					}
				} else {
					searchClearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Enforces the 30 cap on new ticks only. With 30 ticked, tapping an unticked row
				// shows a toast and does nothing, while tapping a ticked row unticks it to 29.
				if (userList != null && userList.size() != 0) {
					if (!userList.get(position).isSelected() && selectedCount >= 30) {
						showToast(getString(R.string.choose_userperson_max));
						return;
					}
				} else {
					return;
				}

				if (userList != null && userList.size() != 0) {
					for (int i = 0; i < userList.size(); i++) {
						if (i == position) {
							// 取反

							userList.get(i).setSelected(!userList.get(position).isSelected());

							break;
						}
					}
				} else {
					return;
				}
				// Recounting before the redraw keeps the header number and select-all icon in step
				// with the toggled row.
				refreshSelectedCount();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		/**
		 * 全选事件
		 */
		selectAllIcon.setOnClickListener(new View.OnClickListener() {
			// With 31 rows, select-all only shows the max toast and changes nothing. With 25 rows,
			// it ticks all 25 and the header shows 25. Clearing leaves `selectedCount` at the 0
			// set at the top.
			@Override
			public void onClick(View v) {
				//设置标识的选择状态
				selectedCount = 0;

				// 点击前的选择状态
				if (!allSelected) {
					if (totalCount > 30) {
						showToast(getString(R.string.choose_userperson_max));
					} else {
						if (userList != null && userList.size() != 0) {
							for (int i = 0; i < userList.size(); i++) {
								userList.get(i).setSelected(true);
								selectedCount++;
							}
							chosenUsers.clear();
							chosenUsers.addAll(userList);
						}
						selectAllIcon.setImageResource(R.drawable.choose_checkbox_selected);
						allSelected = true;
						totalNumText.setText(selectedCount + getResources().getString(R.string.person));
					}

                } else {
					if (userList != null && userList.size() != 0) {
						for (int i = 0; i < userList.size(); i++) {
							userList.get(i).setSelected(false);
						}
						chosenUsers.clear();
					}
					selectAllIcon.setImageResource(R.drawable.choose_checkbox);
					allSelected = false;
					totalNumText.setText(selectedCount + getResources().getString(R.string.person));
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		});

		/**
		 * 总人数
		 */
		totalNumText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Gathers the ticked rows in list order and opens `TotalUserActivity` with them;
				// with nothing ticked, the tap does nothing.
				ArrayList<UseCarPersonBean> selectedCarList = new ArrayList<>();
				if (userList != null && userList.size() != 0) {
					for (int i = 0; i < userList.size(); i++) {
						UseCarPersonBean soleBean = userList.get(i);
						if (soleBean.isSelected()) {
							selectedCarList.add(soleBean);
						}
					}
				}

				if (selectedCarList.size() != 0) {
					Intent intent = new Intent(ApplyCarUserActivity.this, TotalUserActivity.class);
					intent.putExtra("list", selectedCarList);
					startActivity(intent);
				}
			}
		});


	}

	/**
	 * Rebuilt by `refreshSelectedCount` and added to by `onResult`; `markPreselectedUsers`
	 * re-ticks fetched rows matching these by ownPeopleId, so ticks made before a reload carry
	 * over to the new rows.
	 */
	private List<UseCarPersonBean> chosenUsers = new ArrayList<>();

	/**
	 * Reads the launch flags, each boolean defaulting to false, then builds the views, which
	 * depend on those flags.
	 */
	private void initData() {
		Intent intent = getIntent();
		if(intent != null){
			customId = intent.getStringExtra("mCustomId");
			customName = intent.getStringExtra("mCustomName");
			isHelpOther = intent.getBooleanExtra("mIsHelpOther", false);
			isHoliday = intent.getBooleanExtra("mIsHoliday", false);
			isShowCarPerson = intent.getBooleanExtra("mIsShowCarPerson", false);
			isSupplement = intent.getBooleanExtra("mIsSupplentment", false);
			isSupplementThis = intent.getBooleanExtra("mIsSupplentmentThis", false);
            isCarRegistration = intent.getBooleanExtra("isCarRegistration", false);
			initView();
		}
	}


	/**
	 * 初始化Actionbar
	 */
	private void initActionBar() {
		// The right-hand title is wired to the add dialog but starts hidden; the back button just
		// closes the screen without calling back.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.action_bar_back_title);
			((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
					.setText(getResources().getString(R.string.personnel_selection));
			TextView rightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
			rightTitle.setText(getString(R.string.add));
			rightTitle.setOnClickListener(this);
			rightTitle.setVisibility(View.GONE);
			((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}


	/**
	 * 初始化View
	 */
	private void initView() {
		// 初始化全选文案
		selectAllIcon = (ImageView) findViewById(R.id.iv_choose_all);
		totalNumText = (TextView) findViewById(R.id.tv_total_num);
		RelativeLayout rl_supplement_outside = (RelativeLayout) findViewById(R.id.rl_help_other);
		RelativeLayout rl_supplement_inside = (RelativeLayout) findViewById(R.id.rl_inside);
		RelativeLayout rl_outside = (RelativeLayout) findViewById(R.id.rl_outside);
		rl_supplement_outside.setOnClickListener(this);
		rl_supplement_inside.setOnClickListener(this);
		rl_outside.setOnClickListener(this);

		// In supplement mode, `isSupplementThis` chooses between the inside row and the help-other
		// row, and the outside row always shows. Otherwise `isHelpOther` chooses, and a holiday
		// request hides the outside row.
		if(isSupplement){//从手动补录过来
			if(isSupplementThis){//手动补录内部
				rl_supplement_inside.setVisibility(View.VISIBLE);
				rl_supplement_outside.setVisibility(View.GONE);

				rl_outside.setVisibility(View.VISIBLE);
			}else{//手动补录外部
				rl_supplement_inside.setVisibility(View.GONE);
				rl_supplement_outside.setVisibility(View.VISIBLE);

				rl_outside.setVisibility(View.VISIBLE);
			}
		}else{
			if (isHelpOther) {
				rl_supplement_outside.setVisibility(View.VISIBLE);
				rl_supplement_inside.setVisibility(View.GONE);

				if(isHoliday) {
					rl_outside.setVisibility(View.GONE);
				} else {
					rl_outside.setVisibility(View.VISIBLE);
				}

			} else {
				rl_supplement_inside.setVisibility(View.VISIBLE);
				rl_supplement_outside.setVisibility(View.GONE);

				if(isHoliday) {
					rl_outside.setVisibility(View.GONE);
				} else {
					rl_outside.setVisibility(View.VISIBLE);
				}
			}
		}

		searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
		searchClearButton = (ImageButton) findViewById(R.id.search_clear);
		BigButton sureBtn = (BigButton) findViewById(R.id.text_sure);
		sureBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
		refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
				R.color.color_bule3);
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * The adapter shares the `userList` instance, so `userList` must be filled in place rather
	 * than reassigned while the screen is live.
	 */
	private void initAdapter() {
		adapter = new UseCarPersonAdapter2(this, userList);
		listView.setAdapter(adapter);
	}

	/**
	 * 获取常用用车人列表
	 */
	private void requestUserList() {
		// Results come back to this activity's `onResult`. The main platform uses the personal
		// list URL (with the inner-person flag on holidays), other builds use the general list
		// URL.
		RequestTask requestTask = new RequestTask(this, null);
		requestTask.setRequestType(2);
		requestTask.setCallback(this);
		if (CommonUtils.isMainPlatform()) {
			if(isHoliday){//如果是节假日分配车辆
				Map<String, String> params = new HashMap<>();
				params.put("isInnerUseCarPerson", "YES");
				requestTask.execute(CarEasyApiConstants.myOwnPeopleUrl, params);
			}else{
				requestTask.execute(CarEasyApiConstants.myOwnPeopleUrl);
			}
		} else {
			requestTask.execute(CarEasyApiConstants.ownPeopleListUrl);
		}
	}


	/**
	 * 服务器交互信息
	 */
	@Override
	public void onResult(Map<String, Object> resMap, Map<String, String> status) {
		// Acts only on a "success" result, reading `ownPeopleList` from the `model` JSON.
		// `loadMode` 2 replaces the rows and 1 appends them. An empty answer on refresh clears the
		// list and shows the empty view, otherwise it shows a no-data toast. Any exception, such
		// as a missing key, ends in a data-error toast.
		try {
			if ("success".equals(resMap.get("result").toString())) {
				Map<String, Object> result = JsonUtils.parseMap(resMap.get("model").toString());
				List<UseCarPersonBean> temList = JsonUtils.fromJson(result.get("ownPeopleList").toString(), new TypeToken<List<UseCarPersonBean>>() {
				});
				if (temList != null && temList.size() != 0) {
					if (loadMode == 2) {
						userList.clear();
						userList.addAll(temList);
					} else if (loadMode == 1) {
						userList.addAll(temList);
					}
				} else {
					if (loadMode == 2) {
						userList.clear();
						showEmptyView(true);
					} else {
						showToast(getString(R.string.no_data));
					}
				}

				// A freshly added outside person is ticked by id. Otherwise rows matching the
				// picker's list are lifted to the top and ticked: bottom list [B] over rows
				// [A,B,C] gives [B,A,C] with B ticked.
				if(!JsonUtils.isEmpty(selectedOwnPeopleId)){
					for (int i = 0; i < userList.size(); i++) {
						if (selectedOwnPeopleId.equals(userList.get(i).getOwnPeopleId())) {
							userList.get(i).setSelected(true);
							chosenUsers.add(userList.get(i));
							break;
						}
					}
				}else{
					for(int i=0; i<bottomSelectedList.size(); i++) {
						for (int j = 0; j < userList.size(); j++) {
							if (bottomSelectedList.get(i).getUserId().equals(userList.get(j).getUserId())) {
								UseCarPersonBean soleBean = userList.get(j);
								userList.remove(soleBean);
								soleBean.setSelected(true);
								userList.add(0, soleBean);
								chosenUsers.add(soleBean);
							}
						}
					}
				}

				// Gives the adapter's filter the refreshed source so later searches see the new
				// rows.
				if(adapter != null){
					adapter.setSourceList(userList);
				}
				// Caller picks and earlier ticks are reapplied before the redraw; then the view
				// switches between list and empty state, the count is recomputed and the spinner
				// stops.
				markPreselectedUsers();
				adapter.notifyDataSetChanged();
				if(userList != null && userList.size() != 0){
					showEmptyView(false);
				} else {
					showEmptyView(true);
				}
				refreshSelectedCount();
				finishLoading();
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.data_exception));
		}

	}

	/**
	 * Derives count, icon and `chosenUsers` from the rows' flags alone: 3 of 3 ticked gives a
	 * checked icon, 2 of 3 an unchecked one.
	 */
	private void refreshSelectedCount(){
		selectedCount = 0;
		chosenUsers.clear();
		if (userList != null && userList.size() != 0) {
			totalCount = userList.size();
			for (int i = 0; i < userList.size(); i++) {
				if (userList.get(i).isSelected()) {
					selectedCount++;
					// chosenUsers is rebuilt on each recount, so it holds each ticked person once
					// and an unticked person is dropped.
					chosenUsers.add(userList.get(i));
				}
			}
		}
		if (selectedCount == totalCount) {
			selectAllIcon.setImageResource(R.drawable.choose_checkbox_selected);
			allSelected = true;
		} else {
			selectAllIcon.setImageResource(R.drawable.choose_checkbox);
			allSelected = false;
		}
		totalNumText.setText(selectedCount + getResources().getString(R.string.person));
	}

	/**
	 * 已选择用车人ID
	 */
	private void markPreselectedUsers() {
		// Only adds ticks, never removes them; ids with no matching row are ignored.
		if (preselectedUsers != null) {
			for (int i = 0; i < preselectedUsers.size(); i++) {
				String userId = preselectedUsers.get(i).getOwnPeopleId();
				for(int j =0; j < userList.size(); j++){
					UseCarPersonBean userPersonBean = userList.get(j);
					if(userPersonBean.getOwnPeopleId().equals(userId)){
						userPersonBean.setSelected(true);
						break;
					}
				}
			}
		} else {
			Log.i(ApplyCarUserActivity.class.getSimpleName(), "mListDataSelected is null");
		}
		if(chosenUsers.size() != 0){
			for(int i =0; i < chosenUsers.size(); i++){
				String userId = chosenUsers.get(i).getOwnPeopleId();
				for(int j =0; j < userList.size(); j++){
					UseCarPersonBean userPersonBean = userList.get(j);
					if(userPersonBean.getOwnPeopleId().equals(userId)){
						userPersonBean.setSelected(true);
						break;
					}
				}
			}
		}

	}

	/**
	 * The list and its refresh container are hidden together so the empty view takes their place.
	 */
	private void showEmptyView(boolean empty){
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/**
	 * 停止刷新或加载动画
	 */
	private void finishLoading() {
		// Stops the spinner or the load-more footer, whichever one the current `loadMode` started.
		if (loadMode == 2) {
			refreshLayout.setRefreshing(false);
		}
		if (loadMode == 1) {
			refreshLayout.setLoading(false);
		}
	}

	/**
	 * The spinner is posted so it runs once the layout is ready, while the request is sent
	 * straight away.
	 */
	private void reloadUserList() {
		loadMode = 2;
		pageIndex = 0;
		refreshLayout.post(new Thread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		}));
		requestUserList();
	}

	/**
	 * Clearing the search text resets the filter through the text watcher, so the refreshed rows
	 * show unfiltered.
	 */
	@Override
	public void onRefresh() {
		searchEdit.setText("");
		loadMode = 2;
		pageIndex = 0;
		refreshLayout.post(new Thread(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				requestUserList();
			}
		}));
	}

	@Override
	public void onLoad() {

	}

	/**
	 * Dispatches on view id between confirm, the add dialog, the inside pickers and the
	 * outside-company screen.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.text_sure) {
			confirmSelection();

		} else if (i == R.id.acitionbar_right_title) {
			showAddUserDialog();

		} else if (i == R.id.rl_inside) {
			// Both pickers return under request code 7. The pending outside id is cleared so the
			// next `onResult` uses the picker list path instead.
			if (isShowCarPerson) {
				Intent intent = new Intent(this, SearchMoreApplyerActivity.class);
				intent.putExtra("isChooseUser", true);
				intent.putExtra("mIsShowCarPerson", isShowCarPerson);
				intent.putExtra("list", bottomSelectedList);
				startActivityForResult(intent, 7);
			} else {
				Intent intent2 = new Intent(this, SelectMoreApplyerActivity.class);
				intent2.putExtra("chooseUser", true);
				startActivityForResult(intent2, 7);
			}
			selectedOwnPeopleId = "";
		} else if (i == R.id.rl_outside) {
			showAddUserDialog();
		} else if (i == R.id.rl_help_other) {
			// An outside-company person can only be added once a company id was passed in; the
			// form returns under request code 8.
			if (!JsonUtils.isEmpty(customId)) {
				Intent intent = new Intent(this, AddCustomUserActivity.class);
				intent.putExtra("customId", customId);
				intent.putExtra("customName", customName);
				startActivityForResult(intent, 8);
			} else {
				showToast(R.string.please_choose_custom_company);
			}

		}
	}

	/**
	 * The result code is not checked, so any returned intent is processed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The returned picks are stored, sent as `ownPeopleListJson` to the bulk-add URL (V2 off
		// the main platform) and, on success, the list reloads, so these rows are lifted and
		// ticked. The server message is toasted either way.
		if (requestCode == 7) {
			if (intent != null) {
				bottomSelectedList = (ArrayList<SelectApplyerBottomBean>) intent.getSerializableExtra("list");
				if (bottomSelectedList != null && bottomSelectedList.size() != 0) {
					String str = CarJsonBuilder.buildApplyerListJson(bottomSelectedList);
					Map<String, String> params = new HashMap<>();
					params.put("ownPeopleListJson", str);
					RequestTask requestTask = new RequestTask(this, null);
					requestTask.setRequestType(0);
					requestTask.setCallback(new RequestTask.RequestCallback() {

						@Override
						public void onResult(Map<String, Object> resMap, Map<String, String> status) {
							try {
								if ("success".equals(resMap.get("result").toString())) {
									reloadUserList();
								}
								String message = resMap.get("message").toString();
								showToast(message);
							} catch (Exception e) {
								e.printStackTrace();
								showToast(getString(R.string.data_exception));
							}

						}
					});
					if (CommonUtils.isMainPlatform()) {
						requestTask.execute(CarEasyApiConstants.doAddOwnMultiPeopleUrl, params);
					} else {
						requestTask.execute(CarEasyApiConstants.doAddOwnMultiPeopleV2Url, params);
					}
				}
			}

		} else if (requestCode == 8) {
			if (intent != null) {
				String userRealName = intent.getStringExtra("userRealName");
				String userPhone = intent.getStringExtra("userPhone");
				String userDuty = intent.getStringExtra("userDuty");
				Map<String, String> param = new HashMap<>();
				param.put("userRealName", userRealName);
				param.put("userPhone", userPhone);
				param.put("userDuty", userDuty);
				param.put("ownType", "OUTSIDE");
				RequestTask requestTask_two = new RequestTask(this, null);
				requestTask_two.setRequestType(0);
				requestTask_two.setCallback(new RequestTask.RequestCallback() {

					@Override
					public void onResult(Map<String, Object> recMap, Map<String, String> status) {
						try {
							if ("success".equals(recMap.get("result").toString())) {
								Map<String, Object> userMap = JsonUtils.parseObjectMap(recMap.get("model").toString());
								selectedOwnPeopleId = (String) userMap.get("ownPeopleId");
								reloadUserList();
							}
							String message = recMap.get("message").toString();
							showToast(message);
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.data_exception));
						}
					}
				});
				if (!CommonUtils.isMainPlatform()) {
					requestTask_two.execute(CarEasyApiConstants.doAddOwnPeopleUrl, param);
				}
			}
		}

	}

	/**
	 * 添加用车人
	 */
	private void showAddUserDialog() {
		// Builds the add-person dialog; the dialog stays open until cancel or a successful submit.
		View addView = View.inflate(this, R.layout.car_easy_add_use_car_person, null);
		final Dialog dialog = CommonUtils.showCustomDialog(this, addView, 1f, 0.5f);
		Button addCancel = (Button) addView.findViewById(R.id.add_cancel);
		Button addSure = (Button) addView.findViewById(R.id.add_sure);
		final ImageView startImage = (ImageView) addView.findViewById(R.id.iv_start);
		final EditText personName = (EditText) addView.findViewById(R.id.name);
		final EditText personPhone = (EditText) addView.findViewById(R.id.phone);
		final EditText jobPosition = (EditText) addView.findViewById(R.id.job_position);

		// For a supplement that is not a registration, off the main platform, the phone field
		// takes only digits and '-', up to 13 characters, so landline numbers fit.
		if (!isCarRegistration && isSupplement && !CommonUtils.isMainPlatform()) {
			personPhone.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
			personPhone.setHint(R.string.supplement_user_phone);
			personPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
		}

		// Shows the required-marker next to the phone field only off the main platform, where the
		// phone is checked.
		if (CommonUtils.isMainPlatform()) {
			startImage.setVisibility(View.INVISIBLE);
		} else {
			startImage.setVisibility(View.VISIBLE);
		}

		addCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		addSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = personName.getText().toString().trim();
				String userPhone = personPhone.getText().toString().trim();

				// The name is always required. Off the main platform a phone is also required, and
				// the message depends on whether this is a plain or a registration add versus a
				// supplement.
				if (TextUtils.isEmpty(userName)) {
					showToast(getString(R.string.use_car_person_name_required));
					return;
				} else if (!CommonUtils.isMainPlatform() && TextUtils.isEmpty(userPhone)) {
					if (isCarRegistration || !isSupplement) {
						showToast(getString(R.string.use_car_person_add_hint_two));
					} else {
						showToast(getString(R.string.supplement_user_phone));
					}
					return;
				}
				String userDuty = jobPosition.getText().toString().trim();

				// Off the main platform, a supplement that is not a registration accepts a mobile
				// or landline number, other cases need a mobile number; the main platform submits
				// without checking the phone.
				if (!CommonUtils.isMainPlatform()) {
					if (!isCarRegistration && isSupplement) {
						if (JsonUtils.isMobileNumber(userPhone) || JsonUtils.isLandlineNumber(userPhone)) {
							submitOutsideUser(userName, userPhone, userDuty, dialog);
						} else {
							showToast(getString(R.string.supplement_user_phone_error));
						}
					} else {
						if (JsonUtils.isMobileNumber(userPhone)) {
							submitOutsideUser(userName, userPhone, userDuty, dialog);
						} else {
							showToast(getString(R.string.personphonestrerror));
						}
					}
				} else {
					submitOutsideUser(userName, userPhone, userDuty, dialog);
				}
			}
		});
	}

	/**
	 * 提交外部人员
	 *
	 * @param userName
	 * @param userPhone
	 * @param dialog
	 */
	private void submitOutsideUser(String userName, String userPhone, String userDuty, final Dialog dialog) {
		// Posts the person as OUTSIDE. On success it stores the returned id, reloads so that row
		// gets ticked and closes the dialog; on failure the dialog stays open. The server message
		// is toasted either way.
		Map<String, String> param = new HashMap<>();
		param.put("userRealName", userName);
		param.put("userPhone", userPhone);
		param.put("userDuty", userDuty);
		param.put("ownType", "OUTSIDE");
		RequestTask requestTask_two = new RequestTask(this, null);
		requestTask_two.setRequestType(0);
		requestTask_two.setCallback(new RequestTask.RequestCallback() {

			@Override
			public void onResult(Map<String, Object> recMap, Map<String, String> status) {
				try {
					if ("success".equals(recMap.get("result").toString())) {
						Map<String, Object> userMap = JsonUtils.parseObjectMap(recMap.get("model").toString());
						selectedOwnPeopleId = (String) userMap.get("ownPeopleId");
						reloadUserList();
						dialog.dismiss();
					}
					String message = recMap.get("message").toString();
					showToast(message);
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		});
		// The main platform adds to the user's own list, other builds use the general add URL.
		if (CommonUtils.isMainPlatform()) {
			requestTask_two.execute(CarEasyApiConstants.doAddMyOwnPeopleUrl, param);
		} else {
			requestTask_two.execute(CarEasyApiConstants.doAddOwnPeopleUrl, param);
		}
	}


	/**
	 * 退出页面，刷新列表
	 */
	private void confirmSelection() {
		// Reuses the caller's list object when there is one, so the caller sees the new picks in
		// it, and collects ticked rows in list order.
		if (preselectedUsers == null) {
			preselectedUsers = new ArrayList<>();
		} else {
			preselectedUsers.clear();
		}
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < userList.size(); i++) {
			UseCarPersonBean soleBean = userList.get(i);
			if (soleBean.isSelected()) {
				preselectedUsers.add(soleBean);
				builder.append(soleBean.getUserRealName() + "  ");
			}
		}

		// Names are joined with two spaces and the last character is cut: picks A and B give "A  B
		// ". An empty selection skips the cut and passes "".
		String text = builder.toString();
		if (text.length() > 1) {
			text = text.substring(0, text.length() - 1);
		}
		// The callback runs before the screen closes and relies on a start method having set it.
		selectCallback.onPersonsSelected(preselectedUsers, text);

		userList = null;
		finish();
	}

}
