/*
 * Lists the car types offered by a selected service organisation. onCreate sets up the list with a
 * header and the action bar, reads serviceOrganId from the intent extras, and then requests the
 * car type list with that id. The response comes back in onResult. There the status is checked and
 * the model's list is parsed into CarTypeBean objects. These are either shown through
 * CarTypeAdapter4 or replaced by the empty view, and failures also show a toast.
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 租赁公司选中后车型列表
 */

public class ReLeaCompanyCarInforActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_leacompany_carinfor);

        // onSaved must run first because it looks up the list and empty view that onResult later
        // changes; readIntent must run before loadCarTypes, which sends the id it reads.
        onSaved();
        readIntent();
        loadCarTypes();
    }

    private ListView listView;
    private RelativeLayout emptyView;
    private CarTypeAdapter4 carAdapter;


    private Intent intent;
    private Bundle extras;
    private String serviceOrganId;//服务机构ID

    private List<CarTypeBean> carTypes;//车辆型号

    //车型的选项
    private int selectedPosition = 0;

    private void onSaved() {
        listView = (ListView) findViewById(R.id.listView);
        emptyView = (RelativeLayout) findViewById(R.id.textViewshow);
        // The header is added here, before onResult sets any adapter, as older ListView versions
        // require; it is inflated without a parent view.
        View headerView = getLayoutInflater().inflate(R.layout.car_easy_header, null);
        listView.addHeaderView(headerView);
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionbar = getActionBar();
        actionbar.setCustomView(R.layout.action_bar_back_title);
        TextView actionbar_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_title);
        Button backBtn = (Button) actionbar.getCustomView().findViewById(R.id.btn_title_back);
        actionbar_title.setText(getString(R.string.carinfostr));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void readIntent() {
        intent = getIntent();
        if (null != intent){
            extras = intent.getExtras();
            if (null != extras){
                // Without extras, serviceOrganId stays null and is still put into the request
                // parameters.
                serviceOrganId = extras.getString("serviceOrganId");
            }
        }
    }

    private void loadCarTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("serviceOrganId", serviceOrganId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(this);
        // The response is delivered to onResult on this activity.
        requestTask.execute(CarEasyApiConstants.rentCarTypeListUrl, params);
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
    public void onResult(Map<String, Object> response, Map<String, String> headers) {
        try {
            // A result other than "success" shows the server's message and the empty view. A
            // missing result or message field throws instead and ends in the system error toast
            // below.
            if (!((String) response.get("result")).equals("success")) {
                showToast(response.get("message").toString());
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // A missing model also throws here. If the model does not parse to a map, a map
                // holding an empty list string is used so the lookup below has a value.
                Map<String, Object> modelMap = JsonUtils.toMap(response.get("model").toString());
                Log.d("lyyo", "modelMap: " + modelMap);
                if (modelMap == null) {
                    modelMap = new HashMap<>();
                    modelMap.put("list", "");
                }
                String list = modelMap.get("list").toString();

                if (list == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.getcarsfailed));
                } else {
                    carTypes = JsonUtils.fromJson(list, new TypeToken<List<CarTypeBean>>() {
                    });
                    // A null or empty parse result shows the empty view. Otherwise a new adapter
                    // is set on the list, and the header stays above the car type rows.
                    if (carTypes == null || carTypes.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        carAdapter = new CarTypeAdapter4(this, carTypes);
                        listView.setAdapter(carAdapter);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in handling the response is printed and reported with the generic
            // system error toast; the views are left as they were at that point.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    public void onClick(View v) {

    }
}
