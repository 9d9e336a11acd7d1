/*
 * Shows the districts of the city whose id arrives in the cityId extra, and the stores of the
 * chosen district, and lets the user pick one store. loadDistricts finds that city's district JSON
 * in the bundled CityAndDistrict.txt asset. The first district is preselected, and each district
 * change calls loadStores, which asks the server for stores by areaId and fills both the shown
 * list and the full copy used for searching. storeRequestSeq lets only the newest request's
 * response update the list. Picking a store sends a getReturnStore broadcast with its id, name and
 * coordinates and closes the screen.
 */
package com.obvoto.careasy.baselib.base;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.DistrictAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.StoreAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.DistrictBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.LocalCityBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.StoreBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述： 选择了城市之后的选择服务点页面 <br>
 */
public class ChooseShopNewActivity extends BaseActivity {

    private ListView shopListView;
    private ListView districtListView;
    private EditText searchEdit;
    private final String tag = "ChooseShopNewActivity";
    private List<DistrictBean> districts;
    private StoreAdapter storeAdapter;
    private ImageView progressImage;
    /**
     * Index of the highlighted district; -1 until districts load, and it stays -1 when there are
     * none.
     */
    private int selectedDistrictPosition = -1;
    /**
     * Id from the caller; used to find the districts and, when the city has none, sent itself as
     * the areaId.
     */
    private String cityId;
    /**
     * Number of the latest store request; responses to earlier requests are ignored.
     */
    private int storeRequestSeq = 0;

    /**
     * The list StoreAdapter displays; responses and searches change it in place, so each change is
     * followed by notifyDataSetChanged.
     */
    private List<StoreBean> storeList = new ArrayList<StoreBean>();
    /**
     * Full store list of the latest accepted response; search results are always filtered from
     * this copy, not from storeList.
     */
    private List<StoreBean> allStores = new ArrayList<StoreBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_zijia_choose_shop_new);

        // An exception in any of these steps is only printed, and the steps after the failing one
        // do not run.
        try {
            /**初始化头部*/
            initActionBar();
            /**读取城市ID*/
            readCityId();
            /**初始化组件*/
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：初始化页面头部.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(com.obvoto.careasy.baselib.R.string.chooseShop));
            Button btn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 描述：读取城市ID.
     */
    private void readCityId() {
        Intent intent = getIntent();
        // A missing extra leaves cityId null, which matches no city in loadDistricts.
        cityId = intent.getStringExtra("cityId");
    }

    /**
     * 描述：初始化组件.
     */
    private void initViews() {
        //  搜索框初始化
        searchEdit = (EditText) findViewById(R.id.search);
        searchEdit.addTextChangedListener(new SearchTextWatcher());

        progressImage = (ImageView) findViewById(R.id.storeProgressBar);

        //含有具体服务点的listView的初始化
        shopListView = (ListView) findViewById(R.id.shop);
        storeAdapter = new StoreAdapter(this, storeList);
        shopListView.setAdapter(storeAdapter);
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                storeList.get(position).setSelected(true);
                storeList.get(position).setSelected(false);
                storeAdapter.notifyDataSetChanged();

                // The pick is handed back as a broadcast with action getReturnStore and extras Id,
                // Name, Longitude and Latitude, not as an activity result; position indexes
                // storeList, so after a search it refers to the filtered rows shown.
                Intent intent = new Intent();//创建Intent对象
                intent.setAction("getReturnStore");//设置Intent要启动的动作
                intent.putExtra("Id", storeList.get(position).getStoreId());//传参数ID
                intent.putExtra("Name", storeList.get(position).getStoreName());//传参数Name
                intent.putExtra("Longitude", storeList.get(position).getLongitude());
                intent.putExtra("Latitude", storeList.get(position).getLatitude());
                ChooseShopNewActivity.this.sendBroadcast(intent);//发送广播
                finish();
            }
        });

        //为城市下的行政区列表创建数据源
        districtListView = (ListView) findViewById(R.id.district);
        districts = loadDistricts();
        // A null list (asset read failure) and an empty one both go to the else branch.
        if (null != districts && districts.size() != 0) {
            Log.i("districtList：", "districtList is not null");
            //  初始化选中位置
            districts.get(0).setSelected(true);
            // Recorded so the click handler can clear this highlight on the next change.
            selectedDistrictPosition = 0;
            //  加载具体的服务点
            loadStores(districts.get(0).getDistrictId());
            //  初始化行政单位列表
            final DistrictAdapter ad = new DistrictAdapter(this, districts);
            districtListView.setAdapter(ad);
            districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Tapping the district that is already selected does nothing, so no
                        // duplicate request is sent.
                        if (selectedDistrictPosition != position) {
                            String districtId = districts.get(position).getDistrictId();
                            Log.i(tag, "DistrictName:" + districts.get(position).getDistrictName());
                            loadStores(districtId);
                            // The old highlight must be cleared before selectedDistrictPosition is
                            // overwritten below.
                            districts.get(selectedDistrictPosition).setSelected(false);
                            districts.get(position).setSelected(true);

                            Log.i(tag, "prePosition:" + selectedDistrictPosition);
                            Log.i(tag, "position:" + position);

                            ad.notifyDataSetChanged();
                            selectedDistrictPosition = position;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.i("districtList：", "districtList is null");

            // With no districts, the district list is hidden and the city id itself is sent as the
            // areaId.
            districtListView.setVisibility(View.GONE);
            //加载具体的服务点
            loadStores(cityId);
        }

    }

    /**
     * 描述：区域列表的初始化.
     */
    private List<DistrictBean> loadDistricts() {
        // Stays null if the asset cannot be read, which initViews treats the same as having no
        // districts.
        List<DistrictBean> datas = null;
        String districtInfo = null;
        //  加载地址数据
        try {
            StringBuilder builder = new StringBuilder();
            //  读取 assets 中的城市及区域数据
            InputStreamReader reader = new InputStreamReader(getResources().getAssets().open("CityAndDistrict.txt"));
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null)
                builder.append(line);
            bufferedReader.close();
            reader.close();
            String dataInfo = builder.toString().trim();

            List<LocalCityBean> mList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(dataInfo);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LocalCityBean bean = new LocalCityBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    bean.setCityId(jsonObject.getString("cityId"));
                    bean.setCityName(jsonObject.getString("cityName"));
                    bean.setDistrict(jsonObject.getString("district"));
                    mList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (LocalCityBean bean : mList) {
                // Only the first entry with a matching cityId is used; its district field holds
                // that city's district list as a JSON string.
                if (bean.getCityId().equals(cityId)) {
                    Log.i(tag, "CityId：" + cityId);
                    districtInfo = bean.getDistrict();
                    break;
                }
            }

            TypeToken<List<DistrictBean>> type = new TypeToken<List<DistrictBean>>() {
            };
            // The TypeToken subclass keeps the generic List<DistrictBean> type at runtime so Gson
            // can build DistrictBean elements.
            datas = JsonUtils.fromJson(districtInfo, type);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i(tag, "district：" + districtInfo);
        return datas;
    }

    /**
     * 描述：某一行政区对应的服务点.
     */
    private void loadStores(String districtId) {
        // The loading animation starts on every request and is hidden only by a response that
        // passes the sequence check.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        progressImage.startAnimation(anim);
        progressImage.setVisibility(View.VISIBLE);

        // Each call takes a new number that its callback captures: choosing district A (seq 2) and
        // then B (seq 3) makes A's late response compare 2 with 3 and be dropped, so B's screen
        // never shows A's stores.
        final int seq = ++storeRequestSeq;
        Map<String, Object> params = new HashMap<>();
        Log.i(tag, "DistrictId:" + districtId);
        params.put("areaId", districtId);

        RequestTask mrt = new RequestTask(ChooseShopNewActivity.this, null);
        mrt.setRequestType(2);
        mrt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> datas, Map<String, String> extras) {
                if (seq != storeRequestSeq) {
                    return;
                }
                try {
                    // A missing result, message or model key throws a NullPointerException, which
                    // lands in the catch below and shows the dataerror1 toast.
                    Object result = datas.get("result");
                    String retStr = result.toString();
                    String msgStr = datas.get("message").toString();
                    if ("success".equals(retStr)) {
                        Object model = datas.get("model");
                        Map<String, Object> data = JsonUtils.parseJsonObject(model.toString());
                        String storeInfo = data.get("list").toString();

                        TypeToken<List<StoreBean>> type = new TypeToken<List<StoreBean>>() {
                        };
                        // Both lists are replaced with the new stores, so search text still in the
                        // box is not applied again until it changes.
                        storeList.clear();
                        List<StoreBean> stores = JsonUtils.fromJson(storeInfo, type);
                        storeList.addAll(stores);
                        allStores.clear();
                        allStores.addAll(stores);
                        storeAdapter.notifyDataSetChanged();

                        progressImage.setVisibility(View.GONE);
                    } else {
                        // On a non-success result the server's message is shown and the current
                        // list is left as it was.
                        showToast(msgStr);
                        progressImage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.dataerror1));
                    progressImage.setVisibility(View.GONE);
                }
            }
        });
        mrt.execute(CarEasyApiConstants.meetingReqStoreListByAreaIdUrl,params);
    }

    /**
     * 搜索框的监听器
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {


            // Case-sensitive match in both directions: a store matches if its name plus address
            // contains the query, or the query contains that whole string; the query "North"
            // matches the name "North Gate" with any address.
            String str = s.toString();
            Log.i(tag, "input contents :" + str);
            if (str.length() > 0) {
                storeList.clear();

                for (StoreBean storeBean : allStores) {
                    String name = storeBean.getStoreName() + storeBean.getAddress();
                    if (name.contains(str) || str.contains(name)) {
                        storeList.add(storeBean);
                    }
                }

                storeAdapter.notifyDataSetChanged();
            } else {
                storeList.clear();
                storeList.addAll(allStores);
                storeAdapter.notifyDataSetChanged();
            }
        }
    }
}
