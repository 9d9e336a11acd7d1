/*
 * Runs the screen where a driver fills in or edits a subsidy reimbursement made of fee rows, each
 * with a day count and, for car-linked fees, a car. On create it reads the launch extras, binds
 * views and always requests the fee templates, whose response fills availableFeeNames. When an
 * applyId was passed it also loads the saved apply and rebuilds the rows; otherwise the list
 * starts empty. Rows are added from availableFeeNames by copying a template and removed through a
 * swipe menu. The total (unit value × days) is recomputed on DayChangeEvent and after each
 * deletion, and it enables or disables submit. Submit validates the rows, builds a JSON array and
 * posts it to the add or update URL.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.SubsidyAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.DayChangeEvent;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;
import com.obvoto.careasy.reimbursement.bean.SelectCarBean;
import com.obvoto.careasy.reimbursement.calc.FeeCalculator;
import com.obvoto.careasy.view.swipemenu.SwipeMenu;
import com.obvoto.careasy.view.swipemenu.SwipeMenuContainer;
import com.obvoto.careasy.view.swipemenu.SwipeMenuCreator;
import com.obvoto.careasy.view.swipemenu.SwipeMenuItem;
import com.obvoto.careasy.view.swipemenu.SwipeMenuListView;
import com.obvoto.careasy.view.swipemenu.SwipeTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for back, add, void and submit, and is the request callback for the
 * fee-template response; the detail, void and submit requests use their own anonymous callbacks.
 */
public class SubsidieReimburseActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {
	private View headerView, footerView;
	private SwipeMenuListView listView;
	private LinearLayout addNewLayout;
	private Button backButton;
	private MiddleButton deleteButton, submitButton;
	/**
	 * Each row's view tag holds its index in projects; the chosen row and index are kept so
	 * onActivityResult can write the picked car back into that same row.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 跳转
			int index = (int) v.getTag();
			selectedProject = projects.get(index);
			selectedIndex = index;
			openCarSelect(selectedProject.getFeeItemName());
		}
	};
	/**
	 * Created only in setupList, so it stays null until the list is set up, which in edit mode
	 * happens only after the detail response arrives.
	 */
	private SubsidyAdapter adapter;
	private TextView dateView, driverNameView, totalCostView;

	/**
	 * An empty applyId means a new apply; a non-empty one switches to edit mode (void button,
	 * detail load, update URL). applySn comes only from the detail response and is sent only in
	 * edit mode.
	 */
	private String dateRange, driverName, applyId, endDate, applySn;
	/**
	 * Kept as a decimal string; "0.00" leaves submit disabled until updateTotal or the detail
	 * response puts a non-zero value here.
	 */
	private String totalFee = "0.00";
	private ContainsEmojiEditText notesEditText;
	private StringSelectView selectView;
	/**
	 * The rows shown by the adapter; loadApplyDetail replaces this list with the parsed one before
	 * setupList builds the adapter on it.
	 */
	private List<AddProjectBean> projects;
	/**
	 * Exclusion list passed to the car picker; it is reused across calls and only overwritten when
	 * a group for the fee name exists, so otherwise it keeps its previous contents.
	 */
	private List<HasPaiCarModel> carList = new ArrayList<>();
	/**
	 * LinkedHashMap keeps fee names in the order they first appear in projects, so selectCarList
	 * follows row order.
	 */
	private Map<String, List<HasPaiCarModel>> carsByFee = new LinkedHashMap<>();
	private List<HasPaiCarModel> carModels = new ArrayList<>();
	private List<SelectCarBean> selectCarList;
	/**
	 * Names offered by the add picker: filled from the templates, a name is removed when a non-car
	 * row with it is added and put back when such a row is deleted. Car-linked names stay, so they
	 * can be added more than once.
	 */
	private ArrayList<String> availableFeeNames = new ArrayList<>();
	/**
	 * Null until the fee-template response succeeds.
	 */
	private List<AddProjectBean> feeTemplates;
	private AddProjectBean selectedProject;
	public int selectedIndex;
	private String startDate;
	/**
	 * Starts true; in edit mode it becomes false once any car-linked row is seen or after a
	 * confirmed deletion, and it decides whether the add row may be hidden.
	 */
	private boolean noCorrelatedCar = true;
	private SharedPreferences userPrefs;
	private String selectedFeeName = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarTinted = false;
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reimbursement_add_subsidie_activity);
		projects = new ArrayList<>();
		// Paired with the unregister in onDestroy; delivers DayChangeEvent to onReceiveEvent.
		EventBus.getDefault().register(this);
		// Order matters: onSaved needs applyId and the date and name from the extras, and the
		// listeners need the views bound first.
		readIntentExtras();
		bindViews();
		setListeners();
		onSaved();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(DayChangeEvent service) {
		if (service != null) {
			List<AddProjectBean> datas = adapter.getItems();
			updateTotal(datas);
		}
	}

	//传递进来的列表，不会变化
	public void updateTotal(List<AddProjectBean> datas) {
		totalFee = "0.00";
		for (int i = 0; i < datas.size(); i++) {
			AddProjectBean bean = datas.get(i);
			String singlePrice = !JsonUtils.isEmpty(bean.getFeeItemValue()) ? String.valueOf(bean.getFeeItemValue()) : "0";
			String quantity = !JsonUtils.isEmpty(bean.getDay()) ? String.valueOf(bean.getDay()) : "0";
			String price = FeeCalculator.multiply(singlePrice, quantity);
			totalFee = FeeCalculator.add(totalFee, price);
		}
		totalCostView.setText(CommonUtils.formatAmount(Double.valueOf(totalFee)) + "");

		refreshSubmitState();
	}

	/**
	 * Fee templates are requested in both modes. In edit mode the list is built later in the
	 * detail callback; in new mode it is built at once on the empty list. The swipe menu is
	 * attached either way, and its click handler checks for a null adapter.
	 */
	private void onSaved() {
		dateView.setText(dateRange);
		driverNameView.setText(driverName);
		loadFeeTypes();
		if (!JsonUtils.isEmpty(applyId)) {
			deleteButton.setVisibility(View.VISIBLE);
			loadApplyDetail();
		} else {
			deleteButton.setVisibility(View.INVISIBLE);
			setupList();
		}
		refreshSubmitState();
		setupSwipeMenu();
	}

	//打开选车页面
	private void openCarSelect(String name) {
		//封装好数据，以供选车页面使用
		buildCarGroups();
		Intent intent = new Intent(SubsidieReimburseActivity.this, SelectCarActivity.class);
		//选车的时候，获取该名称下的已选车列表数据，在选车的时候是要排除这些车辆的
		if (selectCarList != null && selectCarList.size() > 0) {
			for (int i = 0; i < selectCarList.size(); i++) {
				if (name.equals(selectCarList.get(i).getFeeName())) {
					// This local shadows the carModels field; only its contents are copied into
					// carList.
					List<HasPaiCarModel> carModels = selectCarList.get(i).getHasPaiCarModelList();
					carList.clear();
					carList.addAll(carModels);
					break;
				}
			}
		}
		intent.putExtra("mHasPaiCarListData", (Serializable) carList);
		startActivityForResult(intent, 2);
	}

	/**
	 * Makes one HasPaiCarModel per row (car number, car id, fee name), groups them by fee name in
	 * carsByFee and flattens the groups into selectCarList. For example, rows A/car1, B/car2, A/""
	 * give groups A:[car1, ""] and B:[car2]. Rows without a car add entries with empty car numbers
	 * too.
	 */
	private void buildCarGroups() {
		carModels.clear();
		//按费用名称建立分组
		carsByFee.clear();
		for (int i = 0; i < projects.size(); i++) {
			AddProjectBean project = projects.get(i);
			String feeItemName = project.getFeeItemName();
			String carNo = project.getCarNo();
			for (Map.Entry<String, List<HasPaiCarModel>> entry : carsByFee.entrySet()) {
				if (!feeItemName.equals(entry.getKey())) {
					List<HasPaiCarModel> list = entry.getValue();
					for (int j = 0; j < list.size(); j++) {
						if (carNo.equals(list.get(j))) {

						}
					}
				}
			}
			HasPaiCarModel hasPaiCarModel = new HasPaiCarModel();
			hasPaiCarModel.setCarNo(projects.get(i).getCarNo());
			hasPaiCarModel.setCarId(projects.get(i).getCarId());
			hasPaiCarModel.setFeeName(feeItemName);
			carModels.add(hasPaiCarModel);
		}

		// Appends each model to its fee-name group and creates the group the first time a name is
		// seen.
		for (HasPaiCarModel project : carModels) {
			if (carsByFee.containsKey(project.getFeeName())) {
				List<HasPaiCarModel> list = carsByFee.get(project.getFeeName());
				list.add(project);
			} else {
				List<HasPaiCarModel> newList = new ArrayList<>();
				newList.add(project);
				carsByFee.put(project.getFeeName(), newList);
			}
		}
		//展开供选车使用
		selectCarList = new ArrayList<>();
		selectCarList.clear();
		for (Map.Entry<String, List<HasPaiCarModel>> entry : carsByFee.entrySet()) {
			SelectCarBean selectCarBean = new SelectCarBean();
			selectCarBean.setFeeName(entry.getKey());
			selectCarBean.setHasPaiCarModelList(entry.getValue());
			selectCarList.add(selectCarBean);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches openCarSelect; data is null when the picker closes without a
		// result, and then the row is left unchanged.
		if (requestCode == 2 && data != null) {
			StartCarListBean startCarListBean = (StartCarListBean) data.getSerializableExtra("mStartCarListBean");
			selectedProject.setCarNo(startCarListBean.getCarNo());
			selectedProject.setCarId(startCarListBean.getCarId());
			// Writes the row back at the index chosen in itemClickListener so the adapter shows
			// the new car.
			projects.set(selectedIndex, selectedProject);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The footer holds the notes field, so notes are shown only while at least one row exists.
	 */
	private void updateFooterVisibility() {
		if (null != projects && projects.size() > 0) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the adapter to the current projects list and attaches the header with the add row and
	 * the footer with the notes. The add row's clicks go to onClick.
	 */
	private void setupList() {
		adapter = new SubsidyAdapter(this, projects, itemClickListener);
		listView.setAdapter(adapter);
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		addNewLayout.setOnClickListener(this);
	}

	//申请详情
	private void loadApplyDetail() {
		// 根据 URL 和请求的参数发送请求
		RequestTask request = new RequestTask(this, null);
		Map<String, String> params = new HashMap<>();
		params.put("applyId", applyId);
		params.put("driverFeeType", "SUBSIDY");
		request.setMode(0);
		request.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> respMap, Map<String, String> headerMap) {
				try {
					String resultCode = (String) respMap.get("result");
					if (!"success".equals(resultCode)) {
						showToast(respMap.get("message").toString());
					} else {
						Map<String, Object> modelMap = JsonUtils.toMap(respMap.get("model").toString());
						String feeItems = (String) modelMap.get("driverItemFeeAndDiyList");
						String notes = (String) modelMap.get("remark");
						TypeToken<List<AddProjectBean>> projectsType = new TypeToken<List<AddProjectBean>>() {
						};
						// Replaces the field before setupList so the adapter, click listener and
						// swipe handlers all work on the loaded rows.
						projects = JsonUtils.fromJson(feeItems, projectsType);
						setupList();
						updateAddButtonVisibility();
						String totalFee = (String) modelMap.get("totalFee");
						// The local of the same name shadows the field, so the field is assigned
						// explicitly to drive refreshSubmitState and submit.
						SubsidieReimburseActivity.this.totalFee = totalFee;
						applySn = (String) modelMap.get("applySn");
						totalCostView.setText(CommonUtils.formatAmount(Double.valueOf(totalFee)));
						startDate = (String) modelMap.get("startTime");
						endDate = (String) modelMap.get("endTime");
						dateView.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd", DateUtils2.parseDate(startDate)))
								+ "-" + StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd", DateUtils2.parseDate(endDate))));
						driverName = (String) modelMap.get("driverRealName");
						driverNameView.setText(driverName);
						notesEditText.setText(StringDefaults.orEmpty(notes));
						refreshSubmitState();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(com.obvoto.careasy.reimbursement.R.string.data_exception);
				}
			}
		});
		request.execute(DriverReimbursementUrls.updateApplyUrl, params);
	}

	//获取各种费用的列表
	private void loadFeeTypes() {
		Map<String, String> params = new HashMap<>();
		params.put("driverFeeEnum", "SUBSIDY");
		RequestTask requestTask = new RequestTask(this, null);
		requestTask.setMode(0);
		requestTask.setCallback(this);
		requestTask.execute(DriverReimbursementUrls.obtDriverItemFeeDiyUrl, params);
	}

	/**
	 * Rows of view type 0 get one 60dp delete item, and other view types get an empty menu.
	 * Tapping the item opens the delete confirmation for that position.
	 */
	private void setupSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// getViewType() 表示 swipeMenu 的类型
				switch (menu.getViewType()) {
					//侧滑 0 createDeleteMenu
					case 0:
						createDeleteMenu(menu);
						break;

				}
			}

			@Override
			public SwipeTouchListener createTouchListener(SwipeMenuListView listView,
			                            View itemView, SwipeMenuContainer container) {
				return new SwipeTouchListener(itemView, container, listView.getCloseInterpolator(),
						listView.getOpenInterpolator());
			}

			@Override
			public SwipeMenuContainer createContainer(SwipeMenu menu,
			                            SwipeMenuListView listView) {

				return new SwipeMenuContainer(menu, listView);
			}

			private void createDeleteMenu(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						SubsidieReimburseActivity.this);
				// set item background
				deleteItem.setBackground(com.obvoto.careasy.baselib.R.drawable
						.car_easy_meaasge_delete_bg);
				// set item width
				deleteItem.setWidth(DensityUtils.dp2px(SubsidieReimburseActivity.this, 60.0F));
				// set item title
				deleteItem.setTitle(com.obvoto.careasy.baselib.R.string.bankCardDelete);
				deleteItem.setTitleColor(getResources().getColor(com.obvoto.careasy.baselib.R.color.white));
				deleteItem.setTitleSize(16);

				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		listView.setMenuCreator(creator);

		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (adapter == null) {
					return false;
				}
				confirmDelete(position);

				return false;
			}
		});
	}

	//确认删除对应的费用项
	private void confirmDelete(final int position) {
		View dialogLayout = View.inflate(this, com.obvoto.careasy.baselib.R.layout.car_easy_logout, null);
		final Dialog logoutDialog = CommonUtils.showDialog(this, dialogLayout);
		TextView title = (TextView) logoutDialog.findViewById(com.obvoto.careasy.reimbursement.R.id.tv_show);
		title.setText(getResources().getString(com.obvoto.careasy.reimbursement.R.string.reimbursement_is_delete));
		final Button confirmButton = (Button) logoutDialog.findViewById(com.obvoto.careasy.baselib.R.id.bt_confirm);
		final Button cancleButton = (Button) logoutDialog.findViewById(com.obvoto.careasy.baselib.R.id.bt_switch);
		cancleButton.setText(getResources().getString(com.obvoto.careasy.reimbursement.R.string.reimbursement_cancle));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
				AddProjectBean project = projects.get(position);
				String correlation = project.getCorrelationCar();
				if (JsonUtils.isEmpty(applyId) || !noCorrelatedCar) {
					if ((JsonUtils.isEmpty(correlation) || "NO".equals(correlation)) && !availableFeeNames.contains(project.getFeeItemName())) {
						availableFeeNames.add(project.getFeeItemName());
					}
				} else {
					noCorrelatedCar = false;
					if ((JsonUtils.isEmpty(correlation) || "NO".equals(correlation)) && !availableFeeNames.contains(project.getFeeItemName())) {
						availableFeeNames.add(project.getFeeItemName());
					}
				}
				// Removal happens after the fee name is read from the row; reading it afterwards
				// would get the wrong row or fail.
				projects.remove(position);
				adapter.notifyDataSetChanged();
				updateAddButtonVisibility();
				List<AddProjectBean> datas = adapter.getItems();
				updateTotal(datas);
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
	}

	//读取上个页面传来的数据
	private void readIntentExtras() {
		dateRange = getIntent().getStringExtra("data");
		driverName = getIntent().getStringExtra("name");
		startDate = getIntent().getStringExtra("beforeDate");
		endDate = getIntent().getStringExtra("afterDate");
		applyId = getIntent().getStringExtra("applyId");
	}

	/**
	 * Launch helper; pass an empty or null applyId to create a new apply, or an existing one to
	 * edit it.
	 */
	public static void start(Context context, String dateRange, String driverName, String
			startDate, String endDate, String applyId) {
		Intent intent = new Intent(context, SubsidieReimburseActivity.class);
		intent.putExtra("data", dateRange);
		intent.putExtra("name", driverName);
		intent.putExtra("beforeDate", startDate);
		intent.putExtra("afterDate", endDate);
		intent.putExtra("applyId", applyId);
		context.startActivity(intent);
	}


	private void setListeners() {
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * On API 19 and above, pushes the title bar down by the status bar height. The header (add
	 * row) and footer (notes) are inflated without a parent and are attached to the list in
	 * setupList.
	 */
	private void bindViews() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(com.obvoto.careasy.reimbursement.R.id.ll_title);
		Integer currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 19) {
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
			relParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
			titlebar.setLayoutParams(relParams);
		}
		backButton = (Button) findViewById(com.obvoto.careasy.reimbursement.R.id.btn_title_back);
		dateView = (TextView) findViewById(com.obvoto.careasy.reimbursement.R.id.tv_data);
		driverNameView = (TextView) findViewById(com.obvoto.careasy.reimbursement.R.id.tv_driver_name);
		totalCostView = (TextView) findViewById(com.obvoto.careasy.reimbursement.R.id.tv_total_cost);
		deleteButton = (MiddleButton) findViewById(com.obvoto.careasy.reimbursement.R.id.feidan);
		deleteButton.setSituation(4);
		submitButton = (MiddleButton) findViewById(com.obvoto.careasy.reimbursement.R.id.submit);
		listView = (SwipeMenuListView) findViewById(com.obvoto.careasy.reimbursement.R.id.extended_list_view);
		headerView = LayoutInflater.from(this).inflate(R.layout.reimbursement_add_new_project, null);
		addNewLayout = (LinearLayout) headerView.findViewById(com.obvoto.careasy.reimbursement.R.id.ll_add_new);
		footerView = LayoutInflater.from(this).inflate(R.layout.reimbursement_audit_bottom_view, null);
		notesEditText = (ContainsEmojiEditText) footerView.findViewById(com.obvoto.careasy.reimbursement.R.id.ed_notes);
	}

	/**
	 * Dispatches by view id; exceptions from adding or building the submit JSON are printed and
	 * otherwise ignored.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == com.obvoto.careasy.reimbursement.R.id.btn_title_back) {
			back();
		} else if (vId == com.obvoto.careasy.reimbursement.R.id.ll_add_new) {
			try {
				addSubsidy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (vId == com.obvoto.careasy.reimbursement.R.id.feidan) {
			delete();
		} else if (vId == com.obvoto.careasy.reimbursement.R.id.submit) {
			try {
				submitForm();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for confirmation only when there are rows that would be lost; an empty form closes at
	 * once.
	 */
	private void back() {
		if (projects.size() > 0) {
			confirmBack();
		} else {
			finish();
		}
	}

	private void confirmBack() {
		View dialogLayout = View.inflate(this, com.obvoto.careasy.baselib.R.layout.car_easy_logout, null);
		final Dialog logoutDialog = CommonUtils.showDialog(this, dialogLayout);
		TextView title = (TextView) logoutDialog.findViewById(com.obvoto.careasy.reimbursement.R.id.tv_show);
		title.setText(getResources().getString(com.obvoto.careasy.reimbursement.R.string.reimbursement_filling_in_records_will_not_be_saved));
		final Button confirmButton = (Button) logoutDialog.findViewById(com.obvoto.careasy.baselib.R.id.bt_confirm);
		final Button cancleButton = (Button) logoutDialog.findViewById(com.obvoto.careasy.baselib.R.id.bt_switch);
		cancleButton.setText(getResources().getString(com.obvoto.careasy.reimbursement.R.string.reimbursement_cancle));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
				finish();

			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
	}

	/**
	 * Also updates the footer. A total of "0", "0.0", "0.00" or empty disables submit, while any
	 * other string, for example "190", enables it.
	 */
	private void refreshSubmitState() {
		updateFooterVisibility();
		if ("0".equals(totalFee) || "0.00".equals(totalFee) || "0.0".equals(totalFee) || JsonUtils.isEmpty(totalFee)) {
			submitButton.setClickable(false);
			submitButton.setSituation(8);
		} else {
			submitButton.setClickable(true);
			submitButton.setSituation(1);
		}
	}

	/**
	 * Voids the whole apply after a confirmation dialog. Because the button is only visible in
	 * edit mode, applyId is set here. On success it posts ReimbursementModifyStatusEvent and
	 * closes; on failure it shows the server message if there is one.
	 */
	private void delete() {
		View addView = View.inflate(this, com.obvoto.careasy.reimbursement.R.layout.car_easy_common_title_dialog, null);
		final Dialog dialog = CommonUtils.showScaledDialog(this, addView, 1.0f, 0.5f);
		TextView deleteTitle = (TextView) addView.findViewById(com.obvoto.careasy.reimbursement.R.id.tv_title);
		TextView content = (TextView) addView.findViewById(com.obvoto.careasy.reimbursement.R.id.tv_content);
		Button cancle = (Button) addView.findViewById(com.obvoto.careasy.reimbursement.R.id.bt_cancle);
		Button sure = (Button) addView.findViewById(com.obvoto.careasy.reimbursement.R.id.bt_sure);
		deleteTitle.setText(com.obvoto.careasy.reimbursement.R.string.reimbursement_cancle_delete_order);
		content.setText(com.obvoto.careasy.reimbursement.R.string.reimbursement_cancle_delete_order_tip);
		cancle.setText(com.obvoto.careasy.reimbursement.R.string.reimbursement_return);
		sure.setText(com.obvoto.careasy.reimbursement.R.string.reimbursement_certain);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Map<String, String> params = new HashMap<>();
				params.put("applyId", applyId);
				RequestTask requestTask = new RequestTask(SubsidieReimburseActivity.this, null);
				requestTask.setMode(0);
				requestTask.setCallback(new RequestTask.RequestCallback() {
					@Override
					public void onResult(Map<String, Object> respMap, Map<String, String> headerMap) {
						final String message = (String) respMap.get("message");
						String result = (String) respMap.get("result");

						if (!TextUtils.isEmpty(result) && "success".equals(result)) {
							EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
							finish();
						} else {
							if (!JsonUtils.isEmpty(message)) {
								CommonUtils.showToast(SubsidieReimburseActivity.this, "" + message);
							}
						}
					}
				});
				requestTask.execute(DriverReimbursementUrls.doWasteApplyUrl, params);
			}
		});
	}

	/**
	 * A first pass stops at the first row whose day is empty or "0" or whose fee is a zero string,
	 * naming that fee in a toast, or at a car-linked row without a car number. Car-linked rows
	 * with a watch count add to comma lists; for example, car1 at 120 and car2 at 80 give
	 * "car1,car2" and "120,80". A second pass builds one JSON object per row with itemFeeDiyId,
	 * fee, num (the day) and carNo.
	 */
	private void submitForm() throws JSONException {
		List<AddProjectBean> datas = adapter.getItems();
		StringBuffer carNos = new StringBuffer();
		StringBuffer miles = new StringBuffer();
		for (int j = 0; j < datas.size(); j++) {
			AddProjectBean bean = datas.get(j);
			if (JsonUtils.isEmpty(bean.getDay()) || "0".equals(bean.getDay()) || "0".equals(bean.getFee()) || "0.0".equals(bean.getFee()) || "0.00".equals(bean.getFee())) {
				showToast(getString(com.obvoto.careasy.reimbursement.R.string.inputplease) + bean.getFeeItemName());
				return;
			}
			String correlation = bean.getCorrelationCar();
			String carNo = bean.getCarNo();
			if ("YES".equals(correlation) && JsonUtils.isEmpty(carNo)) {
				showToast(getString(com.obvoto.careasy.reimbursement.R.string.reimbursement_slect_car_no));
				return;
			} else if (!JsonUtils.isEmpty(correlation) && "YES".equals(correlation)) {
				String mile = bean.getWatchCount();
				if (!JsonUtils.isEmpty(mile)) {
					carNos.append(carNo).append(",");
					miles.append(mile).append(",");
				}
			}
		}

		// Strips the trailing comma left by the append loop.
		if (carNos.length() > 0) {
			carNos.deleteCharAt(carNos.length() - 1);
		}
		if (miles.length() > 0) {
			miles.deleteCharAt(miles.length() - 1);
		}
		JSONArray array = new JSONArray();
		for (int i = 0; i < datas.size(); i++) {
			JSONObject object = new JSONObject();
			object.put("itemFeeDiyId", datas.get(i).getItemFeeDiyId());
			object.put("fee", datas.get(i).getFee());
			object.put("num", datas.get(i).getDay());
			object.put("carNo", StringDefaults.orEmpty(datas.get(i).getCarNo()));
			array.put(object);
		}
		String jsonData = array.toString();
		submitRequest(jsonData, carNos.toString(), miles.toString());
	}

	/**
	 * Reads applyUserId from the "user_info_car" preferences, defaulting to "", and sends the
	 * dates as yyyy-MM-dd. carNoStr and mileStr are sent only when some car row had a watch count.
	 * In edit mode applySn and applyId are added and the update URL is used instead of the add
	 * URL.
	 */
	private void submitRequest(String itemFeeJson, String carNos, String miles) {
		userPrefs = CommonUtils.getPreferences(this, "user_info_car");
		final String useId = userPrefs.getString("applyUserId", "");
		Map<String, String> params = new HashMap<>();
		params.put("subsidyItemFeeJson", itemFeeJson);
		params.put("totalFee", totalFee);
		params.put("applyType", "SUBSIDY");
		params.put("startTime", DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(startDate)));
		params.put("endTime", DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(endDate)));
		params.put("driverUserId", useId);
		params.put("driverRealName", driverName);
		if (!JsonUtils.isEmpty(carNos)) {
			params.put("carNoStr", carNos);
			params.put("mileStr", miles);
		}
		if (!JsonUtils.isEmpty(applyId)) {
			params.put("applySn", applySn);
			params.put("applyId", applyId);
		}
		params.put("remark", notesEditText.getText().toString().trim());

		RequestTask request = new RequestTask(this, null);
		request.setMode(0);
		request.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> responseMap, Map<String, String> headerMap) {
				try {
					// A missing result or message field throws here and falls through to the
					// data_exception toast.
					String resultCode = responseMap.get("result").toString();
					String message = responseMap.get("message").toString();
					if ("success".equals(resultCode)) {
						showToast(message);

						// Only edits post the modify event; a new apply just shows the message and
						// closes.
						if (!JsonUtils.isEmpty(applyId)) {
							EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
						}
						finish();

					} else {
						showToast(message);
					}
				} catch (Exception e) {
					showToast(com.obvoto.careasy.baselib.R.string.data_exception);
				}
			}
		});
		if (!JsonUtils.isEmpty(applyId)) {
			request.execute(DriverReimbursementUrls.updateSubsidyApplyUrl, params);
		} else {
			request.execute(DriverReimbursementUrls.addSubsidyApplyUrl, params);
		}
	}

	/**
	 * In edit mode it first removes from availableFeeNames the names of non-car rows already
	 * present, because the template response fills the list with every name. The picker then
	 * copies the matching template into a new row, appends it and removes the name unless the fee
	 * is car-linked.
	 */
	private void addSubsidy() {
		// 编辑时，已添加且不关联车辆的补贴不再出现在可选列表中
		if (!JsonUtils.isEmpty(applyId)) {
			for (int i = 0; i < projects.size(); i++) {
				String name = projects.get(i).getFeeItemName();
				String correlation = projects.get(i).getCorrelationCar();
				if (availableFeeNames.contains(name) && (JsonUtils.isEmpty(correlation) || "NO".equals(correlation))) {
					availableFeeNames.remove(name);
				}
			}
		}
		selectView = StringSelectView.create(this, false);
		selectView.setSelectedIndex(0).setTitle(getString(com.obvoto.careasy.reimbursement.R.string.reimbursement_add_subsidies)).addItems(availableFeeNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
			@Override
			public void onClick(int pos, String text) {
				//选完补贴类型之后将补贴类型更新到界面上面
				selectedFeeName = text;
				AddProjectBean project = new AddProjectBean();
				// Matches the picked name against the templates; the first template with that name
				// supplies the new row's fields.
				for (int k = 0; k < feeTemplates.size(); k++) {
					if (selectedFeeName.equals(feeTemplates.get(k).getFeeItemName())) {
						fillFromTemplate(project, k);
						break;
					}
				}
				projects.add(project);
				adapter.notifyDataSetChanged();
				for (int j = 0; j < availableFeeNames.size(); j++) {
					if (selectedFeeName.equals(availableFeeNames.get(j)) && (JsonUtils.isEmpty(project.getCorrelationCar()) || "NO".equals(project.getCorrelationCar()))) {
						availableFeeNames.remove(j);
						break;
					}
				}
				updateAddButtonVisibility();
			}
		}).setStyle(1).show();
	}

	/**
	 * Copies the template's fields into the new row, then overwrites fee with "0" and sets the day
	 * to "0" and the car to empty. The new row therefore starts at zero and fails submit
	 * validation until a day and fee are filled in.
	 */
	private void fillFromTemplate(AddProjectBean project, int k) {
		project.setFee(feeTemplates.get(k).getFee());
		project.setFeeItemName(feeTemplates.get(k).getFeeItemName());
		project.setFeeItem(feeTemplates.get(k).getFeeItem());
		project.setItemFeeDiyId(feeTemplates.get(k).getItemFeeDiyId());
		project.setNum(feeTemplates.get(k).getNum());
		project.setCorrelationCar(feeTemplates.get(k).getCorrelationCar());
		project.setFeeItemValue(feeTemplates.get(k).getFeeItemValue());
		project.setDateCreated(feeTemplates.get(k).getDateCreated());
		project.setDiyDefault(feeTemplates.get(k).getDiyDefault());
		project.setFeeItemValueUnit(feeTemplates.get(k).getFeeItemValueUnit());
		project.setOrganId(feeTemplates.get(k).getOrganId());
		project.setDay("0");
		project.setFee("0");
		project.setCarId("");
		project.setCarNo("");
	}

	/**
	 * Unregisters from EventBus so events stop being delivered to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	//获取费用名称列表后的回调
	@Override
	public void onResult(Map<String, Object> respMap, Map<String, String> headerMap) {
		try {
			String resultCode = respMap.get("result").toString();

			respMap.get("message").toString();

			if ("success".equals(resultCode)) {
				TypeToken<List<AddProjectBean>> projectsType = new TypeToken<List<AddProjectBean>>() {};
				feeTemplates = JsonUtils.fromJson(respMap.get("model").toString(), projectsType);
				if (feeTemplates != null && feeTemplates.size() > 0) {
					availableFeeNames.clear();
					for (int i = 0; i < feeTemplates.size(); i++) {
						availableFeeNames.add(feeTemplates.get(i).getFeeItemName());
					}
				}
				refreshSubmitState();
				updateAddButtonVisibility();
			}
		} catch (Exception e) {
			showToast(com.obvoto.careasy.baselib.R.string.data_exception);
		}
	}

	/**
	 * In edit mode it first clears noCorrelatedCar if any row is car-linked, then checks whether
	 * every available name already has a row. The add row is hidden when all are added and there
	 * are no car rows, or when no names remain. For example, names [A, B] with rows A and B both
	 * "NO" hide it; if B is "YES", it stays visible. In new mode only the count of available names
	 * decides.
	 */
	private void updateAddButtonVisibility() {
		if (!JsonUtils.isEmpty(applyId)) {
			for (int i = 0; i < projects.size(); i++) {
				String correlation = projects.get(i).getCorrelationCar();
				if ("YES".equals(correlation)) {
					noCorrelatedCar = false;
					break;
				}
			}
			//未选择任何选项之前按钮是存在，选择之后，以及是最后一个选项添加之后，以及全车关联且选车完成之后，按钮都是隐藏的
			boolean allAdded = true;
			for (String feeName : availableFeeNames) {
				boolean added = false;
				for (AddProjectBean project : projects) {
					if (feeName.equals(project.getFeeItemName())) {
						added = true;
						break;
					}
				}
				if (!added) {
					allAdded = false;
					break;
				}
			}
			if (allAdded && noCorrelatedCar) {
				addNewLayout.setVisibility(View.GONE);
			} else if (availableFeeNames.size() == 0) {
				addNewLayout.setVisibility(View.GONE);
			} else {
				addNewLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (availableFeeNames.size() == 0) {
				addNewLayout.setVisibility(View.GONE);
			} else {
				addNewLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
