/*
 * Shows an order that is in service on a Baidu map, with the order header, a driver and car panel,
 * live car markers, the user's own location marker, and a pop-up window giving the driving
 * distance and time from the user to the selected car. onCreate reads the order bean from the
 * intent, fills the header and the first car's panel, sets up the map and location updates, and
 * binds the tracking service when the order has an apply id. Each tracking callback redraws the
 * car markers and starts background threads that slide the markers along their GPS tracks, posting
 * map changes to a main-thread handler. Marker clicks, map taps, tracking callbacks and animation
 * threads all share selectedIndex, selectedCarNo, hasReceived, infoVisible and infoWindow.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.service.PersonMyOrderSeverService;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonCarPositionBean;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;
import com.obvoto.careasy.baselib.view.ProgressWheel;
import com.obvoto.careasy.baselib.view.ShadowImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the ServiceConnection passed to bindService, and it is the marker and map
 * click listener registered in initMap.
 */
public class PersonCarDetailStartActivity extends BaseActivity implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

	/**
	 * 当前选中的车辆是否已接单
	 */
	private boolean hasReceived;
	/**
	 * The bean is stored as a Serializable under the key "personMyOrderBean", and onCreate reads
	 * it back under that same key, so the two must stay equal.
	 */
	public static void start(Context context, PersonMyOrderBean orderBean) {
		Intent intent = new Intent(context, PersonCarDetailStartActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("personMyOrderBean",orderBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_person_car_start_detail);
		ButterKnife.bind(this);
		// With no extras, orderBean stays null and initData and loadFirstCar leave every field at
		// its default empty value.
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			orderBean = (PersonMyOrderBean) bundle.getSerializable("personMyOrderBean");
		}
		// Order matters: initMapView finds mapView before initMap calls onCreate on it, and
		// baiduMap exists before onSaved starts location fixes whose listener adds overlays to it.
		initMapView();
		initActionBar();
		initData();
		loadFirstCar();
		initMap(savedInstanceState);
		onSaved();
		//启动服务
		checkLoadService();
	}
	/**
	 * Latest order-car list from the tracking service, used to decide hasReceived; it is null
	 * until the first callback.
	 */
	private List<PersonMyOrderBean.OrderCarListBean> carOrders;
	/**
	 * Lets the map centre on a car only once, on the first drawn batch.
	 */
	private boolean firstMove = true ; //标识地图是否需要平移

	/**
	 * One slot per car in the latest batch; each marker's zIndex equals its slot index, and
	 * onMarkerClick uses that index into carPositions.
	 */
	private Marker[] markers;

	/**
	 * ButterKnife injects these views in onCreate; they are null before ButterKnife.bind runs.
	 */
	@BindView(com.obvoto.careasy.personalcar.R.id.ll_empty)
	TextView tvStartTime;
	@BindView(com.obvoto.careasy.personalcar.R.id.note_tv)
	TextView tvUpPlace;
	@BindView(com.obvoto.careasy.personalcar.R.id.apply_note_tv)
	TextView tvSno;
	@BindView(com.obvoto.careasy.personalcar.R.id.confirm)
	TextView tvDownPlace;
	private TextView titleView;
	/**
	 * Stays null when the activity starts without extras.
	 */
	private PersonMyOrderBean orderBean;
	//当前用户定位覆盖物
	private Marker myMarker;

	/**
	 * Icon for the user's own location marker; it is created in initMap, before any location fix
	 * arrives.
	 */
	private  BitmapDescriptor carIcon;
	//infoWindow未接单弹窗布局
	private InfoWindow infoWindow;
	@BindView(com.obvoto.careasy.personalcar.R.id.map)
	ShadowImageView ibLocation;
	private MapView mapView;
	private BaiduMap baiduMap;
	private Handler handler;
	/**
	 * Car coordinate from the last createInfoView call; queryRoute uses it as the route
	 * destination.
	 */
	private LatLng infoPosition;

	@BindView(com.obvoto.careasy.personalcar.R.id.tv_start_time_year)
	ImageView ivCall;
	@BindView(com.obvoto.careasy.personalcar.R.id.tv_detail)
	ImageView ivHead;
	@BindView(com.obvoto.careasy.personalcar.R.id.gaipaibeizhu_icon)
	TextView driverName;
	@BindView(com.obvoto.careasy.personalcar.R.id.is_back)
	TextView driverCarno;
	@BindView(com.obvoto.careasy.personalcar.R.id.time_image)
	TextView driverCartype;
	@BindView(com.obvoto.careasy.personalcar.R.id.flight_or_train)
	TextView driverStart;
	@BindView(com.obvoto.careasy.personalcar.R.id.time_layout)
	TextView tvDian;
	@BindView(com.obvoto.careasy.personalcar.R.id.car_no_recycler)
	TextView driverCarcolor;

	/**
	 * Car positions from the previous tracking callback; drawCarMarkers runs before this is
	 * replaced, so it can compare the old positions with the new ones.
	 */
	private List<PersonCarPositionBean> carPositions;
	/**
	 * Holds the result of bindService; unbindOrderService unbinds only when it is true.
	 */
	public boolean serviceBound = false;

	private String applySn = "";
	private String applyId = "";

	private String carImg = "";
	private String driverRealName = "";
	private String driverScore = "0.0";
	private String carNo = "";
	private String carTypeName = "";
	private String carColor = "";
	private String driverPhone="";
	private String startTime = "";
	private String upPlace = "";
	private String downPlace = "";

	private String carBrand = "";
	private String carModel = "";

	/**
	 * Cars copied from the order bean; a car is matched to a tracked position by its car number,
	 * not by index.
	 */
	private List<PersonMyOrderBean.OrderCarListBean> orderCarList  = new ArrayList<>();

	private String carNoJoined = "";
	/**
	 * 百度地图定位
	 */
	private LocationClient locationClient = null;
	/**
	 * Registered in onSaved, then unregistered and set to null in stopLocation.
	 */
	private LocationReceiver locationListener = new LocationReceiver();
	private String currentLng;
	private String currentLat;
	private LatLng currentLatLng;
	/**
	 * Makes the city and coordinates get saved only for the first location fix.
	 */
	private boolean needSaveLocation = true;

	//定位次数
	private int locationCount = 0;
	private boolean firstLocate = true;
	/**
	 * Both stay "--" until a route search succeeds; while both are "--", createInfoView shows the
	 * progress wheel instead of the figures.
	 */
	private String distanceKm = "--";
	private String durationText = "--";
	/**
	 * zIndex of the last clicked marker, 0 at start and -1 after tapping the user's own marker;
	 * the animation shows the pop-up only for the car at this index.
	 */
	private int selectedIndex = 0; // 标识地图上点击的小车
	private String selectedCarNo = "";//标识当前点击的小车的车牌号
	/**
	 * Cleared by a tap on empty map and set again by a marker click; the animation rebuilds the
	 * pop-up only while it is true.
	 */
	private boolean infoVisible = true;//定义标识，用于控制infoWindow是否消失
	/**
	 * Makes the first tracking callback select the first car automatically.
	 */
	private boolean initialLoad = true;//标识第一次进入该页面
	/**
	 * Copies only the non-null bean fields into the string fields, so a missing value leaves "" in
	 * the view.
	 */
	private void initData() {
		if(null != orderBean && null != orderBean.getApplySn()){
			applySn = orderBean.getApplySn();
		}
		if(null != orderBean && null != orderBean.getApplyId()){
			applyId = orderBean.getApplyId();
		}
		if(null != orderBean && null != orderBean.getStartTime()){
			startTime = orderBean.getStartTime();
		}
		if(null != orderBean && null != orderBean.getUpPlace()){
			upPlace = orderBean.getUpPlace();
		}
		if(null != orderBean && null != orderBean.getDownPlace()){
			downPlace = orderBean.getDownPlace();
		}
		if(null != orderBean && null != orderBean.getOrderCarList()){
			orderCarList.clear();
			orderCarList.addAll(orderBean.getOrderCarList());
		}
		// Each car number that is not empty and not the literal "null" is appended followed by
		// "|"; for cars A1, null and B2 the result is "A1|B2|".
		if (null != orderCarList && 0 != orderCarList.size()) {
			for (int i = 0; i < orderCarList.size(); i++) {
				if(i == orderCarList.size()){
					//如果是最后一个，不加 |
					if (!TextUtils.isEmpty(orderCarList.get(i).getCarNo()) && !TextUtils.equals("null", orderCarList.get(i).getCarNo())) {
						carNoJoined = carNoJoined + orderCarList.get(i).getCarNo();
					}
				} else if (!TextUtils.isEmpty(orderCarList.get(i).getCarNo()) && !TextUtils.equals("null", orderCarList.get(i).getCarNo())) {
					carNoJoined = carNoJoined + orderCarList.get(i).getCarNo()+"|";
				}
			}
		}

		// startTime is formatted by DateUtils2 even when it is still the empty default.
		tvSno.setText(applySn);
		tvStartTime.setText(DateUtils2.formatDateTime(startTime));
		tvUpPlace.setText(upPlace);
		tvDownPlace.setText(downPlace);
	}

	/**
	 * 加载第一辆车
	 */

	private void loadFirstCar() {

		// Rebuilds the list from the bean; with no bean or no cars, the panel keeps its layout
		// defaults.
		if(null != orderBean && null != orderBean.getOrderCarList()){
			orderCarList.clear();
			orderCarList.addAll(orderBean.getOrderCarList());
		}
		if (null != orderCarList && 0 != orderCarList.size()) {
			PersonMyOrderBean.OrderCarListBean orderCarListBean = orderCarList.get(0);
			showCarInfo(orderCarListBean);
		}
	}

	/**
	 * 显示车辆信息
	 * @param orderCarListBean
	 */
	private void showCarInfo(PersonMyOrderBean.OrderCarListBean orderCarListBean) {
		// Each field is overwritten only when the new bean has a non-null value, so a null value
		// keeps whatever the previously shown car set; only carImg is reset.
		if(orderCarListBean != null && orderCarListBean.getCarNo() != null){
			carNo = orderCarListBean.getCarNo();
		}
		if(orderCarListBean != null && orderCarListBean.getCarTypeName() != null){
			carTypeName = orderCarListBean.getCarTypeName();
		}
		if(orderCarListBean != null && orderCarListBean.getDriverUserRealName() != null){
			driverRealName = orderCarListBean.getDriverUserRealName();
		}
		if(orderCarListBean != null && orderCarListBean.getCarBrand() != null){
			carBrand = orderCarListBean.getCarBrand();
		}
		if(orderCarListBean != null && orderCarListBean.getCarModel() != null){
			carModel = orderCarListBean.getCarModel();
		}
		if(orderCarListBean != null && orderCarListBean.getDriverUserPhone() != null){
			driverPhone = orderCarListBean.getDriverUserPhone();
		}
		if(orderCarListBean != null && orderCarListBean.getDriverUserScore() != null){
			driverScore = orderCarListBean.getDriverUserScore();
			// An empty score or the literal "null" becomes "0.0"; any other value is passed
			// through ScoreUtils.formatScore.
			driverScore = TextUtils.isEmpty(driverScore) ? "0.0" : "null".equals(driverScore) ? "0.0" : ScoreUtils.formatScore(driverScore);
		}
		if(orderCarListBean != null && orderCarListBean.getCarColor() != null){
			carColor =  orderCarListBean.getCarColor();
			// The dot separator is shown only when the car has a colour value.
			tvDian.setVisibility(View.VISIBLE);
		} else {
			tvDian.setVisibility(View.GONE);
		}
		// carImg is reset to "" when absent, so a car without an image falls back to the
		// placeholder drawable.
		if(orderCarListBean != null && orderCarListBean.getCarImg() != null){
			carImg = orderCarListBean.getCarImg();
		} else {
			carImg = "";
		}
		driverName.setText(driverRealName);
		driverCarno.setText(carNo);
		driverCartype.setText(carBrand +" "+  carModel);
		driverStart.setText(driverScore);
		driverCarcolor.setText(carColor);

		if (!TextUtils.isEmpty(carImg) && !"null".equals(carImg)) {
			// Replaces "https" with "http" in the URL; the same drawable serves as placeholder and
			// as error image, and Glide caches the transformed result on disk.
			Glide.with(PersonCarDetailStartActivity.this).load(carImg.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivHead);
		}else{
			ivHead.setImageResource(R.drawable.car_easy_driver_caricon_long);
		}
	}


	/**
	 * 初始化地图
	 * @param savedInstanceState
	 */
	private void initMap(Bundle savedInstanceState) {
		// Baidu's MapView needs its lifecycle calls forwarded; this one takes the saved state from
		// onCreate.
		mapView.onCreate(PersonCarDetailStartActivity.this, savedInstanceState);
		baiduMap = mapView.getMap();
		//定义地图状态，地图初始化默认缩放15
		MapStatus mMapStatus = new MapStatus.Builder()
				.zoom(15F)
				.build();
		//定义MapStatusUpdate对象，以便描述地图状态将要发生变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		// Starts at zoom 15, before any position is known.
		baiduMap.setMapStatus(mMapStatusUpdate);
		//设置控件监听
		baiduMap.setOnMarkerClickListener(this);//点击标志事件
		baiduMap.setOnMapClickListener(this);//点击地图事件
		// Animation threads post every map change through this main-looper handler, and onDestroy
		// clears its queue.
		handler = new Handler(Looper.getMainLooper());//获取主线程的looper对象

		carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
		// Coordinates saved under the same preferences name and keys by LocationReceiver, so the
		// map centres on the last known position before a fresh fix arrives.
		SharedPreferences user_info = CommonUtils.getSharedPreferences(this,"user_info_car");
		String mylanStr = user_info.getString("mylanStr","");
		String mylonStr = user_info.getString("mylonStr","");
		if (!TextUtils.isEmpty(mylanStr)&&!TextUtils.equals("null",mylanStr)&&!TextUtils.isEmpty(mylonStr)&&!TextUtils.equals("null",mylonStr)) {
			double myLanNew = Double.valueOf(mylanStr);
			double myLonNew = Double.valueOf(mylonStr);
			LatLng mLatLngNew = new LatLng(myLanNew, myLonNew);
			MapStatusUpdate mMapStatusUpdateNew = MapStatusUpdateFactory.newLatLng(mLatLngNew);
			baiduMap.animateMapStatus(mMapStatusUpdateNew);
		}
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		// getActionBar can return null, and then no title or back button is set.
		ActionBar actionBar = getActionBar();
		if(null != actionBar){
			actionBar.setCustomView(R.layout.action_bar_back_title);
			titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
			titleView.setText(getResources().getString(R.string.serviceing1));
			((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Only the custom view is shown, replacing the default title.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	private void initMapView() {
		// The location button recentres the map on currentLatLng and does nothing until the first
		// valid fix sets it.
		mapView = (MapView) findViewById(R.id.mymapCoverLayout);
		ibLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (PersonCarDetailStartActivity.this.currentLatLng != null) {
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
				}
			}
		});
	}

	/**
	 * 服务加载
	 */
	private void checkLoadService() {
		//applyId有效时才绑定服务
		if(!TextUtils.isEmpty(applyId)&&!TextUtils.equals("null",applyId)){
			// Binding happens only when applyId is not empty and not the literal "null"; otherwise
			// no tracking callbacks arrive and no car markers are drawn.
			startTracking();
		}
	}

	private void bindOrderService() {
		Intent intent = new Intent(this,PersonMyOrderSeverService.class);
		// BIND_AUTO_CREATE creates the service if needed; a false result leaves serviceBound
		// false, so onDestroy skips unbindService.
		serviceBound = bindService(intent, this, BIND_AUTO_CREATE);
	}
	private void startTracking() {
		bindOrderService();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A car marker's zIndex is its index in carPositions, and the user's marker has -1, so
		// tapping it only sets selectedIndex to -1 and infoVisible to true.
		int i = marker.getZIndex();
		selectedIndex = i;
		infoVisible = true;
		if(i != -1){
			String carNo = "";
			if(!TextUtils.isEmpty(carPositions.get(i).getCarno()) && !TextUtils.equals("null",carPositions.get(i).getCarno())){
				carNo = carPositions.get(i).getCarno();
			}
			// Finds the panel car by car number; the last match wins, and j stays 0, the first
			// car, when nothing matches.
			int j = 0;
			if(null != orderCarList && 0 != orderCarList.size()) {
				for (int k = 0; k < orderCarList.size(); k++) {
					if (!TextUtils.isEmpty(orderCarList.get(k).getCarNo()) && !TextUtils.equals("null", orderCarList.get(k).getCarNo())) {
						if(TextUtils.equals(carNo,orderCarList.get(k).getCarNo())){
							j= k;
						}
					}
				}
			}
			if (null != orderCarList && 0 != orderCarList.size()) {
				Log.d("mzkml", "点击了");
					showCarInfo(orderCarList.get(j));
			}
			//将点击的车牌号赋值给selectedCarNo
			selectedCarNo = carNo;
			//通过拿接口给的车牌号来拿orderCarList中的车辆，判断是否已接单
			if(null != carOrders && 0 != carOrders.size()){
				// Reads carOrders at the position j found in orderCarList, so both lists are read
				// at the same index.
				PersonMyOrderBean.OrderCarListBean orderCarList = carOrders.get(j);
				// hasReceived is left unchanged when receivePeople is empty or the literal "null";
				// any value other than "YES" counts as not received.
				if(orderCarList != null && !TextUtils.isEmpty(orderCarList.getReceivePeople()) && !TextUtils.equals("null", orderCarList.getReceivePeople())){
					if (TextUtils.equals("YES", orderCarList.getReceivePeople())) {
						//如果接单了
						hasReceived = true;
					} else {
						//如果未接单
						hasReceived = false;
					}
				}
			}
			//如果点击的是该车辆，显示当前车辆的周边信息
			if(null != carPositions && i < carPositions.size()){
				// Builds the pop-up only when the marker's index is within the current
				// carPositions.
				showInfoWindowAt(i);
			}
		}
		// Returning true consumes the click.
		return true;
	}

	/**
	 * 绑定服务后各种页面的初始化加载，包括infoWindow,小车定位
	 * @param position
	 */
	private void showInfoWindowAt(int position){
		//获取当前的小车信息，用于绑定服务后显示小车相关信息
		PersonCarPositionBean personCarPositionBean = carPositions.get(position);
		// Cars with an empty coordinate get no pop-up; -47 is the window's vertical offset from
		// the car point, and createInfoView with 0 also schedules a route query.
		if (!TextUtils.isEmpty(personCarPositionBean.getLatitude())&& !TextUtils.isEmpty(personCarPositionBean.getLongitude())) {
			//点击标志创建infoView
			infoWindow = new InfoWindow(createInfoView(personCarPositionBean, 0),
					new LatLng(Double.parseDouble(personCarPositionBean.getLatitude()),
								Double.parseDouble(personCarPositionBean.getLongitude())),
							-47);
			// The window is built either way but shown only for a car that is not yet received.
			if (!hasReceived){
				baiduMap.showInfoWindow(infoWindow);
			}
		}
	}
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves POI taps to the map's default handling.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		baiduMap.hideInfoWindow();//当点击空地时将infoWindow隐藏，防止信息显示不确定性
		// With infoVisible false, animation threads stop rebuilding the pop-up until the next
		// marker click.
		infoVisible = false;
		System.gc();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast relies on the service's onBind returning its LocalBinder.
		PersonMyOrderSeverService.LocalBinder localBinder = (PersonMyOrderSeverService.LocalBinder) service;
		if(localBinder!=null){
			// The service gets the apply id before the listener that receives its track updates is
			// set.
			localBinder.setApplyId(applyId);
		}
		if(localBinder!=null) {
			localBinder.getService().setListener(new PersonMyOrderSeverService.OrderTrackListener() {
				@Override
				public void onOrderTrack(List<PersonCarPositionBean> carDatas,List<PersonMyOrderBean.OrderCarListBean> orderCarLists) {
					//清除旧标志和图层
					if (null != markers) {
						// Old markers are removed before drawCarMarkers allocates a new array for
						// the new batch.
						for(int i = 0; i < markers.length;i++){
							if(markers[i]!=null){
								markers[i].remove();
							}
						}
					}

					//绘制小车标志
					if(carDatas != null){
						// Drawing happens before carPositions is replaced, so drawCarMarkers
						// compares this batch with the previous one.
						drawCarMarkers(carDatas);//画小车
						PersonCarDetailStartActivity.this.carPositions = carDatas;//返回数据重新赋值外部carPositions
					}
					if(orderCarLists != null){
						//拿到小车携带乘车人的状态，判断展不展示弹窗
						carOrders = orderCarLists;
						if (null != carOrders && 0 != carOrders.size()) {
							for (int i = 0; i < carOrders.size(); i++) {
								if(!TextUtils.isEmpty(carOrders.get(i).getCarNo()) && !TextUtils.equals("null",carOrders.get(i).getCarNo())){
									//获取标志点击事件的selectedCarNo，和每一辆车的carNo作对比，相等代表该车辆被点击
									if(TextUtils.equals(selectedCarNo,carOrders.get(i).getCarNo())) {
										PersonMyOrderBean.OrderCarListBean orderCarList = carOrders.get(i);
										if(orderCarList != null && !TextUtils.isEmpty(orderCarList.getReceivePeople()) && !TextUtils.equals("null", orderCarList.getReceivePeople())){
											if (TextUtils.equals("YES", orderCarList.getReceivePeople())) {
												//如果接单了
												hasReceived = true;
											} else {
												//如果未接单
												hasReceived = false;
											}
										}
									}
								}
							}
						}
					}

					//首次加载时显示第一辆小车的信息
					if (initialLoad) {
						// Runs only on the first callback; if the user has already tapped empty
						// map, no pop-up opens automatically.
						initialLoad = false;
						if(infoVisible && null != carPositions && 0 != carPositions.size()) {
							// Selects the first tracked car by its number, so the panel below and
							// later callbacks follow that car.
							selectedCarNo = carPositions.get(0).getCarno();
								showInfoWindowAt(0);
						}

						// Looks up the selected car in orderCarList; i stays 0 when no number
						// matches.
						int i = 0;
						if(null != orderCarList && 0 != orderCarList.size()) {
							for (int k = 0; k < orderCarList.size(); k++) {
								//通过车牌号找到当前选中的车辆
								if (!TextUtils.isEmpty(orderCarList.get(k).getCarNo()) && !TextUtils.equals("null", orderCarList.get(k).getCarNo())) {
									if (TextUtils.equals(selectedCarNo, orderCarList.get(k).getCarNo())) {
										i = k;
									}
								}
							}
						}
						//将小车信息展示出来
                if (null != orderCarList && 0 != orderCarList.size() && !TextUtils.isEmpty(carPositions.get(0).getLatitude()) && !TextUtils.isEmpty(carPositions.get(0).getLongitude())) {
                    // The panel switches to the matched car only when the first tracked car has
                    // both coordinates.
                    PersonMyOrderBean.OrderCarListBean orderCarListBean = orderCarList.get(i);
                    showCarInfo(orderCarListBean);
                }
					}
				}
			});
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	/**
	 * A car without a GPS track gets a still marker at its latitude and longitude; a car with a
	 * track gets a hidden polyline through the track points and a marker that is rotated along the
	 * first segment and animated along the track.
	 */
	private void drawCarMarkers(List<PersonCarPositionBean> carDatas) {
		if (null != carDatas) {
			markers = new Marker[carDatas.size()];
			for(int i = 0; i < carDatas.size(); i++){
				List<LatLng> mCarPoints = new ArrayList<>();
				List mOrders = carDatas.get(i).getGpsList();
				Gson gson = new Gson();
				if(null == mOrders || 0 == mOrders.size()){
					if(carDatas.get(i).getLatitude() != null && carDatas.get(i).getLongitude() != null) {
						MarkerOptions carOption = new MarkerOptions()
								.flat(true)
								.anchor(0.5f, 0.5f)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.car_easy_rent_car_icon_actual))
								.position(new LatLng(Double.parseDouble(carDatas.get(i).getLatitude())
										, Double.parseDouble(carDatas.get(i).getLongitude())));
						MapStatusUpdate mMapStatusUpdateNew = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(carDatas.get(i).getLatitude())
								, Double.parseDouble(carDatas.get(i).getLongitude())));
						// 调用MapStatusUpdateFactory的newLatLng()方法生成一个更新地图状态的描述，
						// 调用BaiduMap的animateMapStatus()方法，那么地图也会带动画地移动到指定的经纬度位置。
						if(firstMove){
							baiduMap.animateMapStatus(mMapStatusUpdateNew);
							firstMove = false ; //首次平移完毕
						}
						if (markers[i]!= null) {
							markers[i].remove();
						}
						markers[i] = (Marker) baiduMap.addOverlay(carOption);
						markers[i].setZIndex(i);
						//当车辆接单后隐藏infoView小弹窗
						if(hasReceived){
							baiduMap.hideInfoWindow();
						}
					}
				}else{
					for (int j = 0; j < mOrders.size(); j++) {
						// Each track entry is parsed as a JSON array with longitude first; an
						// entry [116.40, 39.91] gives latitude 39.91 and longitude 116.40.
						ArrayList<Object> order = gson.fromJson(mOrders.get(j).toString(),ArrayList.class);
						double lat = Double.parseDouble(order.get(1).toString());
						double lng = Double.parseDouble(order.get(0).toString());
						LatLng temp = new LatLng(lat, lng);
						mCarPoints.add(temp);
					}
					//描绘车辆轨迹
					PolylineOptions carPolyline = new PolylineOptions()
							.points(mCarPoints)
							.width(0)
							.color(0);
					// The polyline has width and colour 0; animateCarAlong reads its points to
					// move the marker.
					Polyline mCarLine = (Polyline) baiduMap.addOverlay(carPolyline);//描绘车辆轨迹
					// calcSegmentAngle(0, ...) needs at least two track points; a one-point track
					// throws a RuntimeException here.
					MarkerOptions carOption2 = new MarkerOptions()
							.flat(true)
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.car_easy_rent_car_icon_actual))
							.position(mCarPoints.get(0))
							.rotate((float) calcSegmentAngle(0,mCarLine));
					if (markers[i]!= null) {
						markers[i].remove();
					}
					markers[i] = (Marker) baiduMap.addOverlay(carOption2);
					// zIndex记录车辆在列表中的下标，点击标志时据此找到对应车辆
					markers[i].setZIndex(i);
					if (firstMove) {
						MapStatusUpdate mMapStatusUpdateNew = MapStatusUpdateFactory.newLatLng(mCarPoints.get(0));
						baiduMap.animateMapStatus(mMapStatusUpdateNew);
						firstMove = false ; //首次平移完毕
					}
					// Animates only when this car's coordinates differ from the previous batch at
					// the same index, for example latitude 39.90 becoming 39.91; if any coordinate
					// is empty, the car does not move.
					if ((null != carPositions && 0 != carPositions.size())&&i <= carPositions.size()-1) {
							if (TextUtils.isEmpty(carPositions.get(i).getLatitude())
									||carPositions.get(i).getLatitude() == null
									|| TextUtils.isEmpty(carPositions.get(i).getLongitude())
									|| carPositions.get(i).getLongitude() == null
									|| TextUtils.isEmpty(carDatas.get(i).getLatitude())
									|| carDatas.get(i).getLatitude() == null
									|| TextUtils.isEmpty(carDatas.get(i).getLongitude())
									|| carDatas.get(i).getLongitude() == null) {
								//默认值必须存在否则不移动
							} else if (!carPositions.get(i).getLatitude().equals(carDatas.get(i).getLatitude())
									|| !carPositions.get(i).getLongitude().equals(carDatas.get(i).getLongitude())) {
								//两次数据位置变化方可移动
								animateCarAlong(mCarLine, markers[i],i);
							} else {
								//位置未变化，不移动
							}
					} else {
						// When there is no previous batch, or this index is beyond it, the car is
						// animated without any comparison.
						animateCarAlong(mCarLine, markers[i],i);
					}
				}
			}
		}
	}

	/**
	 * 获取车辆轨迹最初一点当前角度
	 *
	 * @param index
	 * @return
	 */
	private double calcSegmentAngle(int index,Polyline carLine) {
		// Returns 0 when the polyline is null, and throws when index + 1 is not a valid point
		// index.
		double angle = 0;
		if (carLine!= null) {
			if (index + 1 >= carLine.getPoints().size()) {
				throw new RuntimeException("index out of bonds");
			}
			LatLng startDot = carLine.getPoints().get(index);
			LatLng endDot = carLine.getPoints().get(index + 1);
			angle = calcAngle(startDot, endDot);
		}
		return angle;
	}

	/**
	 * 计算车头角度
	 *
	 * @param startDot
	 * @param endDot
	 * @return
	 */
	private double calcAngle(LatLng startDot, LatLng endDot) {
		// Angles are in degrees, with the vertical case handled by the sentinel slope. A move from
		// (lat 0, lng 0) to (1, 1) has slope 1, giving 45 - 90 = -45; the reverse move to (-1, -1)
		// has a negative latitude change times slope, which adds 180 and gives 135.
		double tran = calcSlope(startDot, endDot);
		double angle = 0;
		if (tran == Double.MAX_VALUE) {
			//地图角度是以正北的方向作为零度，所以此计算是特别处理这个角度的
			if (endDot.latitude > startDot.latitude) {
				angle = 0;
			} else {
				angle = 180;
			}
		} else {
			angle = Math.atan(tran) / Math.PI * 180 - 90 + 180F * ((endDot.latitude - startDot.latitude) * tran < 0 ? 1 : 0);
		}

		return angle;
	}

	/**
	 * 计算截距
	 *
	 * @param k
	 * @param latLng
	 * @return 截距
	 */
	private double calcIntercept(double k, LatLng latLng) {
		// Intercept b of the line latitude = k * longitude + b through the given point.
		return latLng.latitude - latLng.longitude * k;
	}

	/**
	 * 计算斜率
	 *
	 * @param startDot
	 * @param endDot
	 * @return
	 */
	private double calcSlope(LatLng startDot, LatLng endDot) {
		// Double.MAX_VALUE marks a segment with equal longitudes; calcAngle, calcStep and the
		// animation all test for this sentinel.
		if (endDot.longitude == startDot.longitude) {
			return Double.MAX_VALUE;
		}
		return (endDot.latitude - startDot.latitude) / (endDot.longitude - startDot.longitude);
	}

	/**
	 * 计算每次移动间隔
	 *
	 * @param k
	 * @return
	 */
	private double calcStep(double k) {
		if (k != Double.MAX_VALUE) {
			// Latitude change per tick, chosen so that each tick covers about 0.0001 degrees along
			// the line; slope 1 gives about 0.0000707, and the vertical sentinel gives the full
			// 0.0001.
			return Math.abs(0.0001 * k / Math.sqrt(1 + k * k));
		}
		return 0.0001;
	}

	/**
	 * Runs on a new thread for each call. It first posts a rebuild of the pop-up for this car,
	 * then walks each segment, posting a rotation and then a series of marker moves spaced 500 ms
	 * apart.
	 */
	public void animateCarAlong(final Polyline polyline, final Marker marker,final int index) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Rebuilds the pop-up only while it is visible and one already exists; the
						// new view also schedules another route search 5 seconds later.
						if(null != mapView  && infoVisible && null != infoWindow) {
							infoWindow = null;
							System.gc();
							LatLng firstPos = polyline.getPoints().get(0);
							infoWindow = new InfoWindow(createInfoView(carPositions.get(index), 0), firstPos, -47);
							if(!hasReceived) {
								// Of all the animating cars, only the one at selectedIndex shows
								// its pop-up.
								if(selectedIndex == index) {
									baiduMap.showInfoWindow(infoWindow);
								}
							}else{
								//当车辆接单后隐藏infoView小弹窗
								baiduMap.hideInfoWindow();
							}
						}
					}
				});
				for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
					//通过坐标，计算角度方位
					final LatLng startPoint = polyline.getPoints().get(i);
					final LatLng endPoint = polyline.getPoints().get(i + 1);
					marker.setPosition(startPoint);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(null != mapView ) {
								// 设置车头方向
								marker.setRotate((float) calcAngle(startPoint, endPoint));
							}
						}
					});
					//计算两点所在直线的斜率和截距
					double slope = calcSlope(startPoint, endPoint);
					// isReverse means moving south; the step is then positive, so j decreases, and
					// the loop runs while j stays above the end latitude. Going north from 39.9000
					// to 39.9002 with slope 1, j takes about three values, roughly 1.5 s of
					// movement.
					boolean isReverse = (startPoint.latitude > endPoint.latitude);

					double intercept = calcIntercept(slope, startPoint);

					double xMoveDistance = isReverse ? calcStep(slope) : -1 * calcStep(slope);
					//计算出每次走多少，超过指定点后停止移动，进行下一个点位移动
					// A segment with equal start and end latitude has a step of 0 and is skipped.
					for (double j = startPoint.latitude; xMoveDistance != 0 && !((j > endPoint.latitude) ^ isReverse); j = j - xMoveDistance) {
						//每移动一步，更新小车位置
						LatLng finalStartPoint = startPoint;
						// The longitude comes from the line equation, (lat - b) / k; a vertical
						// segment keeps the start longitude.
						final LatLng latLng = slope != Double.MAX_VALUE ? new LatLng(j, (j - intercept) / slope): new LatLng(j, finalStartPoint.longitude);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(null != mapView ) {
									marker.setPosition(latLng);
								}
							}
						});
						try {
							Thread.sleep(500);//每隔0.5s移动一次
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Every tracking update starts one such thread for each car that moved, and onDestroy does
		// not stop threads that are already running.
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView lifecycle is forwarded here and in onPause, onSaveInstanceState and
		// onDestroy.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 解绑服务
	 */
	private void unbindOrderService(){
		// Unbinds only if the bind succeeded, then also stops the service in case it was started.
		if (serviceBound){
			unbindService(this);
			serviceBound = false;
		}
		Intent intent =  new Intent(this,PersonMyOrderSeverService.class);
		stopService(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds first, then removes the markers and clears the map before mapView.onDestroy;
		// clearing the handler last drops pending pop-up rebuilds and delayed route searches.
		unbindOrderService();
		if (myMarker != null) {
			myMarker = null;
		}
		if (markers != null) {
			for(int i = 0;i<markers.length;i++){
				if(markers[i]!=null){
					markers[i].remove();
					markers[i] = null;
				}
			}
		}
		//清除所有图层
		baiduMap.clear();
		mapView.onDestroy();
		//销毁百度定位服务
		stopLocation();
		//移除handler中所有回调
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 百度定位服务
	 */
	private void onSaved() {

		//声明LocationClient类
		locationClient = new LocationClient(this);
		//配置定位SDK参数
		LocationClientOption option = new LocationClientOption();

		// Requests a periodic fix every 8000 ms with address data, which is what lets
		// location.getCity return a value in the listener.
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(1);//设置定位优先级
		option.setProdName("CarEasyRentApp"); //设置产品线名称
		option.setScanSpan(8000);//设置定时定位的时间间隔。单位毫秒
		option.setIsNeedAddress(true);//设置是否需要地址信息
		//设置locationClientOption
		locationClient.setLocOption(option);

		//注册LocationListener监听器
		locationClient.registerLocationListener(locationListener);
		//启动定位
		locationClient.start();
		//开始请求位置
		locationClient.requestLocation();
	}

    /**
     * 定位监听器
     */
    public class LocationReceiver implements BDLocationListener {
    	@Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored.
            if (location == null) {
                return;
            }
            //获取经纬度等定位信息
			double Lng = location.getLongitude();
			double Lat = location.getLatitude();
			currentLng = String.valueOf(Lng);
			currentLat = String.valueOf(Lat);
			// This save runs before the 0.0 check below, so the first fix is saved whether or not
			// its coordinates are valid.
			if (needSaveLocation) {
				//存储地址等数据
				Map<String, String> info = new HashMap<>();
				info.put("city", location.getCity());
				info.put("mylanStr", currentLat);
				info.put("mylonStr", currentLng);
				CommonUtils.saveSharedPreferences(PersonCarDetailStartActivity.this, info, "user_info_car");
				needSaveLocation = false;
			}
			// String.valueOf(0.0) is "0.0", so a zero latitude or longitude skips the marker
			// update.
			if (currentLat.equals("0.0") || currentLng.equals("0.0")) {//坐标无效时不做处理
				return;
			}
			// The user's marker is replaced on each valid fix; its zIndex of -1 lets onMarkerClick
			// tell it apart from car markers.
			if (myMarker != null) {
				myMarker.remove();
			}
			locationCount++;
			 currentLatLng = new LatLng(Lat, Lng);
			MarkerOptions options = new MarkerOptions().position(currentLatLng).icon(carIcon);
			myMarker = (Marker) (baiduMap.addOverlay(options));
			myMarker.setZIndex(-1);
			myMarker.setPosition(currentLatLng);
			//第一次进页面时，需要自动移动地图到定位的位置
			if (locationCount == 1 && firstLocate) {
				Map<String, String> info = new HashMap<>();
				info.put("mylanStr", currentLat);
				info.put("mylonStr", currentLng);
				CommonUtils.saveSharedPreferences(PersonCarDetailStartActivity.this, info, "user_info_car");
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
				firstLocate = false;
			}
		}
	}
    /**
	 * 停止定位
	 */
	private void stopLocation() {
		// Runs only while the client is started; setting the client to null makes a repeat call do
		// nothing.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.unRegisterLocationListener(locationListener);
			locationListener = null;
			locationClient.stop();
			locationClient = null;
		}
	}

	@OnClick(com.obvoto.careasy.personalcar.R.id.tv_start_time_year)
	public void onViewClicked() {
		// ACTION_DIAL only opens the dialer with the number filled in; nothing happens when the
		// driver has no phone number.
		if(!TextUtils.isEmpty(driverPhone)){
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + driverPhone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Inflates a fresh view on each call and updates infoPosition. The TextView held in duration
	 * shows the distance and the one held in distance shows the time; both show cached values from
	 * the last successful search.
	 */
	private View createInfoView(PersonCarPositionBean personCarPositionBean,int position){
		View view ;
		infoPosition = new LatLng(Double.valueOf(personCarPositionBean.getLatitude()),Double.valueOf(personCarPositionBean.getLongitude()));//设置geo点
		view = LayoutInflater.from(this).inflate(R.layout.car_easy_service_actual_time, null);
		TextView distance = (TextView) view.findViewById(R.id.hour);
		TextView duration = (TextView) view.findViewById(R.id.distance);
		final ProgressWheel progressWheel = (ProgressWheel) view.findViewById(R.id.interpolated);
		final LinearLayout mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);
		// With distanceKm "3", the text is the yue string, then "3", then the kilometer string.
		duration.setText(getString(R.string.yue)+distanceKm+getString(R.string.kilometer));
		distance.setText(durationText);
		if (TextUtils.equals(distanceKm,"--")&&TextUtils.equals(durationText,"--")) {
			progressWheel.setVisibility(View.VISIBLE);
			mLlContent.setVisibility(View.GONE);
		} else {
			progressWheel.setVisibility(View.GONE);
			mLlContent.setVisibility(View.VISIBLE);
		}
		// A new RoutePlanSearch is created for each view, and only position 0 runs a search.
		final RoutePlanSearch planSearch = RoutePlanSearch.newInstance();
		if (position==0) {
			//发起路径规划
			queryRoute(planSearch, duration, distance, infoPosition, progressWheel, mLlContent);
		}
		return view;
	}

	/**
	 * The search runs 5 seconds later on the handler, from currentLatLng to the car, and fills the
	 * views passed in.
	 */
	private void queryRoute(final RoutePlanSearch planSearch, final TextView duration, final TextView distance, final LatLng infoPosition, final ProgressWheel progressWheel, final LinearLayout mLlContent) {
		//延迟5秒后发起驾车路径规划
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				planSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
					@Override
					public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

					}

					@Override
					public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

					}

					@Override
					public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

					}

					@Override
					public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
						// Only a NO_ERROR result fills in the figures; any other error shows "--"
						// placeholders.
						if (drivingRouteResult.error != null
								&& drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
								&& drivingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
							if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
								if (drivingRouteResult.getRouteLines().get(0) != null) {
									// getDistance is in metres and the integer division truncates,
									// so 2750 m gives "2"; the results are cached so that the next
									// createInfoView shows them immediately.
									distanceKm = (drivingRouteResult.getRouteLines().get(0).getDistance() / 1000) + "";
									durationText = DateUtils2.formatDuration(PersonCarDetailStartActivity.this, drivingRouteResult.getRouteLines().get(0).getDuration());
									duration.setText(getString(R.string.yue)+drivingRouteResult.getRouteLines().get(0).getDistance() / 1000 + getString(R.string.kilometer));
									distance.setText(DateUtils2.formatDuration(PersonCarDetailStartActivity.this, drivingRouteResult.getRouteLines().get(0).getDuration()));
									progressWheel.setVisibility(View.GONE);
									mLlContent.setVisibility(View.VISIBLE);
								} else {
									duration.setText(getString(R.string.yue)+"--" + getString(R.string.kilometer));
									distance.setText(getString(R.string.driver_task_a_use_time) + "--" + getString(R.string.driver_task_a_mins));
								}
							}
						} else {
							duration.setText(getString(R.string.yue)+"--" + getString(R.string.kilometer));
							distance.setText(getString(R.string.driver_task_a_use_time) + "--" + getString(R.string.driver_task_a_mins));
						}
					}

					@Override
					public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

					}

					@Override
					public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

					}
				});
				// The route starts at the user's last valid fix and ends at the car position
				// captured when the view was created.
				PlanNode peisong_from = PlanNode.withLocation(currentLatLng);
				PlanNode peisong_to = PlanNode.withLocation(infoPosition);
				planSearch.drivingSearch((new DrivingRoutePlanOption()).from(peisong_from).to(peisong_to));//开始路径规划
			}
		}, 5000);
	}
}
