/*
 * Lists the travel log entries of one order car. It first shows the list handed over in the launch
 * extras, and a retry row can request the list again from the server for the same orderCarId. Both
 * paths end in showTravelLogs, which closes the screen with a toast when the list is null or empty
 * and otherwise attaches a new adapter.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter.TravelLogSearchAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.TravelLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentSearchTravelLogActivity extends BaseActivity implements RequestTask.RequestCallback{
	private Button backButton;
	private NoScrollListView travelLogList;
	private LinearLayout retryLayout;
	private String orderCarId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the no-title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		statusBarColor = R.color.color_5E9BEB;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.re_car_easy_travel_log_search);
		// Views are bound before onSaved, which already toggles the list and may set its adapter.
		bindViews();
		bindListeners();
		onSaved();
	}

	private void onSaved() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				orderCarId = bundle.getString("orderCarId");
				setListVisible(false);
				// Unchecked cast of the Serializable extra; a missing extra gives null, which
				// showTravelLogs treats as no data.
				List<TravelLogBean> beanList = (List<TravelLogBean>) bundle.getSerializable("taskPOJOList");
				showTravelLogs(beanList);
			}
		}
	}

	public static void launch(Context context, String orderCarId, List<TravelLogBean> list) {
		Intent intent = new Intent(context, RentSearchTravelLogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderCarId", orderCarId);
		// The cast needs a List implementation that is Serializable, such as ArrayList; any other
		// list throws ClassCastException here.
		bundle.putSerializable("taskPOJOList", (Serializable) list);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void bindViews() {
		backButton = findViewById(R.id.btn_title_back);
		travelLogList = findViewById(R.id.elv_check);
		retryLayout = findViewById(R.id.linearLayout3);
	}

	private void bindListeners() {
		retryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryLoad();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void retryLoad() {
		loadTravelLogs();
	}

	private void loadTravelLogs() {
		// Without a network no request is sent and only the retry row is shown.
		if (NetworkUtil.isNetworkAvailable(this)) {
			setListVisible(false);
			retryLayout.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<>();
			params.put("orderCarId", orderCarId);
			RequestTask task = new RequestTask(this, null);
			task.setLoadingMode(0);
			task.setCallback(this);
			task.execute(CarEasyApiConstants.RENT_TRAVEL_LOG_URL, params);
		} else {
			retryLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setListVisible(boolean visible) {
		// Passing true hides the list and passing false shows it.
		travelLogList.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onResult(Map<String, Object> result, Map<String, String> params) {
		try {
			// A null result throws here and, like an unparsable model, ends in the catch block,
			// which offers the retry row.
			String success = (String) result.get("result");
			String message = (String) result.get("message");
			String model = (String) result.get("model");
			Map<String, Object> map = JsonUtils.jsonToMap(model);
			if (!JsonUtils.isEmpty(success) && TextUtils.equals("success", success)) {
				// The list entry of the model is itself a JSON string, deserialized with a Gson
				// TypeToken into TravelLogBean items.
				List<TravelLogBean> beanList = JsonUtils.fromJson((String) map.get("list"), new TypeToken<List<TravelLogBean>>() {
				});
				showTravelLogs(beanList);
			} else {
				// On a failed result the list is hidden and the retry row is offered, along with
				// the server message if there is one.
				setListVisible(true);
				retryLayout.setVisibility(View.VISIBLE);
				if (!JsonUtils.isEmpty(message)) {
					showToast(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			retryLayout.setVisibility(View.VISIBLE);
			showToast(getString(R.string.system_error));
		}
	}

	private void showTravelLogs(List<TravelLogBean> beanList) {
		// An empty list from the server also closes the screen, not only an empty list at launch.
		if (beanList == null || beanList.size() == 0) {
			showToast(R.string.nodatanowtravellog);
			finish();
			return;
		}
		// Each successful load creates a new adapter that replaces any earlier one.
		TravelLogSearchAdapter adapter = new TravelLogSearchAdapter(this, beanList);
		travelLogList.setAdapter(adapter);
	}
}
