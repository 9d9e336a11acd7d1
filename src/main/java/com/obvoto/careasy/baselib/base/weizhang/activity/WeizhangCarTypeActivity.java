/*
 * Loads the plate types the remote query service supports and lets the user pick one, returning
 * its name and code to the caller with result code 2. onCreate binds the views, sets up the action
 * bar and starts the request. onResult then parses the response JSON into CarTypeInfor items,
 * writes their count into the tip view and attaches a CarTypeAdapter. Until that callback runs,
 * the list has no adapter and shows no rows.
 */
package com.obvoto.careasy.baselib.base.weizhang.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.weizhang.adapter.CarTypeAdapter;
import com.obvoto.careasy.baselib.base.weizhang.bean.CarTypeInfor;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeizhangCarTypeActivity extends BaseActivity implements RequestTask.RequestCallback {

    /**
     * Starts empty and is replaced by the parsed list in onResult; the click listener always reads
     * the current list.
     */
    private List<CarTypeInfor> carTypes = new ArrayList<>();
    private ListView listView;
    private TextView tipView;
    private CarTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csy_activity_citys);

        // Must run before the request is sent, because onResult writes into tipView and listView.
        bindViews();

        onSaved();

        requestCarTypes();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores taps while no types are loaded, for example after an empty parse.
                if (carTypes == null || carTypes.size() == 0)
                    return;

                Intent intent = new Intent();
                intent.putExtra("name", carTypes.get(position).getName());
                intent.putExtra("code", carTypes.get(position).getCode());
                // The caller reads the chosen type from the name and code extras under result code
                // 2.
                setResult(2, intent);
                finish();

            }
        });

    }
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_back_title);
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(getResources().getString(R.string.cartypeselect));
        Button titleBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void bindViews() {
        listView = (ListView)findViewById(R.id.lv_1ist);
        tipView = (TextView)findViewById(R.id.list_tip);
    }

    private void requestCarTypes () {

        RequestTask requestTask = new RequestTask(WeizhangCarTypeActivity.this, null);
        requestTask.setCallback(WeizhangCarTypeActivity.this);
        requestTask.setMode(0);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("appkey", "YOUR_JISUAPI_APPKEY");
        // appkey is the only parameter sent.
        requestTask.execute(ServerConfig.mapHost("https://api.jisuapi.com/illegal/lstype"), requestParams);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call below.
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.baidu.mobstat.StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResult(Map<String, Object> businessResultMap, Map<String, String> reqParams) {
        // result and msg must be present in the map, or toString throws; an empty result shows msg
        // and closes the screen.
        String result = businessResultMap.get("result").toString();
        String msg = businessResultMap.get("msg").toString();
        if (TextUtils.isEmpty(result)){
            showToast(msg);
            finish();
        }else {
            TypeToken<List<CarTypeInfor>> tt = new TypeToken<List<CarTypeInfor>>() {};

            // The whole result string is parsed as the array here, whereas ProvinceList first
            // unwraps a data field.
            carTypes = JsonUtils.fromJson(result, tt);

            // The tip shows how many plate types were parsed; for example, a 5-element array puts
            // 5 into the text.
            tipView.setText("系统共支持" + carTypes.size()+"种车牌类型的查询");

            adapter = new CarTypeAdapter(WeizhangCarTypeActivity.this, carTypes);

            listView.setAdapter(adapter);


        }
    }
}
