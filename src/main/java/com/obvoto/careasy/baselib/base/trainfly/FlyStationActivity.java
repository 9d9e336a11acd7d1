/*
 * Lets the user pick a departure or arrival city for the flight search and returns it to the
 * caller. readIntent stores the status extra, initViews wires the search-box filter and the item
 * click, and showStations fills the list. Because stations starts empty, showStations calls
 * loadStations, which either reads the flystation.xml cache or requests the list from the server.
 * The network path ends in onResult, which parses the list, sorts it in a background AsyncTask,
 * writes the cache and binds the adapter and IndexBinder. A tap returns city, city_code and status
 * through setResult and finishes.
 */
package com.obvoto.careasy.baselib.base.trainfly;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import android.app.ActionBar;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.FlyStationAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.FlyStationBean;
import com.obvoto.careasy.baselib.library.cache.FileUtils;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.indexview.IndexBinder;
import com.obvoto.careasy.baselib.view.indexview.IndexView;
import com.obvoto.careasy.baselib.view.indexview.PinyinComparator2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI页面：飞机界面的条件选择页面中的设置起点/终点页面
 */
public class FlyStationActivity extends BaseActivity implements RequestTask.RequestCallback {
	private EditText searchEditText;
	private ExtendedListView listView;
	private FlyStationAdapter adapter;
	/**
	 * Starts empty so the first showStations always reaches loadStations. It is replaced by a new
	 * list, not refilled, when data arrives.
	 */
	private List<FlyStationBean> stations = new ArrayList<FlyStationBean>();
	private IndexView indexView;
	/**
	 * The caller's status extra, echoed back unchanged in the result; it is null when no extras
	 * were sent.
	 */
	private String status;
	private Bundle extras;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_rent_trainstation);
		initActionBar();
		// readIntent sets status before any click can happen. onSaved runs last because it binds
		// to the views that initViews finds.
		readIntent();
		initViews();
		onSaved();
	}
	
	private void initActionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.car_easy_rent_bar_back_title);
		TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
		titleTextView.setText(getResources().getString(R.string.flystationstr));
		Button leftButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	
	private void initViews(){
		listView = (ExtendedListView) findViewById(R.id.listview);
		indexView = (IndexView) findViewById(R.id.indexView);
		searchEditText = (EditText) findViewById(R.id.searchcontent);
		//搜索框跟listView联动
		searchEditText.addTextChangedListener(new FilterTextWatcher());
		//listView的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the entry of stations at the clicked position and returns its city name
				// and three-letter code together with the caller's status.
				Intent intent = new Intent();
				//动态显示的城市名称
				intent.putExtra("city", stations.get(position).getCity_name());
				intent.putExtra("city_code", stations.get(position).getCity_3code());
				//飞机票查询起点 status=start 或 终点 end
				intent.putExtra("status", status);
				// Result code 0 is sent; FlySearchActivity checks only the request code and
				// whether data is non-null.
				setResult(0, intent);
				finish();
			}
		});
	}
	
	private void readIntent(){
		intent = this.getIntent();
		if(null != intent){
			extras = intent.getExtras();
			if(null != extras){
				status = extras.getString("status");
			}
		}
	}

	//有缓存时读取缓存，否则从网络请求
	private void loadStations(){
		// The cache holds the JSON array written by toJsonString, despite the .xml name. Empty
		// content or "[]" counts as no cache and triggers a download.
		String content = FileUtils.readFile(this, "flystation.xml");
		Log.d("lyyo", "content33: "+ content);
		if(!TextUtils.isEmpty(content) && !"[]".equals(content)) {
			// The cached list needs no sorting, because it is only written after the sort in
			// onResult.
			stations = JsonUtils.fromJson(content, new TypeToken<List<FlyStationBean>>() {
			});
			adapter = new FlyStationAdapter(this, stations);
			listView.setAdapter(adapter);
			// IndexBinder labels each row through getIndexText: the city name of the adapter item
			// at that index, or null when there is no adapter or no item.
			new IndexBinder(listView, indexView) {
				@Override
				public String getIndexText(int index) {
					String letter = null;
					ListAdapter listAdapter = listView.getAdapter();
					if(null != listAdapter){
						FlyStationBean city = (FlyStationBean)listAdapter.getItem(index);
						if(null != city)
							letter = city.getCity_name();
					}
					return letter;
				}
			}.bind();
		}else{
			RequestTask rt = new RequestTask(this,null);
			rt.setCallback(this);
			// This loading indicator is dismissed in onResult, either in onPostExecute or in the
			// catch block.
			CommonUtils.showLoading(this, getString(R.string.loadingnow));
			rt.setRequestType(2);
			// Sends an empty parameter map; the response arrives in onResult through the callback
			// set above.
			rt.execute(ServerConfig.mapHost("http://203.0.113.10:22388/area/jc3m"), new HashMap<String, String>());
		}
	}
	/**
	 * These lifecycle overrides only defer to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResult(Map<String, Object> data, Map<String, String> headers) {
		try{
			// Because the list is cleared first, a response that is not "success" or has an empty
			// model leaves it empty. Then nothing is cached, an empty list is shown, and the next
			// opening downloads again.
			stations.clear();
			String result, message;
			// A missing result or model key throws here; the catch prints it and dismisses the
			// loading indicator.
			result = data.get("result").toString();// 数据处理
			message = data.get("model").toString();
			List<FlyStationBean> stationInfos = new ArrayList<FlyStationBean>();
			TypeToken<List<FlyStationBean>> token = new TypeToken<List<FlyStationBean>>(){};
			if (!TextUtils.isEmpty(result)) {
				if ("success".equals(result) && !TextUtils.isEmpty(message) && !"{}".equals(message)) {
					Map<String, Object> map = JsonUtils.jsonToMap(message);
					// The model is expected to be a JSON object whose list field holds the station
					// array.
					String str = map.get("list").toString();
					stations = JsonUtils.fromJson(str, token);
				}
			}
			// Sorting runs in doInBackground, off the UI thread; caching and binding run in
			// onPostExecute, back on the UI thread.
			new AsyncTask<String, Object, Object>() {
				@Override
				protected void onPreExecute() {
				}
				@Override
				protected Object doInBackground(String... params) {
					Collections.sort(stations, new PinyinComparator2() {
						@Override
						public int compare(Object obj1, Object obj2) {
							return compareStations((FlyStationBean) obj1, (FlyStationBean) obj2);
						}

						public int compareStations(FlyStationBean obj1, FlyStationBean obj2) {
							// Stations are ordered by city name using
							// PinyinComparator2.compareNames.
							return compareNames(obj1.getCity_name(), obj2.getCity_name());
						}
					});
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					CommonUtils.dismissLoading();
					// Only a non-empty list is written, so a failed or empty response never
					// replaces a good cache.
					if (null != stations && !stations.isEmpty()) {
						String jsonStr = toJsonString(stations);
						FileUtils.writeFile(FlyStationActivity.this, "flystation.xml", jsonStr);
					}
					adapter = new FlyStationAdapter(FlyStationActivity.this, stations);
					listView.setAdapter(adapter);
					new IndexBinder(listView, indexView) {
						@Override
						public String getIndexText(int index) {
							String letter = null;
							ListAdapter listAdapter = listView.getAdapter();
							if(null != listAdapter){
								FlyStationBean city = (FlyStationBean)listAdapter.getItem(index);
								if(null != city)
									letter = city.getCity_name();
							}
							return letter;
						}
					}.bind();
				}
			}.execute();
		}catch (Exception e){
			e.printStackTrace();
			CommonUtils.dismissLoading();
		}
	}
	//将站点列表转成 json 字符串用于缓存
	private String toJsonString(List<FlyStationBean> stations) {
		// Stays empty if any field fails to serialize. loadStations treats an empty cache as
		// missing, so the list is downloaded again next time.
		String result = "";
		try {
			JSONArray array = new JSONArray();
			for(FlyStationBean station: stations){
				JSONObject o  = new JSONObject();
				o.put("port_name", station.getPort_name());
				o.put("port_3code", station.getPort_3code());
				o.put("city_name", station.getCity_name());
				o.put("city_3code", station.getCity_3code());
				array.put(o);
			}
			result = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	//已有数据时直接显示，否则加载数据
	private void showStations(){
		// A null or empty list sends control to loadStations; otherwise the list in memory is
		// bound directly.
		if(null == stations || stations.size() == 0){
			loadStations();
		}else{
			adapter = new FlyStationAdapter(this, stations);
			listView.setAdapter(adapter);
			new IndexBinder(listView, indexView) {
				@Override
				public String getIndexText(int index) {
					String letter = null;
					ListAdapter listAdapter = listView.getAdapter();
					if(null != listAdapter){
						FlyStationBean city = (FlyStationBean)listAdapter.getItem(index);
						if(null != city)
							letter = city.getCity_name();
					}
					return letter;
				}
			}.bind();
		}
	}



	/**
	 * Called last from onCreate to fill the list.
	 */
	public void onSaved() {
		showStations();
	}
	//搜索栏的数据联动
	private class FilterTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// adapter is null until a list is bound, so typing during the download filters
			// nothing.
			if (null != adapter && null != adapter.getFilter())
				adapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The filter runs on every change, once here and again in afterTextChanged with the
			// same text.
			if (null != adapter && null != adapter.getFilter())
				adapter.getFilter().filter(s);
		}
	}
}
