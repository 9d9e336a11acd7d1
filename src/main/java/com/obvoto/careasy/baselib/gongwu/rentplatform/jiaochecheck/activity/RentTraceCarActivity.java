/*
 * Shows one car's GPS track on a map. It reads the car number and track id from the intent and
 * requests the track's point list from the server. Each point's latitude and longitude strings are
 * turned into LatLng values, and start and end markers are placed on the map. The polyline list is
 * then built on a worker thread and handed to a Handler, which draws the line on the main thread.
 * The map view's pause, resume and destroy calls follow the activity's own lifecycle.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.bean.LatLngBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentTraceCarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 日志
	 */
	public static String logTag = RentTraceCarActivity.class.getName();
	private MapView mapView;
	private BaiduMap myBaiduMap;

	private Marker startMarker, currentMarker, endMarker;

	/**
	 * Both icons are created when the activity is constructed and recycled in onDestroy.
	 */
	BitmapDescriptor startIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.car_easy_map_qi_normal);
	BitmapDescriptor endIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.car_easy_map_zhong_normal);


	/**
	 * Set in onDestroy so that a line message arriving after teardown is dropped instead of
	 * drawing on a destroyed map.
	 */
	private boolean destroyed;

	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper,
	 * where map overlays are added.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			// msg.obj is the point list that the worker thread in drawTrace sent.
			List<LatLng> latlng = (List<LatLng>) msg.obj;
			drawPolyline(latlng);
		}
	};

	Polyline traceLine;
	String carNo, traceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_tracecar);
		// initIntentData runs before initActionBar because the title uses carNo, and initViews
		// runs before initMap because initMap needs mapView.
		initIntentData();
		initViews();
		initActionBar();
		initMap();
		loadTrace();
	}


	private void initMap(){
		myBaiduMap = mapView.getMap();
		myBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
	}

	private void initActionBar() {
		ActionBar mActionBar = this.getActionBar();
		mActionBar.setCustomView(R.layout.action_bar_back_title);

		TextView tvTitle = (TextView) mActionBar.getCustomView().findViewById(
				R.id.actionbar_title);
		tvTitle.setText(carNo + getResources().getString(
				R.string.cartrace));
		Button btnBack = (Button) mActionBar.getCustomView().findViewById(
				R.id.btn_title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

	}

	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The car number comes from the "carno" extra and the track id from the "id"
				// extra.
				carNo = intent.getStringExtra("carno");
				traceId = intent.getStringExtra("id");
			}
		}
	}

	private void initViews() {
		mapView = (MapView)findViewById(R.id.cartracemap);
	}

	private void loadTrace() {
		requestTrace();
	}

	/**
	 * 清除地图上的覆盖物
	 */
	public void onSaved() {
		// Removes every overlay from the map, so markers and lines from an earlier draw do not
		// stack up.
		myBaiduMap.clear();
		currentMarker = null;
	}

	private void requestTrace() {
		RequestTask mRequestTask = new RequestTask(this, null);
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", traceId);

		mRequestTask.setRequestMode(0);
		mRequestTask.setOnRequestCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> backMap,
					Map<String, String> headerMap) {
				Log.e(logTag, "resultMap:" + backMap);
				String result = (String) backMap.get("result");
				if (result.equals("success")) {
					String str = String.valueOf(backMap.get("model"));
					Log.e("gac", "str:" + str);
					// If model or its "gpslist" entry is missing, the list stays null and the user
					// sees the no-track toast.
					Map<String, Object> beanMap = backMap.get("model") == null ? null : JsonUtils.jsonToMap(str);
					String liststr = beanMap == null || beanMap.get("gpslist") == null ? null : beanMap.get("gpslist").toString();
					Log.e("gac", "liststr:" + liststr);
					List<LatLngBean> list = liststr == null ? null : JsonUtils.fromJson(
							liststr,
							new TypeToken<List<LatLngBean>>() {
							});

					if (list == null || list.size() == 0) {
						showToast(getString(R.string.noguiji));

					} else {
						List<LatLng> latlng = new ArrayList<LatLng>();
						for (int i = 0; i < list.size(); i++) {
							// Coordinates arrive as strings; Double.parseDouble throws
							// NumberFormatException for a non-numeric value.
							latlng.add(new LatLng(Double.parseDouble(list.get(i).getLat()),Double.parseDouble(list.get(i).getLon())));
						}
						// Reached only when the list holds at least one point, so drawTrace can
						// safely use point 0.
						drawTrace(latlng);
					}

				} else {
					showToast(backMap.get("message").toString());
				}
			}
		});
		mRequestTask.execute(CarEasyApiConstants.carlineUrl, param);
	}
	private void drawTrace(final List<LatLng> point) {
		onSaved();
		for (int i = 0; i < point.size(); i++) {
			Log.e("gac", "lat:" + point.get(i).latitude + " log:" + point.get(i).longitude);
		}
		// Centres the map on the first point; with a single point, the start and end markers fall
		// on the same spot.
		myBaiduMap
				.animateMapStatus(MapStatusUpdateFactory.newLatLng(point
						.get(0)));
		MarkerOptions start = new MarkerOptions().position(point.get(0))
				.icon(startIcon).zIndex(9).draggable(true);
		start.animateType(MarkerOptions.MarkerAnimateType.drop);
		startMarker = (Marker) myBaiduMap.addOverlay(start);

		MarkerOptions end = new MarkerOptions()
				.position(point.get(point.size() - 1)).icon(endIcon).zIndex(9)
				.draggable(true);
		end.animateType(MarkerOptions.MarkerAnimateType.drop);
		endMarker = (Marker) myBaiduMap.addOverlay(end);

		Log.e("gac", "drawTraceTask");
		// 在后台线程收集轨迹点，完成后交给 handler 绘制折线
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<LatLng> polyline = new ArrayList<LatLng>();
				// All points are copied, and one message is sent only when i reaches the last
				// index and i is at least 1. For example, 3 points send one message at i=2
				// carrying all 3, while a single point sends none, so no line is drawn.
				for (int i = 0; i < point.size(); i++) {
					polyline.add(point.get(i));
					if (i >= 1) {
						if (i == point.size()-1) {
							Message msg = new Message();
							msg.obj = polyline;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}).start();
	}

	private void drawPolyline(List<LatLng> polyline){
		// The line is 10 pixels wide and drawn in a partly transparent red (ARGB 0xAAFF0000).
		PolylineOptions polylineOptions = new PolylineOptions().width(10)
				.color(0XAAFF0000).points(polyline);
		traceLine = (Polyline) myBaiduMap.addOverlay(polylineOptions);
		traceLine.setDottedLine(false);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Pending line messages are discarded before the map view is destroyed.
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
		super.onDestroy();
		startIcon.recycle();
		endIcon.recycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the map view's pause and resume in step with the activity's.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
