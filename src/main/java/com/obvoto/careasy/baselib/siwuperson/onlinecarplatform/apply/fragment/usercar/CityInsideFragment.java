/*
 * Walks the user through an in-city car order: pick-up address, drop-off address, start time and
 * passenger, then a car type and submission. Every input is stored on an order object that
 * OnlineCarManager hands out under the key "INCITY" in onCreateView. After each input,
 * scheduleNextStep waits 500 ms and opens the picker for the first item still missing. Once all
 * four are set, the car type row is shown and loaded through CarTypeModel, and picking a car
 * enables the commit button. The parent fragment must implement CityInFragmentListener so that its
 * map location updates can fill the pick-up address.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.usercar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.OnlineChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.CarTypeAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.SelectCarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.CarTypeModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.EmptyRecycleView;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.OrderPage;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.SpacingItemDecoration;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CityInsideFragment#newInstance(PreOrderInfoBean)} factory method to
 * create an instance of this fragment.
 */
public class CityInsideFragment extends BaseFragment implements View.OnClickListener,
		CarTypeModel.OrderModelListener, DateTimePickerPresenter.DateTimeListener {

	private View rootView;
	private PreOrderInfoBean preOrderInfo;
	/**
	 * Both address pickers use request code 9, so this flag, set just before a picker opens, is
	 * how onActivityResult knows whether the result is the drop-off (true) or the pick-up address.
	 */
	private boolean isDownSearch = true;
	/**
	 * Assigned in onCreateView, so every method and callback that reads it assumes the view has
	 * been created.
	 */
	private OnlineOrderBean mOrderBean;
	private OnlineApplyOrderAddressBean pickedAddress;

	/**
	 * Registered with the parent fragment. Each location update overwrites the shown pick-up text
	 * and the order's pick-up address, with coordinates turned into strings by concatenation (30.5
	 * becomes "30.5"). Updates that arrive before initViews has bound upAddressText are ignored.
	 */
	private MapViewController.LocationListener parentCallback = new MapViewController.LocationListener() {
		@Override
		public void onLocationChanged(String address, double lat, double lng) {
			if (upAddressText != null) {
				upAddressText.setText(address);
				pickedAddress = new OnlineApplyOrderAddressBean();
				pickedAddress.setAddress(address);
				pickedAddress.setLng(lng + "");
				pickedAddress.setLat(lat + "");
                mOrderBean.setUpAddress(pickedAddress);
			}
		}
	};

	private OnlineCarManager.OnlineCarListener orderListener = new OnlineCarManager.OnlineCarListener() {
		@Override
		public void next() {
		}
	};

	/**
	 * The car type the user tapped. Null means none is chosen, which makes submitOrder show a
	 * toast instead of sending. It is reset to null whenever a new car type list arrives.
	 */
	private SelectCarTypeBean mSelectBean = null;

	private TextView upAddressText;
	private TextView downAddressText;
	private TextView startTimeText;
	private LinearLayout timeCountLayout;
	private LinearLayout passengerLayout;
	private TextView changePassengerText;

	private RelativeLayout carTypeLayout;
	private EmptyRecycleView carRecyclerView;
	private BigButton commitButton;
	private LinearLayout emptyLayout;
	private TextView reloadText;

	/**
	 * The bean is stored under "preOrderInfoBean", the same key onCreate reads it back from, so
	 * the two keys must match.
	 */
	public static CityInsideFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
		CityInsideFragment fragment = new CityInsideFragment();
		Bundle args = new Bundle();
		args.putSerializable("preOrderInfoBean", preOrderInfoBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			preOrderInfo = (PreOrderInfoBean) getArguments().getSerializable("preOrderInfoBean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The order is fetched and the listener is added each time the view is created, not once
		// per fragment.
		mOrderBean = OnlineCarManager.getInstance().getOrderBean("INCITY");
		mOrderBean.addListener(orderListener);
		rootView =  inflater.inflate(R.layout.car_easy_online_travel_city, container, false);
		initViews(rootView);
		return rootView;
	}

	/**
	 * Binds the views and sets this fragment as their click handler. initPage runs next and reads
	 * the rootView field and the order's scope, so onCreateView must set both first.
	 * registerToParent runs last, once upAddressText exists for the parent's callback.
	 */
	private void initViews(View view) {
		upAddressText = (TextView) view.findViewById(R.id.city_in_up);
		downAddressText = (TextView) view.findViewById(R.id.city_in_down);
		startTimeText = (TextView) view.findViewById(R.id.city_in_start_time);
		timeCountLayout = (LinearLayout) view.findViewById(R.id.time_and_count_ll);
		passengerLayout = (LinearLayout) view.findViewById(R.id.ll_change_passenger);
		changePassengerText = (TextView) view.findViewById(R.id.change_passenger_tv);


		carTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_car_type);
		carRecyclerView = (EmptyRecycleView) view.findViewById(R.id.recyclerView);
		commitButton = (BigButton) view.findViewById(R.id.bb_commit_order);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_view);
		reloadText = (TextView) view.findViewById(R.id.tv_again);
		reloadText.setOnClickListener(this);

		upAddressText.setOnClickListener(this);
		downAddressText.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		changePassengerText.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		initPage(rootView);
		registerToParent();
	}

	/**
	 * Clears all four inputs on screen and in the shared order bean. onResume uses it when
	 * needRefresh is set.
	 */
	private void resetViews() {
		upAddressText.setText("");
		downAddressText.setText("");
		timeCountLayout.setVisibility(View.GONE);
		passengerLayout.setVisibility(View.GONE);
		startTimeText.setText("");
		mOrderBean.clear();
	}

	/**
	 * Builds the OrderPage for the order's scope inside root_ll and fills it from preOrderInfo.
	 * scheduleNextStep later calls refresh on it, and successful submits call showList.
	 */
	private void initPage(View view) {
		LinearLayout pageLayout = (LinearLayout) view.findViewById(R.id.root_ll);
		preOrderPage = new OrderPage(getActivity(), mOrderBean.getScope());
		preOrderPage.inflateView(pageLayout);
		preOrderPage.loadOrderInfo(preOrderInfo);
	}

	/**
	 * A parent that does not implement CityInFragmentListener gets an error log with a
	 * RuntimeException attached for its stack trace, but nothing is thrown and no location updates
	 * arrive. It is called again after each reset, so the callback is registered again.
	 */
	private void registerToParent() {
		Fragment callback = getParentFragment();
		if (callback != null && callback instanceof CityInFragmentListener) {
			((CityInFragmentListener)callback).registerCallback(parentCallback);
		} else {
			Log.e("CityInsideFragment", "initViews: ", new RuntimeException("Parent Fragment " +
					"should implements OnCityInFragmentInteractionListener"));
		}
	}

	/**
	 * Routes clicks by view id. tv_again is the retry link inside the empty view and re-requests
	 * car types for the current order.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.city_in_up) {
			openUpSearch();
		} else if (id == R.id.city_in_down) {
			openDownSearch();
		} else if (id == R.id.city_in_start_time) {
			showTimeSelector();
		} else if (id == R.id.car_type_ll) {

		} else if (id == R.id.change_passenger_tv) {
			openChangePassenger();
		} else if (id == R.id.bb_commit_order) {
			submitOrder(mOrderBean);
		}else if (id == R.id.tv_again) {
			mCarTypePresenter.requestCarTypes(preOrderInfo, mOrderBean);
		}
	}

	//提交订单
	private void submitOrder(final OnlineOrderBean bean) {
		// Without a chosen car type it only shows a toast. Otherwise it reads both addresses, the
		// passenger and the first scope entry from the order and the pre-order info.
		if (mSelectBean == null) {
			CommonUtils.showToast(getActivity(),getString(R.string.select_car_first));
		}else {
			List<PreOrderInfoBean.UseCarScopeListBean> scopes = preOrderInfo.getUseCarScopeList();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("num", "");
			params.put("startTime", bean.getStartTime());
			// The scope key is always taken from the first entry of the pre-order scope list.
			params.put("scope", scopes.get(0).getKey());
			params.put("type", "SUBSCRIBEUSECAR");
			params.put("flightTrainNumber", "");
			params.put("flightTrainArriveTime", "");
			params.put("fixedAddress", "");
			params.put("billPriceType", "SHORTRENT");
			params.put("upPlace", bean.getUpAddress().getAddress());
			params.put("upLng", String.valueOf(bean.getUpAddress().getLng()));
			params.put("upLat", String.valueOf(bean.getUpAddress().getLat()));
			params.put("downPlace", bean.getDownAddress().getAddress());
			params.put("downLng", String.valueOf(bean.getDownAddress().getLng()));
			params.put("downLat", String.valueOf(bean.getDownAddress().getLat()));
			params.put("amount", String.valueOf(mSelectBean.getEstimateFee()));
			params.put("channel", "ALIPAY");
			params.put("userRealName", mOrderBean.getPassengerBean().getUserRealName());
			params.put("userPhone", mOrderBean.getPassengerBean().getUserPhone());
			params.put("cartypeId", mSelectBean.getCarTypeId());
			params.put("cartypeName", mSelectBean.getTypeName());
			params.put("cartypeNum", "");
			params.put("brandName", "");
			params.put("modelName", "");
			params.put("carType", mSelectBean.getType());
			params.put("modelImgUrl", mSelectBean.getImgUrl());
			// signParams receives the map as it stands at this point. The organisation and
			// order-type entries are put afterwards, so moving them above this call changes what
			// it receives.
			CommonUtils.signParams(params, "appDeploySign");
			params.put("orderTypeEnum", "PERSON");
			params.put("onlineCarOrganId", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganId());
			params.put("onlineCarOrganName", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganName());
			// Sent with type 0. The callback decides on the "result" field, and only the exact
			// string "success" counts as success.
			RequestTask task = new RequestTask(getActivity(), null);
			task.setType(0);
			task.setCallback(new RequestTask.RequestCallback() {
				@Override
				public void onResult(Map<String, Object> result, Map<String, String> headers) {
					if (result != null) {
						String resultFlag = (String) result.get("result");
						if (!JsonUtils.isEmpty(resultFlag) && resultFlag.equals("success")) {
							// After success the car list is hidden, commit is disabled and the
							// order is cleared through resetOrderState. The pick-up and start-time
							// texts stay on screen, and the page switches to its list.
							carTypeLayout.setVisibility(View.GONE);
							commitButton.setThisClickable(false);
							resetOrderState();
							preOrderPage.showList();
						} else {
							String message = (String) result.get("message");
							// On failure the "model" string is parsed as a JSON map. If it is
							// empty a generic system error toast is shown instead of the server
							// message.
							String modelData = (String) result.get("model");
							if (!JsonUtils.isEmpty(modelData)) {
								Map<String, Object> result1 = JsonUtils.parseMap(modelData);
								String orderId = (String) result1.get("orderId");
								String notPayOrderDTO =(String) result1.get("notPayOrderDTO");
								// With no orderId and a non-empty notPayOrderDTO (not "{}"), the
								// unpaid-order toast is shown. In every other failure case the server message
								// or a system error is shown.
								if (JsonUtils.isEmpty(orderId)
										&& !JsonUtils.isEmpty(notPayOrderDTO) && !"{}".equals(notPayOrderDTO)) {
									Map<String, Object> orderData = JsonUtils.parseMap(notPayOrderDTO);
									String notPayOrderId = (String) orderData.get("orderId");
									String notPayIsPay = (String) orderData.get("isPay");
									CommonUtils.showToast(getActivity(), getString(R.string.order_un_zhifu));
								}else {
									CommonUtils.showToast(getActivity(), message);
								}
							}else {
								CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
							}

						}
					}else {
						CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
					}

				}
			});
			task.execute(CarEasyApiConstants.doAddApplyOnlineCarUrl, params);

		}

	}

	/**
	 * When true, onResume wipes the inputs, registers with the parent again, hides the car list
	 * and shows the page's list. A result for request code 102 sets it back to false.
	 */
	private boolean needRefresh = false;

	@Override
	public void onResume() {
		super.onResume();
		if (needRefresh) {
			resetViews();
			registerToParent();
			carTypeLayout.setVisibility(View.GONE);
			commitButton.setThisClickable(false);
			preOrderPage.showList();
		}
	}

	/**
	 * Unlike resetViews, this leaves the pick-up and start-time texts on screen, although the
	 * order bean behind them is cleared.
	 */
	private void resetOrderState() {
		timeCountLayout.setVisibility(View.GONE);
		passengerLayout.setVisibility(View.GONE);
		downAddressText.setText("");
		mOrderBean.clear();
		registerToParent();
	}

	private void openUpSearch() {
		// The flag is set before launching because the result comes back with the shared request
		// code 9.
		isDownSearch = false;
		Intent upIntent = new Intent(getActivity(), NewSearchLocationActivity.class);
		upIntent.putExtra("upOrDown", "up");
		startActivityForResult(upIntent, 9);
	}

	private void openDownSearch() {
		isDownSearch = true;
		Intent downIntent = new Intent(getActivity(), NewSearchLocationActivity.class);
		downIntent.putExtra("upOrDown", "down");
		startActivityForResult(downIntent, 9);
	}

	private DateTimePickerPresenter timeSelector;
	/**
	 * The picker is created on first use and reused, with this fragment as its listener.
	 */
	private void showTimeSelector() {
		LogUtils.debug("zlx", "timeSelector:执行.....");
		if (null == timeSelector) {
			timeSelector = new DateTimePickerPresenter(getActivity(), this);
		}
		timeSelector.showPicker();
	}

	@Override
	public void onDateTimeChanged(String timeStr) {
		startTimeText.setText(timeStr);
		mOrderBean.setStartTime(timeStr + ":00");
		passengerLayout.setVisibility(View.VISIBLE);

		String realName = mOrderBean.getPassengerBean().getUserRealName();
		String phoneName = mOrderBean.getPassengerBean().getUserPhone();
		if (!JsonUtils.isEmpty(realName) && !JsonUtils.isEmpty(phoneName)) {
			changePassengerText.setText(realName + "  " + phoneName);
			LogUtils.debug("zlx", "getTime:执行.....");
			updateCarListVisibility();
		}
		scheduleNextStep();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked. Codes 9 are address pickers, 101 is the passenger picker
		// and 102 clears needRefresh. Each handler ignores a null Intent.
		switch (requestCode) {
			case 9: {
				if (isDownSearch) {
					handleDownAddressResult(data);
				} else {
					handleUpAddressResult(data);
				}
				break;
			}
			case 101: {
				handlePassengerResult(data);
				break;
			}
			case 102: {
				needRefresh = false;
				break;
			}
		}
	}

	/**
	 * Names longer than 6 characters are cut for display, so "ABCDEFGH" shows as "ABCDEF....."
	 * followed by the phone. The full, uncut bean is stored on the order. The next step is
	 * scheduled only while an address, the time or the passenger name is still missing.
	 */
	private void handlePassengerResult(Intent data) {
		if(data != null){
			OnlineOrderUser userBean = (OnlineOrderUser) data.getSerializableExtra("passenger");
			String phone = userBean.getUserPhone();
			String name = userBean.getUserRealName();
			if (JsonUtils.isEmpty(name) || JsonUtils.isEmpty(phone)) {
				changePassengerText.setText("");
			}else {
				if (name.length() > 6) {
					name = name.substring(0, 6) + ".....";
				}
				changePassengerText.setText(name + "  " + phone);
			}
			mOrderBean.setPassengerBean(userBean);
			LogUtils.debug("zlx", "setPassenger....");
			updateCarListVisibility();
			if(mOrderBean.getUpAddress()== null || mOrderBean.getDownAddress() == null || JsonUtils.isEmpty(mOrderBean.getStartTime())|| JsonUtils.isEmpty(mOrderBean.getPassengerBean().getUserRealName())
					){
				scheduleNextStep();
			}

		}
	}

	//具备添加车型列表的条件是起点、终点、用车时间、用车人员全部具备
	private void updateCarListVisibility() {
		// The car list appears only when both addresses, the start time and a passenger name are
		// all present. If any is missing, it is hidden and commit is disabled again.
		if (mOrderBean.getDownAddress() == null || mOrderBean.getUpAddress() == null
				|| JsonUtils.isEmpty(mOrderBean.getStartTime()) || JsonUtils.isEmpty(mOrderBean.getPassengerBean().getUserRealName())) {
			carTypeLayout.setVisibility(View.GONE);
			commitButton.setThisClickable(false);
		}else {
			carTypeLayout.setVisibility(View.VISIBLE);
			loadCarTypes();
		}
	}

	private CarTypeModel mCarTypePresenter;
	private List<SelectCarTypeBean> mCarTypes;
	private CarTypeAdapter mCarTypeAdapter;


	private void loadCarTypes() {
		// Setup runs once, on the first call: the list, adapter and presenter are created here and
		// reused after. Every call then asks for the car types of the current order.
		if (mCarTypes == null) {
			// The same list object is given to the adapter and to CarTypeModel, so later loads
			// must refill it in place rather than replace it.
			mCarTypes = new ArrayList<SelectCarTypeBean>();
			SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(92);
			// Car types are laid out as one horizontally scrolling row.
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
			carRecyclerView.setLayoutManager(layoutManager);
			carRecyclerView.addItemDecoration(spacingItemDecoration);
			mCarTypeAdapter = new CarTypeAdapter(getActivity(),mCarTypes);
			carRecyclerView.setAdapter(mCarTypeAdapter);
			mCarTypeAdapter.setOnItemClickListener(new CarTypeClickListener());
			mCarTypePresenter = new CarTypeModel(getActivity(), mCarTypes);
			mCarTypePresenter.setOrderModelListener(this);
		}
		mCarTypePresenter.requestCarTypes(preOrderInfo, mOrderBean);
	}

	@Override
	public void onCarTypesLoaded(List<SelectCarTypeBean> carTypes) {
		if (carTypes != null) {
			mCarTypes.clear();
			mCarTypes.addAll(carTypes);
			mCarTypeAdapter.notifyDataSetChanged();
			mSelectBean = null;
			commitButton.setThisClickable(false);
		}
	}

	@Override
	public void onCarTypesEmpty() {
		carRecyclerView.setEmptyView(emptyLayout);
	}

	@Override
	public void onCarTypesError() {
		carRecyclerView.setEmptyView(emptyLayout);
	}

	/**
	 * Reads the "location", "Lng" and "Lat" extras. An exception from the coordinate setters is
	 * swallowed, leaving those coordinates unset on the address bean. The time-and-count row then
	 * appears if the drop-off address is also set.
	 */
	private void handleUpAddressResult(Intent data) {
		if (data != null) {
			String address = data.getStringExtra("location");
			String lng = data.getStringExtra("Lng");
			String lat = data.getStringExtra("Lat");
			upAddressText.setText(address);

			OnlineApplyOrderAddressBean addressBean = new OnlineApplyOrderAddressBean();
			addressBean.setAddress(address);
			try {
				addressBean.setLat(lat);
				addressBean.setLng(lng);
			} catch (Exception e) {

			}
			mOrderBean.setUpAddress(addressBean);
			updateTimeCountVisibility();

			scheduleNextStep();
		}
	}

	private void handleDownAddressResult(Intent data) {
		if (data != null) {
			String address = data.getStringExtra("location");
			String lng = data.getStringExtra("Lng");
			String lat = data.getStringExtra("Lat");
			downAddressText.setText(address);

			OnlineApplyOrderAddressBean addressBean = new OnlineApplyOrderAddressBean();
			addressBean.setAddress(address);
			try {
				addressBean.setLat(lat);
				addressBean.setLng(lng);
			} catch (Exception e) {

			}
			mOrderBean.setDownAddress(addressBean);
			updateTimeCountVisibility();

			scheduleNextStep();
		}
	}

	/**
	 * The time-and-count row is visible only when both pick-up and drop-off addresses are on the
	 * order.
	 */
	private void updateTimeCountVisibility() {
		if (mOrderBean.getDownAddress() != null && mOrderBean.getUpAddress() != null) {
			timeCountLayout.setVisibility(View.VISIBLE);
		} else {
			timeCountLayout.setVisibility(View.GONE);
		}
	}

	private OrderPage preOrderPage;

	/**
	 * The parent fragment implements this to receive the location callback from registerToParent.
	 */
	public interface CityInFragmentListener {
		void registerCallback(MapViewController.LocationListener callback);
	}

	private class CarTypeClickListener implements CarTypeAdapter.OnItemClickListener {

		@Override
		public void onItemClick(View view, int position) {
			if(mCarTypes!= null &&mCarTypes.size() >0 ){
				for (int i = 0; i < mCarTypes.size(); i++) {
					if(mCarTypes.get(i).isSelect()){
						mCarTypes.get(i).setSelect(false);

					}
				}
				mCarTypeAdapter.notifyDataSetChanged();
						mCarTypes.get(position).setSelect(true);
				commitButton.setThisClickable(true);
				SelectCarTypeBean carType = mCarTypes.get(position);
				mSelectBean = carType;
			}
		}
	}
	/*-----------------------------------显示提示框提示用户下一步需要填写什么信息---------------------*/
	private void scheduleNextStep() {
		preOrderPage.refresh();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mOrderBean.getUpAddress() == null) {
					openUpSearch();
				} else if (mOrderBean.getDownAddress() == null) {
					openDownSearch();
				} else if (JsonUtils.isEmpty(mOrderBean.getStartTime())) {
					showTimeSelector();
				} else if (JsonUtils.isEmpty(mOrderBean.getPassengerBean().getUserRealName())) {
					openChangePassenger();
				}else if (mCarTypes != null) {
					mCarTypePresenter.requestCarTypes(preOrderInfo, mOrderBean);
				}
			}
		}, 500);
	}

	/**
	 * 打开乘车人拾取器
	 */
	private void openChangePassenger() {
		// Opens the passenger picker only after both addresses and the time are set, showing a
		// toast for the first one missing. The current passenger goes under "passenger" with
		// request code 101, which onActivityResult routes to handlePassengerResult.
		if(mOrderBean.getUpAddress() == null){
			//设置上车点
			CommonUtils.showToast(getActivity(),com.obvoto.careasy.baselib.R.string.person_travel_up_address_null);
		}else if(mOrderBean.getDownAddress() == null){
			//设置下车点
			CommonUtils.showToast(getActivity(),com.obvoto.careasy.baselib.R.string.person_travel_down_address_null);
		}else if (JsonUtils.isEmpty(mOrderBean.getStartTime())) {
			//选择时间
			CommonUtils.showToast(getActivity(), com.obvoto.careasy.baselib.R.string.please_choose_time);
		}else {
			Intent intent = new Intent(getActivity(), OnlineChangePassengerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("passenger", mOrderBean.getPassengerBean());
			intent.putExtras(bundle);
			startActivityForResult(intent, 101);
		}

	}
}
