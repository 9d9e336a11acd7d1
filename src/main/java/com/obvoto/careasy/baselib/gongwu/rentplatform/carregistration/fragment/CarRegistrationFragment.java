/*
 * Collects a "register first" rental car record: customer source type, customer unit, passengers
 * and their count, start and end time, pickup and drop-off places, car type, service point, car,
 * driver, billing standard and free-text notes, then serializes them as JSON into
 * CarRegistrationConfirmDialog. Data loads once, the first time the fragment is visible: the
 * registration-options request fills car types, own addresses, source types and service points,
 * then chains into loadUserUnits. Selections form a chain: unit and start time gate the service
 * point picker, a service point loads cars and drivers, and a car triggers status, watch,
 * default-driver and billing requests. Changing an earlier link clears the later ones through
 * resetSelections. Picker screens answer through onActivityResult on request codes 2, 3, 4, 5 and
 * 9.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.SupplementSelectDriverEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SelectUserUnitActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.UserTypeAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarNoAndDriverBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRegBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRegistrationDataBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderUser;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UnitUserBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UseCarType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserUnitBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserUnitListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.BranchListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.BillingListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.regex.RegexUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 先登记用车
 */
public class CarRegistrationFragment extends BaseFragment {

	/**
	 * Hosting activity captured in onCreate; every RequestTask, adapter and dialog in this class
	 * is built with it, so it must be set before any load starts.
	 */
	private Context context;

	/**
	 * Views below are injected by ButterKnife in onCreateView and released in onDestroyView, so
	 * they can only be touched while the view exists.
	 */
	@BindView(com.obvoto.careasy.personalcar.R.id.ll_1)
	RadioGroup mCustomerTypeRg;

	@BindView(com.obvoto.careasy.personalcar.R.id.rv_bus_line)
	RadioButton mPersonalRb;

	@BindView(com.obvoto.careasy.personalcar.R.id.iv_dot_line)
	RadioButton mOrgansRb;

	@BindView(cn.udesk.R.id.end)
	LinearLayout mRight;

	@BindView(com.obvoto.careasy.personalcar.R.id.bus_ticket_tv)
	TextView mCustomerUnitTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.no_data_rl)
	EditText mNumEdt;

	@BindView(com.obvoto.careasy.personalcar.R.id.tv_empty1)
	TextView mStartDateTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.et_up_plcae)
	TextView mStopDateTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.alert_card)
	TextView mCarTypeTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.no_bus_float_moving_add_btn)
	TextView mServiceStationTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.tv_search)
	TextView mCarsTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.button)
	TextView mDriverTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.divide_peibeidriver)
	ContainsEmojiEditText mUpLocation;

	@BindView(com.obvoto.careasy.personalcar.R.id.ll_normal_place)
	ContainsEmojiEditText mDownLocation;

	@BindView(com.obvoto.careasy.personalcar.R.id.ed_time)
	RelativeLayout mRlUpInput;

	@BindView(com.obvoto.careasy.personalcar.R.id.et_associateaddress)
	RelativeLayout mRlDownInput;

	@BindView(com.obvoto.careasy.personalcar.R.id.iv_hour)
	ImageView mUpLocationDingwei;

	@BindView(com.obvoto.careasy.personalcar.R.id.iv_day)
	TextView mBtnCommon;

	@BindView(com.obvoto.careasy.personalcar.R.id.ll_wf_tip)
	ImageView mDownLocationDingwei;

	@BindView(com.obvoto.careasy.personalcar.R.id.iv_tip)
	TextView mBtnCommonDown;

	@BindView(com.obvoto.careasy.personalcar.R.id.lv_bus_line)
	TextView mConfirmTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.tv_wf)
	LinearLayout mRight1;

	@BindView(com.obvoto.careasy.personalcar.R.id.et_associatepeople)
	LinearLayout mStopoverRootView;

	@BindView(com.obvoto.careasy.personalcar.R.id.et_associatephone)
	ImageView mAddStopover;

	@BindView(com.obvoto.careasy.personalcar.R.id.tv_cellphone)
	BigButton mButton;

	@BindView(com.obvoto.careasy.personalcar.R.id.title_ll)
	ContainsEmojiEditText mPersonEdt;

	@BindView(com.obvoto.careasy.personalcar.R.id.tv_cancle)
	EditText mPhoneEdt;

	@BindView(com.obvoto.careasy.personalcar.R.id.bus_search_result_name_tv)
	ContainsEmojiEditText mDeptEdt;

	@BindView(com.obvoto.careasy.personalcar.R.id.bus_line_empty_tv)
	SwitchButton mTripBtn;

	@BindView(com.obvoto.careasy.personalcar.R.id.tv_destination)
	TextView mFeeTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.bottom_ll_key)
	ContainsEmojiEditText mInfoRemarkEdt;

	@BindView(com.obvoto.careasy.personalcar.R.id.no_net_rl)
	ContainsEmojiEditText mUseCarReasonEdt;

	@BindView(com.obvoto.careasy.personalcar.R.id.bus_search_result_reset_tv)
	ContainsEmojiEditText mCarRemarkEdt;

	@BindView(com.obvoto.careasy.personalcar.R.id.bg_image)
	TextView mPersonTv;

	@BindView(com.obvoto.careasy.personalcar.R.id.ll_pic)
	HorizontalListView mUserTypeListView;

	/**
	 * Display names kept index-aligned with carTypes, because both are filled in the same pass of
	 * loadCarRegData and showCarTypeDialog maps a picked position back through carTypes.
	 */
	private ArrayList<String> carTypeNames = new ArrayList<>();
	/**
	 * Position pre-highlighted when the car type dialog reopens; updated on each pick.
	 */
	private int selectedCarTypeIndex = 0;

	/**
	 * Snapshot taken in initCarRegData; showDatePicker reads it for its default, so it must be set
	 * before the first date dialog opens.
	 */
	private Calendar calendar = null;
	/**
	 * Mapped to a limit by applyTimeLimit; "0" and any value other than "1" or "2" give limit 0.
	 */
	private String intervalType = "0";//起始时间限制
	/**
	 * Last date and time picked in either dialog; year, month and day all being 0 means nothing
	 * has been picked yet, so the dialog opens on the calendar snapshot instead.
	 */
	private int selectedYear = 0;
	private int selectedMonth = 0;
	private int selectedDay = 0;
	private int selectedFlag = 0;
	/**
	 * Hour and minute arrive from the dialog as strings and are parsed back with Integer.parseInt
	 * when the dialog reopens.
	 */
	private String selectedHour = "";
	private String selectedMinute = "";
	/**
	 * Normalized "yyyy-MM-dd HH:mm" start; loadCarNoAndDriver and loadBillingList send it, and an
	 * empty value blocks the service point picker.
	 */
	private String startTime;
	/**
	 * Normalized end time; compared against startTime whenever either one is picked.
	 */
	private String endTime;
	private UseCarType selectedCarType;
	/**
	 * Tells the request-code-9 result which address field to fill; set before each location search
	 * or common address dialog.
	 */
	private boolean isDownLocation = false;
	private int selectedAddressIndex = 0;
	/**
	 * Built over billingNames, which loadBillingList clears and refills in place, so
	 * notifyDataSetChanged shows the new names without a new adapter.
	 */
	private AddressAdapter billingAdapter;
	private List<OwnAddressBean> ownAddresses = new ArrayList<>();
	/**
	 * Filled from own addresses during loading, but showCommonAddressDialog clears and reuses it
	 * for the common address list.
	 */
	private ArrayList<String> addressNames = new ArrayList<>();
	private BranchListBean selectedServicePoint;
	/**
	 * Cleared and refilled on each registration load; handed to the service point picker.
	 */
	private List<BranchListBean> servicePoints = new ArrayList<>();
	private List<DiaoduDriverListBean> driverList = new ArrayList<>();
	/**
	 * Flat list built by fillCarList from the car/driver answer and handed to the car picker.
	 */
	private List<RentCarListBean> carList = new ArrayList<>();
	private RentCarListBean selectedCar;
	private String currentWatch;
	/**
	 * Reassigned to a new list in loadBillingList; the popup listener reads the field on each
	 * pick, so it always sees the current list.
	 */
	private List<BillingListBean> billingList = new ArrayList<>();
	private List<String> billingNames = new ArrayList<>();
	/**
	 * Handed to the car and driver pickers; loadDefaultDriver refuses a default driver whose user
	 * id appears in any entry here.
	 */
	private List<RentHasPaiCarModel> hasPaiCarList = new ArrayList<>();
	private DiaoduDriverListBean driverBean;
	private BillingListBean selectedBilling;
	private String startShowTime;
	private String endShowTime;
	/**
	 * Result of the phone lookup for OPENAPI units; sent with the submission even when no lookup
	 * ran.
	 */
	private UnitUserBean unitUser;
	/**
	 * Applicant details read from the "user_info_car" preferences; missing keys become empty
	 * strings.
	 */
	private String applyUserId;
	private String applyUserRealName;
	private String applyUserPhone;
	private String applyDeptId;
	private String applyDeptName;
	private String applyUserDuty;
	/**
	 * Currently selected source type; submitApply reads its description, so loadCarRegData must
	 * have set it before submitting.
	 */
	private UserType userType;
	private UserUnitBean selectedUnit;
	private List<UserUnitBean> userUnits = new ArrayList<>();
	/**
	 * True when the chosen unit's deploy sign contains "OPENAPI"; only then does leaving the phone
	 * field trigger loadUnitUser.
	 */
	private boolean oldVersionUnit = false;
	/**
	 * Round-trip flag driven by the switch listener; submitted as "YES" or "NO".
	 */
	private boolean comeBack = true;
	/**
	 * Sent to loadUserUnits; set from the selected user type or from the customer type radio
	 * group.
	 */
	private String sourceType = "ONLINE";
	private static final String logTag = CarRegistrationFragment.class.getSimpleName();
	/**
	 * Fixed customer type written into every submission.
	 */
	private String customerType = "GOV_COM";
	private List<UserType> userTypes = new ArrayList<>();
	private UserTypeAdapter userTypeAdapter;
	private int selectedUserTypeIndex = 0;
	/**
	 * Shared by setUserVisibleHint and initData so the initial load runs once, whichever path
	 * reaches it first.
	 */
	private boolean dataLoaded = false;
	/**
	 * Route ids kept parallel to addressNames while the common address dialog is built.
	 */
	private ArrayList<String> routeIds = new ArrayList<>();
	private int counter = 0;
	private List<UseCarType> carTypes = new ArrayList<>();
	/**
	 * Replaced wholesale by the passenger picker callback; submitApply requires it to be
	 * non-empty.
	 */
	private List<UseCarPersonBean> usePersons = new ArrayList<>();
	/**
	 * Passenger picker helper; its defaults are reset when the user type changes and set from the
	 * unit when a unit is chosen.
	 */
	private UseCarPersonUtil useCarPersonUtil = UseCarPersonUtil.create();
	private Unbinder unbinder;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here; the fragment relies on it for all later requests.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_easy_car_registration_fragment, container, false);
		// The Unbinder is kept so onDestroyView can release the bindings.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		// setupViews needs the bound views and creates userTypeAdapter, which the loadCarRegData
		// callback later fills.
		setupViews(getView());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only once the view exists and the page becomes visible; the order matters, because
		// setupFeeSpinner creates billingAdapter, which loadBillingList later notifies, before
		// initCarRegData starts the request chain.
		if (getView() != null && !dataLoaded) {
			if (isVisibleToUser) {
				loadApplyUserInfo();
				setupFeeSpinner();
				initCarRegData();
				dataLoaded = true;
			}
		}
	}

	private void loadApplyUserInfo() {
		// Applicant data comes from local preferences, not from a request; every key defaults to
		// an empty string.
		SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
		applyUserId = sharedPreferences.getString("applyUserId", "");
		applyUserRealName = sharedPreferences.getString("applyUserRealName", "");
		applyUserPhone = sharedPreferences.getString("applyUserPhone", "");
		applyDeptId = sharedPreferences.getString("deptId", "");
		applyDeptName = sharedPreferences.getString("deptName", "");
		applyUserDuty = sharedPreferences.getString("duty", "");
	}

	@Override
	protected void initData() {
		// Covers the case where the fragment is already visible when data initialisation runs;
		// dataLoaded keeps this from repeating the load done by setUserVisibleHint.
		if (getUserVisibleHint() && !dataLoaded) {
			loadApplyUserInfo();
			setupFeeSpinner();
			initCarRegData();
			dataLoaded = true;
		}
	}

	// 登记管理
	private void loadCarRegData() {
		// Sends no parameters; on "success" the model string is parsed into CarRegBean, otherwise
		// the server message is toasted, and any parse failure or missing key lands in the catch
		// with a data-exception toast.
		Map<String, String> parmMap = new HashMap<String, String>();
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(0);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = resultBean.get("result").toString();

					if ("success".equals(result)) {
						String modelMapString = resultBean.get("model").toString();
						CarRegBean carRegBean = JsonUtils.fromJson(modelMapString, CarRegBean.class);
						if (carRegBean == null) {
							throw new IllegalStateException("modelMap is null");
						}
						// Appends rather than replaces, which is sound only because dataLoaded
						// limits this to one run; names are built in the same order so indices
						// match.
						carTypes.addAll(carRegBean.getTypeList());
						if (carTypes != null && carTypes.size() != 0) {
							for (int i = 0; i < carTypes.size(); i++) {
								carTypeNames.add(carTypes.get(i).getTypeDesc());
							}
						}

						ownAddresses.addAll(carRegBean.getOwnAddressList());
						if (ownAddresses != null && ownAddresses.size() != 0) {
							for (int i = 0; i < ownAddresses.size(); i++) {
								addressNames.add(ownAddresses.get(i).getAddress());
							}
						}

						userTypes.addAll(carRegBean.getSourceTypeList());

						// Service points are the one list cleared before refilling.
						servicePoints.clear();
						servicePoints.addAll(carRegBean.getBranchList());
						// Selects selectedUserTypeIndex (0 on first load); an empty source type
						// list makes userTypes.get throw, which shows the data-exception toast and
						// skips loadUserUnits.
						userTypeAdapter.setUserTypes(userTypes);
						userTypeAdapter.setSelectedPosition(selectedUserTypeIndex);
						userType = userTypes.get(selectedUserTypeIndex);
						sourceType = userTypes.get(selectedUserTypeIndex).getSourceTypeName();

						// Units are requested only after sourceType has been taken from the
						// selected user type, since loadUserUnits sends it.
						loadUserUnits();
					} else {
						String message = resultBean.get("message").toString();
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		});

		requestTask.execute(CarEasyApiConstants.toAddCheckInOrderUrl, parmMap);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 2 service point, 3 car, 4 driver, 5 unit, 9 typed location; a null intent
		// (as on a cancelled picker) is ignored, and resultCode is not checked.
		switch (requestCode) {
			case 2:
				//选择服务站点
				if (data != null) {
					// A new service point invalidates car, driver, billing and remark, and the car
					// and driver lists are emptied before reloading so the pickers never show the
					// previous point's entries.
					selectedServicePoint = (BranchListBean) data.getSerializableExtra("mBranchListBean");
					mServiceStationTv.setText(selectedServicePoint.getBranchName());
					mCarsTv.setText("");
					selectedCar = null;
					mDriverTv.setText("");
					driverBean = null;
					mFeeTv.setText("");
					selectedBilling = null;
					mInfoRemarkEdt.setText("");

					carList.clear();
					driverList.clear();
					// Reads startTime, selectedUnit and the new service point; the service station
					// click guard makes sure unit and start time exist first.
					loadCarNoAndDriver();
				}
				break;

			case 3:
				//选择车辆
				if (data != null) {
					selectedCar = (RentCarListBean) data.getSerializableExtra("mRentCarListBean");

					// A car under repair only triggers a warning; it is still selected.
					if ("REPAIR".equals(selectedCar.getStatus())) {
						CommonUtils.showToast(getContext(), R.string.car_status_repair);
					}
					mCarsTv.setText(selectedCar.getCarNo());
					// Status check, watch lookup, default driver and billing load are fired
					// together and finish in any order; a failed watch lookup clears selectedCar
					// again.
					checkCarStatus(selectedCar.getCarId());
					loadCurrentWatch(selectedCar.getCarId());
					// Without a default driver id the previous driver is dropped so a driver from
					// another car is not kept.
					if (!JsonUtils.isEmpty(selectedCar.getDefaultDriverId())) {
						loadDefaultDriver(selectedCar.getDefaultDriverId());
					} else {
						driverBean = null;
						mDriverTv.setText("");
					}

					// Uses the type id that fillCarList stamped on each car.
					loadBillingList(selectedCar.getCarTypeId());
				}
				break;

			case 4:
				//选择司机
				if (data != null) {
					driverBean = (DiaoduDriverListBean) data.getSerializableExtra("mDiaoduDriverListBean");
					mDriverTv.setText(driverBean.getDriverName());
				}
				break;

			case 5:
				//选择单位
				if (data != null) {
					UserUnitBean newSelectedUnit = (UserUnitBean) data.getSerializableExtra("unit_bean");
					// Same fromOrganId as the current unit keeps all selections; only a different
					// unit resets the service point chain and recomputes oldVersionUnit.
					if (selectedUnit == null || !selectedUnit.getFromOrganId().equals(newSelectedUnit.getFromOrganId())) {
						selectedUnit = newSelectedUnit;
						resetSelections();

						mCustomerUnitTv.setText(selectedUnit.getFromOrganName());
						// Decides whether leaving the phone field looks the contact up via
						// loadUnitUser.
						oldVersionUnit = selectedUnit.getDeploySign().contains("OPENAPI");
						// Gives the passenger picker the unit's customer id and name as defaults.
						useCarPersonUtil
								.setDefaultValues(selectedUnit.getCustomerId(), selectedUnit.getFromOrganName());
					}
				}
				break;

			case 9:
				if (data != null) {
					// Written into whichever field the last location click chose through
					// isDownLocation.
					String location = data.getStringExtra("location");
					if (isDownLocation) {
						mDownLocation.setText(location);
					} else {
						mUpLocation.setText(location);
					}
				}

				break;

			default:
				break;
		}
	}

	private void setupViews(View view) {
		// Switching the customer type resets the unit and everything chosen under it.
		mCustomerTypeRg.setOnCheckedChangeListener(customerTypeListener);
		String commitHint = getString(R.string.commit_hint);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(commitHint);
		// Colours characters 7 to 10 of the commit hint (end index 11 is exclusive), so the
		// localized string must be at least 11 characters long or setSpan throws.
		spannableStringBuilder
				.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3)), 7, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		mConfirmTv.setText(spannableStringBuilder);
		mTripBtn.setOnSwitchListener(tripSwitchListener);

		userTypeAdapter = new UserTypeAdapter(userTypes, context);
		mUserTypeListView.setAdapter(userTypeAdapter);
		mUserTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already-selected type does nothing; a new type clears passenger
				// defaults, the unit and its downstream picks, then reloads units for the new
				// sourceType.
				if (position != selectedUserTypeIndex) {
					selectedUserTypeIndex = position;
					useCarPersonUtil.setDefaultValues("", "");
					useCarPersonUtil.setSecondaryFlag(false);
					userTypeAdapter.setSelectedPosition(selectedUserTypeIndex);
					if (userTypes != null && !userTypes.isEmpty()) {
						userType = userTypes.get(selectedUserTypeIndex);
						sourceType = userTypes.get(selectedUserTypeIndex).getSourceTypeName();
					}
					userUnits.clear();
					selectedUnit = null;
					mCustomerUnitTv.setText("");
					resetSelections();
					loadUserUnits();
				}
			}
		});
		// Passenger picker bound to this fragment and the passenger text view; its callback
		// replaces usePersons and writes the passenger count, for example 3 picked people put "3"
		// in the count field.
		useCarPersonUtil
				.attachFragmentWithExtras(this, getView(), mPersonTv, true, true).setListData2(usePersons).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
			@Override
			public void onPersonsSelected(List<UseCarPersonBean> usePersonsData, String personString) {
				usePersons = usePersonsData;
				mPersonTv.setText(personString);

				mNumEdt.setText(String.valueOf(usePersons.size()));
			}
		});
		// Adds a max-value watcher built with 999 as its limit, matching the 999 ceiling enforced
		// in afterTextChanged.
		mNumEdt.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(mNumEdt, 999, 1));
	}

	/**
	 * Clears the service point and every pick that depends on it; carList and driverList stay
	 * until the next service point load replaces them.
	 */
	private void resetSelections() {
		//重置站点、车辆、司机、计费标准信息
		selectedServicePoint = null;
		mServiceStationTv.setText("");
		mCarsTv.setText("");
		selectedCar = null;
		mDriverTv.setText("");
		driverBean = null;
		mFeeTv.setText("");
		selectedBilling = null;
		mInfoRemarkEdt.setText("");
	}

	/**
	 * 车辆信息
	 */
	private void initCarRegData() {
		// The calendar is stamped at load time, so the first date dialog opens on that moment
		// rather than when it is shown.
		calendar = Calendar.getInstance();
		loadCarRegData();
	}

	private SpinerPopWindow popWindow;

	private void setupFeeSpinner() {
		//适配器
		for (BillingListBean billingListBean : billingList) {
			billingNames.add(billingListBean.getBillingName());
		}

		billingAdapter = new AddressAdapter(context, billingNames);
		// One popup is built here and reused for every billing pick.
		popWindow = new SpinerPopWindow(context);
		popWindow.setAdapter(billingAdapter);
		popWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
			@Override
			public void onOptionSelected(int index) {
				if (index < 0 || index > billingNames.size()) {
					return;
				}
				// The index points into billingList, which loadBillingList keeps aligned with
				// billingNames.
				selectedBilling = billingList.get(index);
				mFeeTv.setText(billingList.get(index).getBillingName());
			}
		});
		mFeeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The billing list depends on the car, and the car on the service point, so the
				// popup opens only after both are chosen and at least one billing name is loaded.
				if (selectedServicePoint == null) {
					showToast(getString(R.string.plsselectfuwustation));
					return;
				}
				if (selectedCar == null) {
					showToast(getString(R.string.pleaseselectcarno));
					return;
				}
				if (billingNames.size() == 0) {
					showToast(getString(R.string.diaodu_select_bill_is_null));
					return;
				}
				// Popup width follows the fee field so the dropdown lines up beneath it.
				popWindow.setWidth(mFeeTv.getWidth());
				popWindow.showAsDropDown(mFeeTv);
			}
		});
	}

	private void loadCarNoAndDriver() {
		// Cars and drivers depend on start time, unit and service point, so all three go in; a
		// null selectedUnit or selectedServicePoint would throw before the request is sent.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("startTime", startTime);
		parmMap.put("fromOrganId", selectedUnit.getFromOrganId());
		parmMap.put("branchId", selectedServicePoint.getBranchId());
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(0);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = resultBean.get("result").toString();

					if ("success".equals(result)) {
						String modelMapString = resultBean.get("model").toString();
						CarNoAndDriverBean carNoAndDriverBean = JsonUtils.fromJson(modelMapString, CarNoAndDriverBean.class);
						if (carNoAndDriverBean == null) {
							throw new IllegalStateException("modelMap is null");
						}

						// Cars are rebuilt from the grouped answer, and the driver list is
						// replaced with the answer's drivers.
						fillCarList(carNoAndDriverBean.getCarTypeList());
						driverList.clear();
						driverList.addAll(carNoAndDriverBean.getDriverList());
					} else {
						String message = resultBean.get("message").toString();
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		});

		requestTask.execute(CarEasyApiConstants.changeBranchAppDispatchUrl, parmMap);
	}

	/**
	 * Cars arrive grouped by type, or one by one as RentStartDiaoduActivity reads the same answer
	 * (an entry without a car list is itself a car). Each car is stamped with its group's type name and id, because
	 * loadBillingList later reads the type id from the selected car, not from a group.
	 */
	private void fillCarList(List<RentCarListBean> carTypeList) {
		// Cleared first so a repeated load replaces, rather than extends, the previous service
		// point's cars.
		carList.clear();
		// Example: a type A group holding two cars and a type B entry with no car list give three
		// entries, the two A cars stamped with A's name and id and the B entry stamped with its
		// own.
		for (RentCarListBean carListBean : carTypeList) {
			List<RentCarListBean> newCarList = carListBean.getCarList() != null ? carListBean.getCarList() : java.util.Collections.singletonList(carListBean);
			for (int i = 0; i < newCarList.size(); i++) {
				RentCarListBean rentCarListBean = newCarList.get(i);
				rentCarListBean.setCarTypeName(carListBean.getCarTypeName());
				rentCarListBean.setCarTypeId(carListBean.getCarTypeId());
			}
			carList.addAll(newCarList);
		}
	}

	private void checkCarStatus(String carId) {
		Map<String, String> parmMap = new HashMap<String, String>();
		// A "success" result with error code "10100" stays silent; any other code on success shows
		// the server message in a dialog, and a non-success result shows nothing.
		parmMap.put("carId", carId);
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(2);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = (String) resultBean.get("result");
					if ("success".equals(result)) {
						String message = (String) resultBean.get("message");
						// A missing error code becomes an empty string so the comparison with
						// "10100" cannot fail on null.
						String errorCode = StringDefaults.orEmpty((String) resultBean.get("errorcode"));
						if (TextUtils.equals("10100", errorCode)) {
							return;
						}
						CommonUtils.showMessage(context, message, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		});

		requestTask.execute(CarEasyApiConstants.manageMotOrInsuranceStatusUrl, parmMap);
	}

	private void loadCurrentWatch(String carId) {
		Map<String, String> parmMap = new HashMap<String, String>();
		// On success the car's current watch reading is stored both here and on the selected car
		// bean, which submitApply later serializes.
		parmMap.put("carId", carId);
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(0);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = resultBean.get("result").toString();

					if ("success".equals(result)) {
						String modelMapString = resultBean.get("model").toString();
						Map<String, Object> modelMap = JsonUtils.toMap(modelMapString);
						currentWatch = modelMap.get("currentWatch").toString();
						selectedCar.setCurrentWatch(currentWatch);
					} else {
						// Without a watch reading the car choice is cancelled, so the user must
						// pick a car again before submitting.
						showToast(getString(R.string.getCcurentWatchFail));
						selectedCar = null;
						mCarsTv.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		});

		requestTask.execute(CarEasyApiConstants.findCarCurrentWatchUrl, parmMap);
	}

	private void loadUserUnits() {
		Map<String, String> parmMap = new HashMap<String, String>();
		// The unit list depends on sourceType, so every type change calls this again.
		parmMap.put("sourceType", sourceType);
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(0);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = resultBean.get("result").toString();
					if ("success".equals(result)) {
						String modelMapString = resultBean.get("model").toString();
						UserUnitListBean userUnitListBean = JsonUtils.fromJson(modelMapString, UserUnitListBean.class);

						// Replaces the list reference outright; the unit picker always receives
						// the latest answer.
						userUnits = userUnitListBean.getList();
					} else {
						String message = resultBean.get("message").toString();
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.service_point_get_fail));
				}
			}
		});

		requestTask.execute(CarEasyApiConstants.customerListUrl, parmMap);
	}

	private void loadDefaultDriver(String defaultDriverId) {
		Map<String, String> parmMap = new HashMap<String, String>();
		// Looks up the car's default driver by id; a non-success result clears any driver already
		// shown.
		parmMap.put("defaultDriverId", defaultDriverId);
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(2);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = resultBean.get("result").toString();

					if ("success".equals(result)) {
						String modelMapString = (String) resultBean.get("model");
						Map<String, Object> modelMap = JsonUtils.toMap(modelMapString);
						DiaoduDriverListBean defaultDriverBean = new DiaoduDriverListBean();
						String defaultDriverId = "";
						if (modelMap.get("driverId") != null) {
							defaultDriverId = (String) modelMap.get("driverId");
							defaultDriverBean.setDriverId(defaultDriverId);
						}

						// A default driver whose id matches any entry's driver user id is refused,
						// and the driver field is left empty.
						for (RentHasPaiCarModel rentHasPaiCarModel : hasPaiCarList) {
							String driverUserId = rentHasPaiCarModel.getDriverUserId();
							if (driverUserId.equals(defaultDriverId)) {
								driverBean = null;
								mDriverTv.setText("");
								return;
							}
						}

						// Phone and name are copied only when present; the driver text is updated
						// only when a name exists.
						if (modelMap.get("driverPhone") != null) {
							defaultDriverBean.setDriverPhone((String) modelMap.get("driverPhone"));
						}
						if (modelMap.get("driverName") != null) {
							String defaultDriver = (String) modelMap.get("driverName");
							mDriverTv.setText(defaultDriver);
							defaultDriverBean.setDriverName(defaultDriver);
						}

						driverBean = defaultDriverBean;

						// Appends the default driver to driverList only when no entry has the same
						// id, so the driver picker offers it without duplicates.
						for (int i = 0; i < driverList.size(); i++) {
							DiaoduDriverListBean diaoduDriverListBean = driverList.get(i);
							if (TextUtils.equals(diaoduDriverListBean.getDriverId(), defaultDriverId)) {
								return;
							}
						}

						driverList.add(defaultDriverBean);
					} else {
						driverBean = null;
						mDriverTv.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}
			}
		});

		requestTask.execute(CarEasyApiConstants.findDefaultDriverUrl, parmMap);
	}

	private void loadBillingList(String carTypeId) {
		Map<String, String> parmMap = new HashMap<String, String>();
		// Billing standards depend on start time, the car's type and the unit, so all three are
		// sent.
		parmMap.put("startTime", startTime);
		parmMap.put("carTypeId", carTypeId);
		parmMap.put("fromOrganId", selectedUnit.getFromOrganId());
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(2);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = resultBean.get("result").toString();

					if ("success".equals(result)) {
						String modelMapString = resultBean.get("model").toString();
						Map<String, Object> modelMap = JsonUtils.toMap(modelMapString);
						if (modelMap == null) {
							throw new IllegalStateException("modelMap is null");
						}

						String billingListStr = modelMap.get("billingList").toString();
						TypeToken<List<BillingListBean>> typeToken = new TypeToken<List<BillingListBean>>() {
						};
						// The previous billing choice is dropped before the new list arrives, so a
						// billing from another car type cannot be submitted.
						mFeeTv.setText("");
						selectedBilling = null;
						billingList.clear();
						// billingNames is cleared and refilled in place because billingAdapter
						// holds that list; billingList is replaced by the parsed list.
						billingNames.clear();
						billingList = JsonUtils.fromJsonByType(billingListStr, typeToken);
						for (BillingListBean billingListBean : billingList) {
							billingNames.add(billingListBean.getBillingName());
						}
						// An empty result only warns; the fee click guard then blocks the popup.
						if (billingList == null || billingList.size() == 0) {
							showToast(getString(R.string.diaodu_select_bill_is_null));
						}
						billingAdapter.notifyDataSetChanged();
					} else {
						String message = resultBean.get("message").toString();
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}

			}
		});

		requestTask.execute(CarEasyApiConstants.billStandardListByCarTypeIdUrl, parmMap);
	}

	private void loadUnitUser(String fromOrganId, final String phone) {
		Map<String, String> parmMap = new HashMap<String, String>();
		// Looks the phone up inside the unit; a found user fills and locks the name and department
		// fields, otherwise they are unlocked and the invalid-phone dialog names the number.
		parmMap.put("fromOrganId", fromOrganId);
		parmMap.put("phone", phone);
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(2);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> resultBean, Map<String, String> resultMap) {
				try {
					String result = resultBean.get("result").toString();
					if ("success".equals(result)) {
						String modelMapString = resultBean.get("model").toString();
						unitUser = JsonUtils.fromJson(modelMapString, UnitUserBean.class);

						if (unitUser != null) {
							mPersonEdt.setText(unitUser.getRealname());
							mPersonEdt.setEnabled(false);
							mDeptEdt.setText(unitUser.getDeptname());
							mDeptEdt.setEnabled(false);
						} else {
							mPersonEdt.setEnabled(true);
							mDeptEdt.setEnabled(true);
							showInvalidPhoneDialog(phone);
						}
					} else {
						String message = resultBean.get("message").toString();
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.data_exception));
				}

			}
		});

		requestTask.execute(CarEasyApiConstants.checkAndFindUserUrl, parmMap);
	}

	private void showInvalidPhoneDialog(String phone) {
		String title = getString(R.string.alert);
		String confirmText = getString(R.string.dialog_ok);
		// The entered phone is substituted into the localized message.
		String content = String.format(getString(R.string.invalid_unit_phone), phone);
		CommonUtils.showAlertDialog(context, title, null, confirmText, content, 0);
	}

	private boolean isValidPhone(String phone) {
		return RegexUtils.isPhone(phone);
	}

	@OnTextChanged(value = 2131756398, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@OnTextChanged(value = 2131756398, callback = OnTextChanged.Callback.TEXT_CHANGED)
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Counts above 999 are toasted and replaced by "999"; the replacement re-runs this callback,
	 * which then stops because 999 is not above 999, so typing 1200 ends with 999.
	 */
	@OnTextChanged(value = 2131756398, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	public void afterTextChanged(Editable editable) {
		LogUtils.log(logTag, "Editable:" + editable);

		if (!TextUtils.isEmpty(editable) && Integer.parseInt("" + editable) > 999) {
			showToast(String.format(getString(R.string.use_car_max_num), 999));
			mNumEdt.setText("999");
		}
	}

	/**
	 * Any edit that makes the phone invalid unlocks the name and department fields, so a lock from
	 * an earlier lookup does not outlive the number it came from.
	 */
	@OnTextChanged(value = 2131755767, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	public void afterPhoneTextChanged(Editable editable) {
		LogUtils.log(logTag, "Editable:" + editable);
		if (!isValidPhone(editable.toString())) {
			mPersonEdt.setEnabled(true);
			mDeptEdt.setEnabled(true);
		}
	}

	/**
	 * Acts only when the phone field loses focus: a valid number triggers a lookup for OPENAPI
	 * units once a unit is chosen, and an invalid one, including an empty field, shows a toast.
	 */
	@OnFocusChange(value = 2131755767)
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus && mPhoneEdt != null) {
			String phone = mPhoneEdt.getText().toString().trim();
			if (isValidPhone(phone)) {
				if (oldVersionUnit && selectedUnit != null) {
					loadUnitUser(selectedUnit.getFromOrganId(), phone);

				}
			} else {
				showToast(getString(R.string.invalid_phone));
			}
		}
	}

	@OnClick({2131756365, 2131755789, 2131755791, 2131756376, 2131756403, 2131756385, 2131756387, 2131755787,
			2131756406, 2131755745, 2131756399})
	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.customer_unit_tv) {
			startUnitSelectActivity();
		} else if (id == R.id.start_date_tv) {
			showDatePicker(true);
		} else if (id == R.id.stop_date_tv) {
			showDatePicker(false);
		} else if (id == R.id.car_type_tv) {
			showCarTypeDialog();
		} else if (id == R.id.service_station_tv) {
			// The service point picker leads to loadCarNoAndDriver, which needs both the unit and
			// the start time, so each is checked here first with its own hint.
			if (selectedUnit == null) {
				showToast(getString(R.string.customer_unit_hint));
			} else if (TextUtils.isEmpty(startTime)) {
				showToast(getString(R.string.use_car_start_date_hint));
			} else {
				startServicePointActivity();
			}
		} else if (id == R.id.cars_tv) {
			startCarSelectActivity();
		} else if (id == R.id.driver_tv) {
			startDriverSelectActivity();
		} else if (id == R.id.button) {
			//提交申请
			submitApply();
		}
	}

	@OnClick({2131755570, 2131755571, 2131755581, 2131755582})
	public void onLocationViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.up_location_dingwei) {
			isDownLocation = false;
			startLocationSearch();
		} else if (id == R.id.btn_common) {
			isDownLocation = false;  //上车地点的常用地址的选择，选择后将它赋值给上车地点
			showCommonAddressDialog(isDownLocation, getActivity().getString(R.string.common_up_address));
		} else if (id == R.id.down_location_dingwei) {
			isDownLocation = true;
			startLocationSearch();
		} else if (id == R.id.btn_common_down) {//与上车同理，选择后将它赋值给下车地点
			isDownLocation = true;
			showCommonAddressDialog(isDownLocation, getActivity().getString(R.string.common_down_address));
		}
	}

	private void showCarTypeDialog() {
		// No loaded car types means only a no-data toast.
		if (carTypes == null || carTypes.size() == 0) {
			showToast(getActivity().getString(R.string.no_data));
			return;
		}
		StringSelectView selectView = StringSelectView.create(getActivity()).setSelectedIndex(selectedCarTypeIndex)
				.setTitle(getActivity().getString(R.string.user_car_style)).addItems(carTypeNames);

		selectView.setOnSelectListener(new StringSelectView.OnSelectListener() {
			@Override
			public void onClick(int position, String value) {
				// The picked position indexes carTypes because carTypeNames was built from it in
				// the same order.
				mCarTypeTv.setText(value);
				selectedCarType = carTypes.get(position);
				selectedCarTypeIndex = position;
			}
		});
		selectView.setStyle(1).show();
	}

	private void applyTimeLimit(DateTimeDialog dateTimeDialog, String intervalType) {
		// "1" gives limit 30, "2" gives 3 * 24 * 60 = 4320, anything else gives 0.
		if (!TextUtils.isEmpty(intervalType) && "1".equals(intervalType)) {
			dateTimeDialog.limitType = 30;
		} else if (!TextUtils.isEmpty(intervalType) && "2".equals(intervalType)) {
			dateTimeDialog.limitType = 3 * 24 * 60;
		} else {
			dateTimeDialog.limitType = 0;
		}
	}


	/**
	 * Start and end dialogs share one remembered date and time, so each opens on whatever was
	 * picked last in either.
	 */
	private void showDatePicker(final boolean isStart) {
		DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
		applyTimeLimit(dateTimeDialog, intervalType);
		if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
			// Calendar months are 0-based, so 1 is added before passing the month to the dialog.
			dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
		} else {
			dateTimeDialog.setDateTime(selectedFlag, selectedYear, selectedMonth, selectedDay, Integer.parseInt(selectedHour),
					Integer.parseInt(selectedMinute));
		}
		dateTimeDialog.setDisplayMode(1);
		dateTimeDialog.show();
		dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
			@Override
			public void onClick(int flag, int year, int month, int day, String hour, String minute) {
				selectedFlag = flag;
				selectedYear = year;
				selectedMonth = month;
				selectedDay = day;
				selectedHour = hour;
				selectedMinute = minute;

				// Fields are joined without zero padding; DateUtils2.formatDate normalizes the
				// text into the stored form.
				String newTime = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute;

				// The parse result is discarded; a failure is only printed.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					if (!TextUtils.isEmpty(newTime)) {
						format.parse(newTime);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				try {
					// isBefore(endTime, newStart) being true means the chosen start is after the
					// existing end, so the start is rejected and the downstream picks are cleared.
					if (isStart) {//头部时间
						if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, "null")) {//判断用车结束时间是否有效
							boolean isValidTime = DateUtils2.isBefore(endTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(newTime)));
							if (isValidTime) {//结束时间小于当前开始时间
								startTime = "";
								startShowTime = "";
								mStartDateTv.setText(startShowTime);

								ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
								resetSelections();
							} else {//合法使用时间
								String newStartTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(newTime));
								startShowTime = com.obvoto.careasy.baselib.library.utils.DateUtils2.toShowTime(newTime);
								mStartDateTv.setText(startShowTime);
								// A start that differs from the stored one clears the service
								// point chain, because cars and billing were loaded for the old
								// start time.
								if (!TextUtils.isEmpty(startTime) && !startTime.equals(newStartTime)) {
									startTime = newStartTime;
									resetSelections();
								} else {
									startTime = newStartTime;
								}
							}
						} else {
							String newStartTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(newTime));
							startShowTime = com.obvoto.careasy.baselib.library.utils.DateUtils2.toShowTime(newTime);
							mStartDateTv.setText(startShowTime);
							if (!TextUtils.isEmpty(startTime) && !startTime.equals(newStartTime)) {
								startTime = newStartTime;
								resetSelections();
							} else {
								startTime = newStartTime;
							}
						}
					} else {
						//用车结束时间
						if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)) {//判断用车开始时间是否有效
							// The end is accepted only when the start is before it; otherwise it
							// is cleared with a toast.
							boolean isValidTime = DateUtils2.isBefore(startTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(newTime)));
							if (isValidTime) {//时间合法
								endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(newTime));
								endShowTime = com.obvoto.careasy.baselib.library.utils.DateUtils2.toShowTime(newTime);
								mStopDateTv.setText(endShowTime);
							} else {//选择的结束时间小于开始时间
								endTime = "";
								endShowTime = "";
								mStopDateTv.setText(endShowTime);
								ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
							}
						} else {
							// With no start chosen the end is stored unchecked; a later start pick
							// compares against it instead.
							endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(newTime));
							endShowTime = com.obvoto.careasy.baselib.library.utils.DateUtils2.toShowTime(newTime);
							mStopDateTv.setText(endShowTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void startLocationSearch() {
		Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
		// The search screen is told which end is being entered; its answer returns on request code
		// 9.
		if (isDownLocation) {
			intent.putExtra("upOrDown", "down");
		} else {
			intent.putExtra("upOrDown", "up");
		}
		startActivityForResult(intent, 9);
	}

	private void startServicePointActivity() {
		Bundle bundle = new Bundle();
		// LogisticsCenter.completion resolves the ARouter path to an activity class, so a plain
		// intent can be started for a result on code 2.
		bundle.putSerializable("mServicePointListDataPrimary", (Serializable) servicePoints);
		Postcard postcard = ARouter.getInstance().build("/dispatchingmodule/rentplatform/RentDiaoduSelectServicePointActivity")
				.with(bundle);
		LogisticsCenter.completion(postcard);
		Intent intent = new Intent(getActivity(), postcard.getDestination());
		intent.putExtras(postcard.getExtras());
		startActivityForResult(intent, 2);
	}

	private void startCarSelectActivity() {
		Bundle bundle = new Bundle();
		// Passes the flat car list and the dispatched-car list; the choice returns on code 3.
		bundle.putSerializable("mHasPaiCarListData", (Serializable) hasPaiCarList);
		bundle.putSerializable("mCarNosListPrimary", (Serializable) carList);
		Postcard postcard = ARouter.getInstance().build("/dispatchingmodule/rentplatform/RentDiaoDuSelectCarActivity").with(bundle);
		LogisticsCenter.completion(postcard);
		Intent intent = new Intent(getActivity(), postcard.getDestination());
		intent.putExtras(postcard.getExtras());
		startActivityForResult(intent, 3);

	}

	private void startDriverSelectActivity() {
		// The driver list travels as a sticky EventBus event instead of intent extras, and the
		// choice returns on code 4.
		SupplementSelectDriverEvent event = new SupplementSelectDriverEvent();
		event.setDriverListPrimary(driverList);
		event.setHasPaiCarListData(hasPaiCarList);
		event.setDiaodu(false);
		EventBus.getDefault().postSticky(event);
		Postcard postcard = ARouter.getInstance().build("/dispatchingmodule/rentplatform/RentDiaoDuSelectDriverActivity");
		LogisticsCenter.completion(postcard);
		Intent intent = new Intent(getActivity(), postcard.getDestination());
		intent.putExtras(postcard.getExtras());
		startActivityForResult(intent, 4);
	}

	private void startUnitSelectActivity() {
		Intent intent = new Intent(context, SelectUserUnitActivity.class);
		// The unit list loaded for the current sourceType goes to the picker; the choice returns
		// on code 5.
		intent.putExtra("unit_bean_lit", (Serializable) userUnits);
		startActivityForResult(intent, 5);
	}

	private void submitApply() {
		// Checks run in screen order and stop at the first failure with its own hint; each picker
		// check passes when either its text or its selected object is present.
		if (TextUtils.isEmpty(mCustomerUnitTv.getText().toString().trim()) && selectedUnit == null) {
			showToast(getString(R.string.customer_unit_hint));
			return;
		}
		if (usePersons == null || usePersons.isEmpty()) {
			showToast(getString(R.string.use_car_person_choose_hint));
			return;
		}
		String peoNum = mNumEdt.getText().toString().trim();
		if (TextUtils.isEmpty(peoNum)) {
			showToast(getString(R.string.use_car_person_num_hint));
			return;
		}
		if (TextUtils.isEmpty(startTime)) {
			showToast(getString(R.string.use_car_start_date_hint));
			return;
		}
		if (TextUtils.isEmpty(endTime)) {
			showToast(getString(R.string.use_car_stop_date_hint));
			return;
		}
		String upPlace = mUpLocation.getText().toString().trim();
		if (TextUtils.isEmpty(upPlace)) {
			showToast(getString(R.string.uolocationnull));
			return;
		}
		String downPlace = mDownLocation.getText().toString().trim();
		if (TextUtils.isEmpty(downPlace)) {
			showToast(getString(R.string.downlocationnull));
			return;
		}

		if (selectedCarType == null) {
			showToast(getString(R.string.use_car_type_hint));
			return;
		}

		String use_car_reason = mUseCarReasonEdt.getText().toString().trim();
		String car_remark = mCarRemarkEdt.getText().toString().trim();

		if (TextUtils.isEmpty(mServiceStationTv.getText().toString().trim()) && selectedServicePoint == null) {
			showToast(getString(R.string.server_net_hint));
			return;
		}
		if (TextUtils.isEmpty(mCarsTv.getText().toString().trim()) && selectedCar == null) {
			showToast(getString(R.string.carnull));
			return;
		}

		if (TextUtils.isEmpty(mDriverTv.getText().toString().trim()) && driverBean == null) {
			showToast(getString(R.string.driver_hint));
			return;
		}

		if (TextUtils.isEmpty(mFeeTv.getText().toString().trim()) && selectedBilling == null) {
			showToast(getString(R.string.diaodu_select_billing));
			return;
		}

		String remark = mInfoRemarkEdt.getText().toString().trim();

		CarRegistrationDataBean carRegistrationDataBean = new CarRegistrationDataBean();
		// userType must have been set by loading; a null here throws before the dialog opens.
		String customFrom = userType.getSourceTypeDesc();
		carRegistrationDataBean.setCustomFrom(customFrom);
		carRegistrationDataBean.setSelectedUserUnit(selectedUnit);
		carRegistrationDataBean.setOldVersionUnit(oldVersionUnit);
		carRegistrationDataBean.setUseCarPersonStr(mPersonTv.getText().toString());
		// Each passenger is reduced to id, phone and real name for the submission.
		List<SupplementOrderUser> orderUserListJson = new ArrayList<>();
		for (UseCarPersonBean userCarPersonFromRemote : usePersons) {
			SupplementOrderUser orderUser = new SupplementOrderUser();
			orderUser.setUserId(userCarPersonFromRemote.getUserId());
			orderUser.setUserPhone(userCarPersonFromRemote.getUserPhone());
			orderUser.setUserRealName(userCarPersonFromRemote.getUserRealName());
			orderUserListJson.add(orderUser);
		}
		carRegistrationDataBean.setOrderUserListJson(orderUserListJson);
		carRegistrationDataBean.setFindUnitUserBean(unitUser);
		carRegistrationDataBean.setNum(peoNum);
		carRegistrationDataBean.setStartTime(startTime);
		carRegistrationDataBean.setStartShowTime(startShowTime);
		carRegistrationDataBean.setEndTime(endTime);
		carRegistrationDataBean.setEndShowTime(endShowTime);
		carRegistrationDataBean.setCause(use_car_reason);
		carRegistrationDataBean.setNote(car_remark);
		carRegistrationDataBean.setCustomerType(customerType);
		// Car type code and description both come from the selected car type, which the checks
		// above require.
		carRegistrationDataBean.setComeBack(comeBack ? "YES" : "NO");

		carRegistrationDataBean.setType(selectedCarType.getTypeName());
		carRegistrationDataBean.setTypeName(selectedCarType.getTypeDesc());
		carRegistrationDataBean.setUpAddress(upPlace);
		carRegistrationDataBean.setDownAddress(downPlace);

		carRegistrationDataBean.setRemark(remark);
		carRegistrationDataBean.setSelectedServicePoint(selectedServicePoint);
		carRegistrationDataBean.setSelectCarBean(selectedCar);
		carRegistrationDataBean.setSelectDriverBean(driverBean);
		carRegistrationDataBean.setSelectedBillingBean(selectedBilling);

		carRegistrationDataBean.setApplyUserId(applyUserId);
		carRegistrationDataBean.setApplyUserRealName(applyUserRealName);
		carRegistrationDataBean.setApplyUserPhone(applyUserPhone);
		carRegistrationDataBean.setApplyDeptId(applyDeptId);
		carRegistrationDataBean.setApplyDeptName(applyDeptName);
		carRegistrationDataBean.setApplyUserDuty(applyUserDuty);

		// Nothing is sent from here: the bean becomes Gson JSON, and the confirm dialog receives
		// that string.
		String carRegistrationData = JsonUtils.getGson().toJson(carRegistrationDataBean);
		LogUtils.log(logTag, "***** Save CarRegistrationDataBean ***** " + carRegistrationData);
		CarRegistrationConfirmDialog.newInstance(carRegistrationData).show(getFragmentManager(), "confirm_dialog");

	}

	private void showCommonAddressDialog(final boolean isDown, final String title) {
		// Fetches common addresses and routes with type 0; an empty result opens the address
		// management screen instead of a dialog.
		CommonUsedAddressAndRouteModle model = new CommonUsedAddressAndRouteModle(getActivity());
		model.fetchAddressAndRoutes(0);
		model.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
			@Override
			public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> list) {
				if (list.size() == 0) {
					launchActivity(TGCommonUsedAddressActivity.class);
				} else if (list != null && list.size() != 0) {
					addressNames.clear();
					routeIds.clear();
					for (int i = 0; i < list.size(); i++) {
						// "NORMAL" entries show their address; any other entry shows as a route
						// joining its pickup and drop-off addresses with "——".
						if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
							addressNames.add(list.get(i).getAddress());
						} else {
							StringBuffer address = new StringBuffer();
							address.append(list.get(i).getUpAddress()).append("——").append(list.get(i).getDownAddress());
							addressNames.add(address.toString());
						}
						routeIds.add(list.get(i).getRouteId());
					}
					final StringSelectView view = StringSelectView.create(getActivity(), true);
					view.setSelectedIndex(0).setTitle(title).addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
						@Override
						public void onClick(int position, String value) {
							// Only entries whose shown text equals their address fill a field, so
							// picking a route gives a "select another" toast.
							if (value.equals(list.get(position).getAddress())) {
								if (isDown) {
									mDownLocation.setText(value);
								} else {
									mUpLocation.setText(value);
								}
							} else {
								CommonUtils.showShortToast(getActivity(), getActivity().getResources().getString(R.string.please_select_another));
							}
							selectedAddressIndex = position;
						}
					}).setStyle(1).show();
					// The dialog icon closes it and opens address management.
					view.getReasonIcon().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view.dismiss();
							launchActivity(TGCommonUsedAddressActivity.class);
						}
					});
				}
			}
		});
	}

	private RadioGroup.OnCheckedChangeListener customerTypeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the personal button maps to "ONLINE"; the personal button
			// maps to "OFFLINE".
			if (checkedId == R.id.organs_rb) {
				sourceType = "ONLINE";
			} else if (checkedId == R.id.personal_rb) {
				sourceType = "OFFLINE";
			} else {
				sourceType = "ONLINE";
			}

			// A new source type invalidates the unit and everything chosen under it, then reloads
			// units for the new type.
			userUnits.clear();
			selectedUnit = null;
			mCustomerUnitTv.setText("");
			resetSelections();

			loadUserUnits();
		}
	};

	private SwitchButton.OnSwitchListener tripSwitchListener = new SwitchButton.OnSwitchListener() {
		@Override
		public void onSaved() {
			// Switched on means a round trip; submitApply turns the flag into "YES" or "NO".
			comeBack = true;
		}

		@Override
		public void onSwitchOff() {
			comeBack = false;
		}
	};
}
