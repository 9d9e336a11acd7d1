/*
 * Fetches the provinces the remote query service supports, lists them, and chains to CityList so a
 * city can be chosen before the final choice is returned to this screen's caller. onCreate starts
 * the request. onResult, called back by RequestTask, parses the response's data array into
 * WeiZhangJiaoGuanBean items and adds them to provinces. It attaches the adapter only after that,
 * so the list is empty until the response arrives. Tapping a province passes its name, its raw
 * city-list JSON and its carorg, engineno and frameno values to CityList. onActivityResult copies
 * the four values CityList returns into a new intent, sets result code 1 and finishes.
 */
package com.obvoto.careasy.baselib.base.weizhang.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.weizhang.adapter.ProvinceCityAdapter;
import com.obvoto.careasy.baselib.base.weizhang.bean.WeiZhangJiaoGuanBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceList extends BaseActivity implements RequestTask.RequestCallback{

    // constants of intent request code
    private static final int CAR_INFO_FINISH = 20;

    // run time data
    // provinces, the list contains all the provinces that the wei zhang query
    // server support, not that each province is associated with a list of cities
    // that support the query server as well

    private List<WeiZhangJiaoGuanBean> provinces = new ArrayList<>();

    // VIEWS
    private ListView listView;

    /**
     * Created only in onResult after the province data is parsed; null until then.
     */
    private ProvinceCityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csy_activity_citys);

        listView = (ListView) findViewById(R.id.lv_1ist);

        // The request completes later through onResult; the click listener below is attached
        // immediately, but rows appear only once onResult sets the adapter.
        requestProvinces();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent run = new Intent();
                run.putExtra("province_name", provinces.get(position).getProvince());
                // getList holds the province's cities as a JSON array string, or "" when the
                // response had none; CityList parses it or falls back to a single province-wide
                // entry.
                run.putExtra("province_list", provinces.get(position).getList());
                run.putExtra("carorg", provinces.get(position).getCarorg());
                run.putExtra("engineno", provinces.get(position).getEngineno());
                run.putExtra("frameno", provinces.get(position).getFrameno());
                run.setClass(ProvinceList.this, CityList.class);
                // CityList's setResult data comes back through onActivityResult below.
                startActivityForResult(run, CAR_INFO_FINISH);

            }
        });
        onSaved();
    }


    private void onSaved() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_back_title);
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(getResources().getString(R.string.xuanzeprovince));
        Button titleBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void requestProvinces() {
        // WARN DOES not refresh the screen immediately

        RequestTask requestTask = new RequestTask(ProvinceList.this, null);
        // The response is delivered to this activity's onResult.
        requestTask.setCallback(ProvinceList.this);
        requestTask.setMode(0);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("appkey", "YOUR_JISUAPI_APPKEY");
        // The endpoint goes through ServerConfig.mapHost before the request is sent; appkey is the
        // only parameter.
        requestTask.execute(ServerConfig.mapHost("https://api.jisuapi.com/illegal/carorg"), requestParams);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // CityList's back button finishes without setting a result, so data is null then and this
    // screen stays open.
    if (data != null){
        Bundle bundle = data.getExtras();
        String city = bundle.getString("city");
        String carOrg = bundle.getString("carorg");
        String frameno = bundle.getString("frameno");
        String engineno = bundle.getString("engineno");

        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("carorg", carOrg);
        intent.putExtra("frameno", frameno);
        intent.putExtra("engineno", engineno);
        // The four values are forwarded under the same keys CityList used, but with result code 1
        // instead of CityList's 20.
        setResult(1, intent);
        finish();
    }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call below, so the statistics library sees each
        // visit's start and end.
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.baidu.mobstat.StatService.onResume(this);
    }

    @Override
    public void onResult(Map<String, Object> businessResultMap, Map<String, String> reqParams) {
        // The callback map must hold non-null result and msg entries, or toString throws; an empty
        // result is handled as failure: msg is shown and the screen closes.
        String result = businessResultMap.get("result").toString();
        String msg = businessResultMap.get("msg").toString();
        if (TextUtils.isEmpty(result)){
            showToast(msg);
            finish();
        }else {
            try {
                JSONObject object = new JSONObject(result);
                // The response is a JSON object whose data field holds the province array; its
                // string form is parsed again as a JSONArray.
                result = object.getString("data");
                Log.d("wzlog", "data: "+result);
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length();i++){
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    WeiZhangJiaoGuanBean weiZhangJiaoGuanBean = new WeiZhangJiaoGuanBean();
                    weiZhangJiaoGuanBean.setProvince(object1.getString("province"));
                    weiZhangJiaoGuanBean.setEngineno(object1.getString("engineno"));
                    weiZhangJiaoGuanBean.setCarorg(object1.getString("carorg"));
                    weiZhangJiaoGuanBean.setFrameno(object1.getString("frameno"));
                    // opt returns null only for an absent key, so a present list is stored as its
                    // JSON text and a missing one becomes "", which CityList reads as no city
                    // list.
                    if (object1.opt("list") != null){
                        weiZhangJiaoGuanBean.setList(object1.getString("list"));
                    }else {
                        weiZhangJiaoGuanBean.setList("");
                    }
                    provinces.add(weiZhangJiaoGuanBean);
                }

                TextView tip = (TextView) findViewById(R.id.list_tip);
                if (provinces != null){

                    // The tip reports how many provinces were parsed; for example, 31 array
                    // elements put 31 into the message.
                    tip.setText("全国已开通"+ provinces.size()+ "个省份, 其它省将陆续开放");

                    // true selects province mode, so each row shows getProvince.
                    adapter = new ProvinceCityAdapter(this, provinces, true);
                    listView.setAdapter(adapter);
                }

            } catch (Exception e) {
                // getString throws when a key such as province or carorg is missing, so any
                // malformed element lands here, shows the data-error toast and closes the screen.
                e.printStackTrace();
                showToast(getString(R.string.data_exception));
                finish();
            }
        }
    }
}
