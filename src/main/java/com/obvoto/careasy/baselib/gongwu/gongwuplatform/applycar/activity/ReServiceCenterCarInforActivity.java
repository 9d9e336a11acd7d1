/*
 * Shows the car types offered by one service organisation as a list. onCreate binds the views and
 * action bar, reads serviceOrganId from the launching intent, and then sends a single request. The
 * response arrives in onResult, which parses the "list" entry of the model JSON into CarTypeBean
 * items. It then either fills listView through CarTypeAdapter4 or reveals emptyLayout, so the
 * views must be bound before the request is sent.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeAdapter4;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用车方服务中心的车型列表页面
 */
public class ReServiceCenterCarInforActivity extends BaseActivity implements
		View.OnClickListener, RequestTask.RequestCallback {
	private ListView listView;
	private CarTypeAdapter4 carAdapter;
	private RelativeLayout emptyLayout;
	private Intent intent;
	private Bundle extras;
	private List<CarTypeBean> carTypes;
	private String serviceOrganId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_re_service_center_car_infor);
		onSaved();
		readIntent();
		loadCarTypes();

	}

	/**
	 * 获取界面控件实例
	 */
	private void onSaved() {
		listView = (ListView) findViewById(R.id.listView);
		emptyLayout = (RelativeLayout) findViewById(R.id.textViewshow);
		View headerView = getLayoutInflater().inflate(
				R.layout.car_easy_header, null);
		// The header is added before onResult calls setAdapter. Older ListView versions accept
		// headers only before an adapter is set, and the header takes list position 0.
		listView.addHeaderView(headerView);
		initActionBar();
	}

	/**
	 * 初始化actionbar及响应事件
	 */
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar
				.setCustomView(R.layout.action_bar_back_title);
		TextView titleName = (TextView) actionBar.getCustomView()
				.findViewById(R.id.actionbar_title);
		Button backButton = (Button) actionBar.getCustomView().findViewById(
				R.id.btn_title_back);
		titleName.setText(getString(R.string.carinfostr));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReServiceCenterCarInforActivity.this.finish();
			}
		});
		// Passing only DISPLAY_SHOW_CUSTOM replaces all other display options, so only the custom
		// back-and-title view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * 读取页面跳转的请求参数
	 */
	private void readIntent() {
		intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				// 读取数据
				serviceOrganId = extras.getString("serviceOrganId");
			}
		}
	}

	// 加载车型列表
	private void loadCarTypes() {
		Map<String, String> parms = new HashMap<String, String>();
		// When the intent carried no extras, serviceOrganId is still null here, and HashMap stores
		// it as a null value.
		parms.put("serviceOrganId", serviceOrganId);
		RequestTask rTask=new RequestTask(this, null);
        rTask.setRequestMode(0);
        rTask.setCallback(this);
		// The response is delivered to onResult below because this activity was registered as the
		// callback.
		rTask.execute(CarEasyApiConstants.rentCarTypeListUrl, parms);
	}

	@Override
	public void onClick(View v) {

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void onResult(Map<String, Object> tag, Map<String, String> params) {
        try {
            // A response without "result" makes result null. The equals call then throws, and the
            // catch block shows the system error toast.
            String result = (String) tag.get("result");
            if (result.equals("success")) {
                Map<String, String> modelMap = JsonUtils.jsonToMap(tag.get("model")
                        .toString());
                Log.d("lyyo", "modelMap: " + modelMap);
                // A model that parses to null becomes a map with an empty "list". That empty
                // string goes to JsonUtils.fromJson rather than into the null branch below.
                if (modelMap == null) {
                    modelMap = new HashMap<String, String>();
                    modelMap.put("list", "");
                }
                String oJsonStrPair = modelMap.get("list");
                // A missing "list" entry gives null here, which shows the empty layout and the
                // failure message.
                if (oJsonStrPair == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.getcarsfailed));
                } else {
                    carTypes = JsonUtils.fromJson(oJsonStrPair,
                            new TypeToken<List<CarTypeBean>>() {
                            });
                    // An empty or unparsable list shows the empty layout without any toast.
                    if (carTypes == null || carTypes.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        carAdapter = new CarTypeAdapter4(this,
                                carTypes);
                        listView.setAdapter(carAdapter);
                    }
                }
                return;
            } else {
                // On failure the server's message is shown. If "message" is missing, toString
                // throws and the catch block shows the system error instead.
                showToast(tag.get("message").toString());
                emptyLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any exception, including a JSON parse failure, leaves emptyLayout as it was and only
            // shows the generic error toast.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }



}
