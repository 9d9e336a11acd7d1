/*
 * Runs one violation query for a vehicle and shows the records it returns along with their totals.
 * onCreate shows the loading view and reads a serialized CarInfo plus the carorg, city and code
 * extras. It then calls queryIllegal, which builds the request parameters from those values.
 * RequestTask passes the response to onResult, which parses the list field of the result JSON into
 * WeiZhangBean records and hands them to showResults. showResults hides the loader and shows
 * either an empty-state view or a header with the count, points and fine totals above a
 * WeiZhangAdapter list.
 */
package com.obvoto.careasy.baselib.base.weizhang.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cheshouye.api.client.json.CarInfo;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.weizhang.adapter.WeiZhangAdapter;
import com.obvoto.careasy.baselib.base.weizhang.bean.WeiZhangBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeizhangResult extends BaseActivity implements RequestTask.RequestCallback {

    private String city;
    private String carOrg;
    private String code;

    /**
     * Filled only in onResult.
     */
    private List<WeiZhangBean> results;
    /**
     * Visible from onCreate until showResults hides it; on an empty result the screen finishes
     * instead.
     */
    private View loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csy_activity_result);

        onSaved();
        loader = findViewById(R.id.popLoader);
        loader.setVisibility(View.VISIBLE);

        Intent intent = getIntent();

        // The caller must pass a CarInfo under carInfo; its plate, frame and engine numbers feed
        // the request, and the plate is also shown in the header.
        CarInfo carInfo = (CarInfo)intent.getSerializableExtra("carInfo");

        Bundle bundle = intent.getExtras();
        carOrg = bundle.getString("carorg");
        city = bundle.getString("city");
        code = bundle.getString("code");
        queryIllegal(carInfo);
        TextView textView = (TextView)findViewById(R.id.query_chepai);
        TextView textView1= (TextView)findViewById(R.id.query_city);
        textView.setText(carInfo.getChepai_no());
        textView1.setText(city);
    }
    // request for query result by wrap the params in the class carInfo
    private void queryIllegal(CarInfo carInfo) {

        Map<String, String> requestParams = new HashMap<>();

        requestParams.put("appkey", "YOUR_JISUAPI_APPKEY");
        requestParams.put("carorg", carOrg);
        // The plate is split after its first character: for a seven-character plate, the first
        // character goes to lsprefix and the other six to lsnum; an empty plate makes substring
        // throw.
        requestParams.put("lsprefix", carInfo.getChepai_no().substring(0, 1));
        requestParams.put("lsnum", carInfo.getChepai_no().substring(1));
        // lstype is the code extra passed in by the caller.
        requestParams.put("lstype", code);
        requestParams.put("frameno", carInfo.getChejia_no());
        requestParams.put("engineno", carInfo.getEngine_no());
        // iscity is sent as "1" on every query.
        requestParams.put("iscity", "1");

        RequestTask requestTask = new RequestTask(WeizhangResult.this, null);
        requestTask.setMode(2);
        requestTask.setCallback(this);
        requestTask.execute(ServerConfig.mapHost("https://api.jisuapi.com/illegal/query"), requestParams);

    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_back_title);
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(getResources().getString(R.string.queryresult));
        Button titleBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Hides the loader in both branches, so the spinner never stays up once a parsed response
     * arrives.
     */
    private void showResults(List<WeiZhangBean> ls) {

        TextView nullResult = (TextView)findViewById(R.id.result_null);

        TextView titleTip = (TextView)findViewById(R.id.result_title);

        ListView listView = (ListView)findViewById(R.id.result_list);

        loader.setVisibility(View.GONE);

        // A null list and an empty list both lead to the empty-state view.
        if (ls == null || ls.size() == 0) {
            // NO result of the query
            titleTip.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            nullResult.setVisibility(View.VISIBLE);
        } else {
            // HAVE RESULTS
            nullResult.setVisibility(View.GONE);
            titleTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);


            // For example, two records scoring "3" and "6" with prices "200" and "100" give a
            // header with 2, 9 and 300 between the string resources.
            titleTip.setText(getResources().getString(R.string.gongweizhang) + ls.size() +getResources().getString(R.string.cijistr)+ totalScore(ls)+ getResources().getString(R.string.fenfakuan) + totalPrice(ls)+ getResources().getString(R.string.yuanstring));

                listView.setAdapter(new WeiZhangAdapter(this, ls));


        }
    }

    /**
     * Adds up the score strings, skipping null or empty ones; a non-numeric score makes
     * Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    private int totalScore(List<WeiZhangBean> ls) {
        int total = 0;
        for (WeiZhangBean w : ls) {
            String score = w.getScore();
            if (!TextUtils.isEmpty(score))
                total += Integer.parseInt(score);
        }

        return total;
    }

    /**
     * Same rule as totalScore for prices: "200", "" and "50" sum to 250.
     */
    private int totalPrice (List<WeiZhangBean> ls) {
        int total = 0;

        for (WeiZhangBean w : ls) {
            String price = w.getPrice();
            if (!TextUtils.isEmpty(price))
                total += Integer.parseInt(price);
        }

        return total;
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
    public void onResult(Map<String, Object> businessResultMap, Map<String, String> reqParams) {
        // result and msg must be present in the map; an empty result shows msg and closes the
        // screen.
        String result = businessResultMap.get("result").toString();
        String msg = businessResultMap.get("msg").toString();
        if (TextUtils.isEmpty(result)){
            showToast(msg);
            finish();
        }else {
            // The result JSON is read as a map, and the string form of its list entry is what Gson
            // parses into records.
            String r = JsonUtils.jsonToMap(result).get("list").toString();
            TypeToken<List<WeiZhangBean>> tt = new TypeToken<List<WeiZhangBean>>() {};
            results = JsonUtils.fromJson(r, tt);
            showResults(results);
        }
    }
}
