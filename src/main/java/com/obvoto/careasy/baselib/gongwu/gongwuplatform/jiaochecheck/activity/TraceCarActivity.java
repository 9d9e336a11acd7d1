/*
 * Shows one car's GPS trace on a Baidu map, with start and end markers and a line through all the
 * points. onCreate reads the "carno" and "id" extras, binds the map view, sets a title built from
 * carNo, zooms the map to 14 and requests the point list. A successful response is parsed into
 * LatLng points; drawTrace clears the map, centres it on the first point and adds both markers. A
 * background thread then passes the points through the Handler, which draws the line on the main
 * thread unless the activity has been destroyed. onDestroy drops pending messages, destroys the
 * map view and recycles both icons.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity;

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
import com.baidu.mapapi.map.MapStatusUpdate;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceCarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag for the request result.
	 */
	public static String tag = TraceCarActivity.class.getName();

	String carNo, traceId;

	private MapView mapView;
	private BaiduMap baiduMap;

	private Marker lastMarker, startMarker, endMarker;
	Polyline tracePolyline;
	/**
	 * Both icons are built when the instance is created and recycled in onDestroy.
	 */
	BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
	BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.car_easy_tracecar);

		// The extras are read before initActionBar because the title uses carNo. initMapView runs
		// before initMap, which needs mapView.
		readIntentExtras();

		initMapView();

		initActionBar();

		initMap();

		loadTrace();
	}

	@Override
	public void onClick(View v) {
	}

	private void initMap() {
		baiduMap = mapView.getMap();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14f);
		baiduMap.setMapStatus(mapStatusUpdate);
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_back_title);

		TextView centerTitle = (TextView) actionBar.getCustomView()
				.findViewById(R.id.actionbar_title);
		centerTitle.setText(carNo + getResources().getString(R.string.cartrace));

		Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				carNo = bundle.getString("carno");
				traceId = bundle.getString("id");
			}
		}
	}

	private void initMapView() {
		mapView = (MapView) findViewById(R.id.cartracemap);
	}

	private void loadTrace() {
		requestTrace();
	}

	/**
	 * Removes every overlay and forgets lastMarker, so each drawing starts from an empty map
	 * rather than stacking on an earlier one.
	 */
	public void onSaved() {
		baiduMap.clear();
		lastMarker = null;
	}

	private void requestTrace() {
		RequestTask requestTask = new RequestTask(this, null);
		Map<String, String> params = new HashMap<>();
		params.put("id", traceId);
		requestTask.setRequestMode(0);
		requestTask.setCallback(new RequestTask.RequestCallback() {

			@Override
			public void onResult(Map<String, Object> paramMap, Map<String, String> paramMap1) {
				Log.e(tag, "resultMap:" + paramMap);
				if (paramMap.get("result").equals("success")) {
					String str = String.valueOf(paramMap.get("model"));
					Log.e("gac", "str:"+str);
					// A null model gives a null map, then a null gpslist string, then a null list,
					// which ends in the "no trace" toast.
					Map<String, Object> map = paramMap.get("model") == null ? null : JsonUtils.jsonToMap(str);

					String listStr = map == null || map.get("gpslist") == null ? null : map.get("gpslist").toString();
					Log.e("gac", "liststr:"+listStr);
					List<LatLngBean> latlonList = listStr == null ? null : JsonUtils.fromJson(listStr, new TypeToken<List<LatLngBean>>(){});

					if (latlonList != null && latlonList.size() != 0) {

						List<LatLng> list = new ArrayList<>();
						for (int i = 0; i < latlonList.size(); i++) {
							// Each point's lat and lon strings are parsed with parseDouble; text
							// that is not a number throws NumberFormatException.
							list.add(new LatLng(Double.parseDouble(latlonList.get(i).getLat()), Double
									.parseDouble(latlonList.get(i).getLon())));
						}

						drawTrace(list);

					} else {
						showToast(getString(R.string.noguiji));
					}

				} else {
					showToast(paramMap.get("message").toString());
				}
			}
		});
		
		requestTask.execute(CarEasyApiConstants.carlineUrl, params);
	}
	
	private void drawTrace(final List<LatLng> list) {
		onSaved();

		for (int i = 0; i < list.size(); i++) {
			Log.e("gac", "lat:" + list.get(i).latitude + " log:" + list.get(i).longitude);
		}
		
		// The caller passes only non-empty lists, so index 0 always exists.
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(list.get(0));
		baiduMap.animateMapStatus(status);

		MarkerOptions startOptions = new MarkerOptions().position(list.get(0)).icon(startIcon).zIndex(9).draggable(true);
		startOptions.animateType(MarkerOptions.MarkerAnimateType.drop);
		startMarker = (Marker) baiduMap.addOverlay(startOptions);
		
		// With a single point, the start and end markers sit on the same spot.
		MarkerOptions endOptions = new MarkerOptions().position(list.get(list.size() - 1)).icon(endIcon).zIndex(9).draggable(true);
		endOptions.animateType(MarkerOptions.MarkerAnimateType.drop);
		endMarker = (Marker) baiduMap.addOverlay(endOptions);
		
		Log.e("gac", "drawTraceTask");
		

		// The thread copies the points and sends a single message, holding the full list, only
		// when i reaches the last index and i is at least 1. For example, 3 points give one
		// message with all 3 once i is 2. A one-point list sends no message, so no line is drawn.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<LatLng> point = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					point.add(list.get(i));

					if (i >= 1) {
						if (i == (list.size() - 1)) {
							Message message = new Message();
							message.obj = point;
							handler.sendMessage(message);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Built without an explicit Looper, so it is bound to the thread that created the activity,
	 * and handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message that arrives after the activity is destroyed is ignored, so nothing is
			// drawn on a torn-down map.
			if (isDestroyed()) {
				return;
			}
			List<LatLng> point = (List<LatLng>) msg.obj;
			drawPolyline(point);
		}
	};
	
	private void drawPolyline(List<LatLng> point) {
		// The line is 10 wide, in the ARGB color 0xAAFF0000, a partly transparent red.
		PolylineOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000).points(point);

		//添加覆盖物
		tracePolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
		// 划线
		tracePolyline.setDottedLine(false);
	}

	@Override
	protected void onDestroy() {
		// Pending draw messages are removed before the map view is destroyed, so none of them can
		// reach the destroyed map.
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
		super.onDestroy();

		startIcon.recycle();
		endIcon.recycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes pause and resume on to the map view, keeping it in step with the activity.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

}
