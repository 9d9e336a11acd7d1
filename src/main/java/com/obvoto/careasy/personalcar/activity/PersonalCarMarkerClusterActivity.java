/*
 * Shows the positions of a set of personal cars as clustered, colour-coded markers on a Baidu map,
 * with a count of running, stationary and abnormal cars. The car list arrives as Intent extras and
 * is joined into one car-number string for GetPersonalCarInfoService. The activity binds to that
 * service, which reports positions through a callback. After the first report the activity unbinds
 * and hands the positions to a ClusterManager as CarMarkerItem objects. A separate LocationClient
 * tracks the user's own position, saves it, and centres the map on the first valid fix.
 */
package com.obvoto.careasy.personalcar.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.clusterutil.cluster.Cluster;
import com.obvoto.careasy.baselib.base.clusterutil.cluster.ClusterItem;
import com.obvoto.careasy.baselib.base.clusterutil.cluster.ClusterManager;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.activity.trajectory.PersonalCarTrajectoryListActivity;
import com.obvoto.careasy.personalcar.bean.PersonalCarNoBean;
import com.obvoto.careasy.personalcar.bean.PersonalCarPositionBean;
import com.obvoto.careasy.personalcar.service.GetPersonalCarInfoService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCarMarkerClusterActivity extends BaseActivity implements ServiceConnection, View.OnClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener  {

	/**
	 * Reads the extras written by start(). With more than one car, every number is followed by a
	 * comma, so cars "A" and "B" give "A,B,". A single car gives its number with no comma. The
	 * views must already be found, because initMap reads mapView and the count TextViews.
	 */
	private void onSaved (){
		totalNum = getIntent().getStringExtra("totalnum");
		carNoList = (List<PersonalCarNoBean>) getIntent().getSerializableExtra("list");
		StringBuilder sb = new StringBuilder();
		if (carNoList.size() > 1){
			for (PersonalCarNoBean bean:carNoList){
				sb.append(bean.getCarNo()+",");
			}
			carNos = sb.toString();
		}else {
			carNos = carNoList.get(0).getCarNo();
		}

		initMap ();
	}

	/**
	 * Entry point for callers. The list is cast to Serializable so the whole list travels as one
	 * extra; onSaved reads it back under the same "list" key.
	 */
	public static void start(Context context, String totalNum, List<PersonalCarNoBean> carNoList) {
		Intent starter = new Intent(context, PersonalCarMarkerClusterActivity.class);
		starter.putExtra("totalnum", totalNum);
		starter.putExtra("list", (Serializable) carNoList);
		context.startActivity(starter);
	}

	//百度地图
	MapView mapView;
	BaiduMap baiduMap; //获取地图控制器
	//设置地图显示中心
	MapStatus mapStatus;
	//所有的车辆数量
	private TextView allCarNumView;
	//运行的车辆
	private TextView runningCarNumView;
	//静止的车辆
	private TextView staticsCarNumView;
	//异常的车辆
	private TextView expectionCarNumView;
	//定位经纬度
	private String latitudeStr, longitudeStr,carNo,carId;
	/**
	 * Last valid fix from the location listener; it is only set for fixes whose coordinates are
	 * not "0.0".
	 */
	private LatLng currentLatLng;
	//定位
	private LocationClient locationClient;

	private static String TAG = "PersonalCarMarker";
	//传给后台的车牌号字符串
	private String carNos = "";
	/**
	 * Created in onCreate after onSaved has run, so it is still null during the first initMap
	 * call.
	 */
	private ClusterManager<CarMarkerItem> clusterManager;
	//车辆个数布局
	private LinearLayout allCarLayout;
	//运行的列表布局
	private LinearLayout runningCarLayout;
	//异常的列表布局
	private LinearLayout expectionCarLayout;
	//静止的列表布局
	private LinearLayout staticsCarLayout;

	//放大缩小按钮
	private ImageView enlargeView,narrowView;
	//车辆数据类
	private List<PersonalCarNoBean> carNoList;

	//车辆总数
	private String totalNum;

	//输入框
	private LinearLayout searchLayout;

	//气泡是否确认显示
	private boolean infoWindowShown = false;

	//首次定位时保存城市
	private boolean cityPending = true;

	//定位次数
	private int locationCount = 0;
	//首次定位是否移动地图中心
	private boolean centerOnFirstFix = true;

	/**
	 * Makes showCarMarkers zoom to the first car that has coordinates; it is reset on every
	 * initMap.
	 */
	private boolean needsInitialZoom = true;

	/**
	 * Holds the result of bindService, so stopTracking only calls unbindService after a bind that
	 * succeeded.
	 */
	private boolean serviceBound;

	/**
	 * Collects every position batch the service reports; initMap clears it.
	 */
	private List<PersonalCarPositionBean> positionList = new ArrayList<>();

	//初始化地图和服务
	private void initMap(){
//		初始化地图
		baiduMap = mapView.getMap();
//		加载事件
		baiduMap.setOnMapLoadedCallback(this);
		// Shows a stored position before any fix or car data arrives.
		MapUtils.moveToSavedLocation(baiduMap, this);

		// Drops any earlier binding and stops the service before a new bind, so no second polling
		// session stays attached.
		stopTracking();
//		开启定位
		startLocation();

		needsInitialZoom = true;

		positionList.clear();

		allCarNumView.setText(totalNum);

		runningCarNumView.setText("0");
		//静止的车辆
		staticsCarNumView.setText("0");
		//异常的车辆
		expectionCarNumView.setText("0");

//		关掉之前的气泡
		if (baiduMap != null) {
			baiduMap.hideInfoWindow();
		}

		if (clusterManager != null){
			clusterManager.clearItems();
		}
//		启动服务
		Intent intent = new Intent(this, GetPersonalCarInfoService.class);
		// The binding completes later in onServiceConnected, and that is where polling starts.
		serviceBound  = bindService(intent, this, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_car_marker_cluster);

//		初始化ActionBar
		initActionBar();

//		初始化控件
		findViews();
		// Must follow findViews and come before the ClusterManager is built, because initMap is
		// what assigns baiduMap.
		onSaved();
//		初始化控件点击事件
		bindClickListeners();

//为聚合点击事件的clusterManager传入baiduMap参数
		clusterManager = new ClusterManager<CarMarkerItem>(this, baiduMap);
//设置地图监听
		baiduMap.setOnMapStatusChangeListener(clusterManager);
//聚合设置标识点
		baiduMap.setOnMarkerClickListener(clusterManager);

		//		添加聚合点击事件
		clusterManager.setOnClusterTapListener(new ClusterManager.ClusterTapListener<CarMarkerItem>() {
			@Override
			public boolean onClusterTap(Cluster<CarMarkerItem> cluster) {
				// Recentres on the cluster and zooms in one whole level; the zoom is truncated
				// first, so 14.6 becomes 15.
				LatLng la = cluster.getPosition();
				int i = (int) baiduMap.getMapStatus().zoom;
				MapStatus ms = new MapStatus.Builder().target(la).zoom(i+1).build();
				baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
				return false;
			}
		});

		//聚合定义item点击的事件
		clusterManager.setOnClusterItemClickListener(new ClusterManager.ClusterItemClickListener<CarMarkerItem>() {
			@Override
			public boolean onClusterItemClick(CarMarkerItem carMarkerItem) {
				//获取item的position数据
				PersonalCarPositionBean positionBean = carMarkerItem.positionBean;
				// Toggles the bubble: a tap while any bubble is showing only hides it, and the
				// next tap opens the bubble for the car tapped.
				if (infoWindowShown) {
					baiduMap.hideInfoWindow();
					infoWindowShown = false;
				} else {
//					显示气泡，并解析实体类
					View infoView = createInfoWindowView(positionBean);
					// The bubble is anchored at the car's coordinates, parsed from the bean's
					// strings, and the -80 y offset lifts it above the marker icon.
					InfoWindow mInfoWindow = new InfoWindow(infoView,
							new LatLng(Double.valueOf(positionBean.getLatitude()), Double.valueOf(positionBean.getLongitude())), -80);
					baiduMap.showInfoWindow(mInfoWindow);
					infoWindowShown = true;
				}
				return false;
			}
		});

		//非聚合标记点击监听
		baiduMap.setOnMarkerClickListener(this);




	}

	/**
	 * 移动到传入地图坐标并放大
     */
	private void moveToLocation(Double latitude, Double latitudel, int zoom) {
		// Animates to the point, then one second later delayedZoomTask re-applies the integer
		// zoom.
		mapStatus = new MapStatus.Builder().target(new LatLng(latitude,latitudel)).zoom(zoom).build();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		handler.postDelayed(delayedZoomTask, 1000);
	}

	/**
	 * 添加标题
	 */
	private void initActionBar() {
		// Without an ActionBar, for example under a no-action-bar theme, no title or back button
		// is set up.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.personal_car_action_bar_back_login);
			TextView title = (TextView) (actionBar.getCustomView().findViewById(R.id.actionbar_title));
			title.setText(getString(R.string.personal_car_location));
			Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	/**
	 * 初始化控件点击事件
	 */
	private void bindClickListeners() {
		searchLayout.setOnClickListener(this);
		enlargeView.setOnClickListener(this);
		narrowView.setOnClickListener(this);
	}

	/**
	 * 寻找控件ById
	 **/
	private void findViews() {
		mapView = (MapView) findViewById(R.id.bmapView);
		allCarLayout = (LinearLayout) findViewById(R.id.ll_all_car_num);
		runningCarLayout = (LinearLayout) findViewById(R.id.ll_running_car);
		expectionCarLayout = (LinearLayout) findViewById(R.id.ll_expection_car);
		staticsCarLayout = (LinearLayout) findViewById(R.id.ll_statics_car);
		enlargeView = (ImageView) findViewById(R.id.iv_enlarge);
		narrowView = (ImageView) findViewById(R.id.iv_narrow);
		searchLayout = (LinearLayout) findViewById(R.id.ll_input_search);

		allCarNumView = (TextView) findViewById(R.id.tv_all_car_num);
		runningCarNumView = (TextView) findViewById(R.id.tv_running_car_num);
		expectionCarNumView = (TextView) findViewById(R.id.tv_expection_car_num);
		staticsCarNumView = (TextView) findViewById(R.id.tv_statics_car_num);

	}

	/**控件点击事件**/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_enlarge) {   //放大
			// The zoom is cast to int before stepping, so 15.7 becomes 16 when enlarging and 14
			// when narrowing.
			int index = (int) baiduMap.getMapStatus().zoom;
			MapStatus mapStatus = new MapStatus.Builder().zoom(index + 1).build();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

		} else if (id == R.id.iv_narrow) { //缩小
			int index = (int) baiduMap.getMapStatus().zoom;
			MapStatus mapStatus = new MapStatus.Builder().zoom(index - 1).build();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

		} else if (id == R.id.ll_input_search) { //搜索
			// Opens the search screen with the same car list this screen received.
			SearchPersonalCarActivity.start(this, getString(R.string.personal_car_location),carNoList);
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener before stopping, so no fix is delivered after teardown.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		mapView.onDestroy();
		// Unbinds if still bound and stops the polling service.
		stopTracking();
		super.onDestroy();
	}

	/**
	 * 标识点显示
	 * **/
	public void showCarMarkers(List<PersonalCarPositionBean> positionList) {
		// Any exception, such as a latitude string that does not parse in the CarMarkerItem
		// constructor, is printed and the whole batch is dropped.
		try {
			List<CarMarkerItem> carMarkers = new ArrayList<>();

			carMarkers.clear();
			for (int i = 0; i < positionList.size(); i++) {
				// Entries without a latitude or longitude are skipped and never become markers.
				if (!JsonUtils.isEmpty(positionList.get(i).getLatitude()) && !JsonUtils.isEmpty(positionList.get(i).getLongitude())) {

					//						首次移动到该车位置
					if (needsInitialZoom) {
						// Only the first car with coordinates in the first batch after initMap
						// moves the map, at zoom level 16.
						moveToLocation(Double.valueOf(Double.parseDouble(positionList.get(i).getLatitude())),Double.valueOf(Double.parseDouble(positionList.get(i).getLongitude())),16);
						needsInitialZoom = false;
					}

					if (!carMarkers.contains(new CarMarkerItem(positionList.get(i)))) {
						//添加marker
						carMarkers.add(new CarMarkerItem(positionList.get(i)));
					}
				}
			}

			// addItems adds to the items already in the manager; only initMap clears them.
			clusterManager.addItems(carMarkers);
			// The delayed zoom re-applies the map status once the items have been added.
			handler.postDelayed(delayedZoomTask, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止获取车辆位置的服务
	 */
	private void stopTracking() {
		// unbindService is called only after a successful bind.
		if (serviceBound) {
			unbindService(this);
			serviceBound  = false;
		}
		// stopService runs even when nothing is bound.
		stopService(new Intent(this, GetPersonalCarInfoService.class));
	}

//	单个聚合类
	public class CarMarkerItem implements ClusterItem {
		/**
		 * Parsed once from the bean's strings; a string that is not a number throws from the
		 * constructor.
		 */
		private final LatLng position;
		private String carNo;
		private String status;
		private PersonalCarPositionBean positionBean;

		public CarMarkerItem(PersonalCarPositionBean bean) {
			position = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
			carNo = bean.getCarno();
			status = bean.getStatus();
			this.positionBean = bean;
		}

		@Override
		public LatLng getPosition() {
			return position;
		}


//		通过状态来获取marker图标
		@Override
		public BitmapDescriptor getIcon() {
			//创建显示车牌的气泡
			BitmapDescriptor descriptor;
			// Inflated with the outer activity as context, so this inner class needs the activity
			// alive whenever the cluster code asks for an icon.
			View carNoMsg = LayoutInflater.from(PersonalCarMarkerClusterActivity.this).inflate(R.layout.personal_car_easy_carno_marker, null);
			TextView carNoView = (TextView) carNoMsg.findViewById(R.id.tv_car_no);
			carNoView.setText(carNo);
			// The status text is compared against string resources. A status matching none of
			// them, or an empty status, keeps the layout's default background.
			if (!JsonUtils.isEmpty(status) && status.equals(getResources().getString(R.string.motionless_status))) {
				carNoView.setBackgroundResource(R.drawable.bubble_red);
			} else if (!JsonUtils.isEmpty(status) && status.equals(getResources().getString(R.string.traveling_status))) {
				carNoView.setBackgroundResource(R.drawable.bubble_green);
			} else if (!JsonUtils.isEmpty(status) && status.equals(getResources().getString(R.string.exception_status))) {
				carNoView.setBackgroundResource(R.drawable.bubble_yellow);
			}
			descriptor = BitmapDescriptorFactory.fromView(carNoMsg);
			return descriptor;
		}

	}

	/**
	 * 获取并且展示标识点的监听和回调
	 */
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// The binder is cast to the service's local binder type, which holds only when the service
		// runs in this process.
		GetPersonalCarInfoService.InfoLocalBinder binder = (GetPersonalCarInfoService.InfoLocalBinder) iBinder ;
		if (binder != null) {
			// Starts polling with the joined car-number string built in onSaved.
			binder.startPolling(carNos);
		}
		if (binder != null) {
			binder.getService().setCallback(new GetPersonalCarInfoService.InfoCallback() {
				@Override
				public void onInfoUpdate(List<PersonalCarPositionBean> positionBeen, String runningCount, String staticsCount, String expectionCount) {
					// Counts come from the service as strings and are shown unchanged. The
					// positions are appended, so positionList grows with each report.
					positionList.addAll(positionBeen);
					runningCarNumView.setText(runningCount);
					staticsCarNumView.setText(staticsCount);
					expectionCarNumView.setText(expectionCount);

//				停止服务
					stopTracking();
//					显示标识点
					if (positionBeen.size()>0){
						// An empty report updates the counts but adds no markers.
						showCarMarkers(positionBeen);
					}
				}
			});
		}
	}

	/**
	 * Intentionally left empty; serviceBound is not changed here.
	 */
	@Override
	public void onServiceDisconnected(ComponentName componentName) {

	}

	/**
	 * 获取定位信息，第一次显示
	 */
	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				//				获取定位经纬度
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				// The strings are kept because the "0.0" check and the saved data both use text,
				// not the doubles.
				latitudeStr = String.valueOf(latitude);
				longitudeStr = String.valueOf(longitude);
				//				第一次定位
				if (cityPending) {
					// The city and coordinates of the first callback are saved under
					// "user_info_car", whether or not the fix is valid.
					Map<String, String> map = new HashMap<>();
					map.put("city", location.getCity());
					map.put("mylanStr", latitudeStr);
					map.put("mylonStr", longitudeStr);
					CommonUtils.saveData(PersonalCarMarkerClusterActivity.this,map,"user_info_car");
					cityPending = false;
				}
				// A latitude or longitude that formats as "0.0" is treated as no fix, so it
				// neither counts nor moves the map.
				boolean notNullLocation = !(latitudeStr.equals("0.0") || longitudeStr.equals("0.0"));
				if (notNullLocation) {
					locationCount ++;
					currentLatLng = new LatLng(latitude, longitude);
					// Only the first valid fix recentres the map and saves its coordinates again;
					// later fixes only update currentLatLng.
					if (locationCount == 1 && centerOnFirstFix) {
						Map<String, String> map = new HashMap<>();
						map.put("mylanStr", latitudeStr);
						map.put("mylonStr", longitudeStr);
						CommonUtils.saveData(PersonalCarMarkerClusterActivity.this, map, "user_info_car");
						baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
						centerOnFirstFix = false;
					}
				}
			}
		}
	};

	/**
	 * 定位配置
	 */
	private void startLocation() {
		// A new client is created on every initMap call; its listener is the shared
		// locationListener field.
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		//打开gps
		option.setOpenGps(true);
		//设置坐标类型
		option.setCoorType("bd09ll");
		//设置定位优先级GPS优先
		option.setPriority(1);
		//设置产品线名称
		option.setProdName("CarEasyRentApp");
		//设置扫描间隔，单位是毫秒
		option.setScanSpan(8000);
		//设置返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);//注册监听函数
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * 延迟任务（聚合之后缩放）
	 */
	private Runnable delayedZoomTask = new Runnable() {
		@Override
		public void run() {
			// Sends the work to the handler instead of doing it directly; the message value 1 is
			// not read.
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * 执行延迟任务
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// Sets the same integer zoom again, for example 16.3 becomes 16. This produces a
				// map status change for the ClusterManager, registered in onCreate as the status
				// listener. Errors, such as a missing map, are printed and ignored.
				int index = (int) baiduMap.getMapStatus().zoom;
				MapStatus mapStatus = new MapStatus.Builder().zoom(index).build();
				baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 非聚合类标记被点击
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Marker taps are passed on to the cluster manager.
		return clusterManager.onMarkerClick(marker);
	}

	/**
	 * 创建气泡信息
	 */
	private View createInfoWindowView(PersonalCarPositionBean bean){
//		创建气泡信息
		View infoView = LayoutInflater.from(this).inflate(R.layout.personal_car_location_window_info, null);
		TextView carNoView = (TextView) infoView.findViewById(R.id.tv_car_no);
		// carNo and carId are activity fields, so the trajectory click reads the values of the
		// most recently built bubble.
		carNo = StringDefaults.orEmpty(bean.getCarno());
		carNoView.setText(carNo);
//			时间
		TextView timeView = (TextView) infoView.findViewById(R.id.tv_time);
		timeView.setText(StringDefaults.orEmpty(DateUtils2.formatTime(bean.getTime())));
//			详细地址
		TextView addressView = (TextView) infoView.findViewById(R.id.tv_address);
		addressView.setText(StringDefaults.orEmpty(bean.getLocation()));
//			速度
		TextView speedView = (TextView) infoView.findViewById(R.id.tv_speed);
		// Units are appended to the text; an empty speed shows just "km/h".
		speedView.setText(StringDefaults.orEmpty(bean.getSpeed()) + "km/h");
//			行驶轨迹
		TextView trackView = (TextView) infoView.findViewById(R.id.tv_trajectory);
		ImageView carView = (ImageView) infoView.findViewById(R.id.iv_car);
		// The car icon in the bubble layout is always hidden on this screen.
		carView.setVisibility(View.GONE);
		carId = StringDefaults.orEmpty(bean.getCarId());
		trackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
//					查看行驶轨迹
				PersonalCarTrajectoryListActivity.start(PersonalCarMarkerClusterActivity.this,carNo,carId);
			}
		});
		return infoView;
	}

	/**
	 * 当地图载入完成时候执行的事件
	 */
	@Override
	public void onMapLoaded() {
		// When loading finishes, the map animates to zoom 15 around its current centre. Any later
		// move to a car's position sets its own zoom of 16.
		mapStatus = new MapStatus.Builder().zoom(15).build();
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

	}
}
