/*
 * Lets the user pick a pickup station, either from a grid of stations in the city passed in the
 * launching intent or from an A–Z indexed, filterable list of all stations, and returns the
 * server's details for that choice. onCreate reads the city and builds the views. A background
 * task then parses the bundled station JSON, orders it by index letter and hands it to the UI
 * thread, which fills the shared sortedStations list, wires the index bar and builds the city
 * grid. Either kind of tap stores the station's fields and sends a stationCode lookup, and
 * onResult passes the returned name and coordinates, with the chosen city, back through setResult.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.CityListAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.decoration.DividerItemDecoration;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.LocalStationAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.SectionHeaderDecoration;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.StationAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.LocalStationBean;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.indexview.IndexLetters;
import com.obvoto.careasy.baselib.view.indexview.IndexView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List taps arrive through onItemClick2 from StationAdapter, and the station lookup reply arrives
 * through onResult.
 */
public class PickUpChooseStationActivity extends BaseActivity implements CityListAdapter.OnItemClickListener, RequestTask.RequestCallback {


    private IndexView indexView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Stations grouped by index letter in A..Z then # order; positions in this list are where the
     * index bar scrolls to and where the scroll listener reads tags from.
     */
    private List<LocalStationBean> sortedStations = new ArrayList<>();
    /**
     * Working copy used only while sorting. The task moves each group out of it, so afterwards it
     * holds only stations whose tag is neither a capital letter nor #, and those never reach
     * sortedStations.
     */
    private List<LocalStationBean> stations = new ArrayList<>();
    /**
     * Every parsed station in file order, assigned by the background task; setGridView reads it,
     * so it must not run before that task has posted its UI-thread step.
     */
    private List<LocalStationBean> list;//站点集合
    private StationAdapter stationAdapter;

    /**
     * Set after a jump from the index bar so that the onScrolled the jump triggers does not
     * overwrite the letter just picked; the next onScrolled clears it.
     */
    private boolean skipNextScroll = false;

    private TextView cityText; // 当前定位的城市
    private String city; // 定位到市
    private EditText searchEdit;
    private ImageButton clearButton;
    private String stationName;
    private Double latitude;
    private Double longitude;

    /**
     * Stations whose city equals the intent's city, backing the grid; grid positions index
     * straight into this list.
     */
    private List<LocalStationBean> cityList = new ArrayList<LocalStationBean>();
    private NoScrollGridView stationGridView;

    private Dialog loadingDialog;

    /**
     * City of the selected station, returned as the city extra because the server reply handled in
     * onResult supplies only a name and coordinates.
     */
    private String stationCity;

    /**
     * Code of the selected station, the only value queryStationInfo sends.
     */
    private String stationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_pick_up_station_activity);

        // Read before initStationList starts the loader, because setGridView, which runs when
        // loading ends, filters by this city.
        getCityFromIntent();

        initActionBar();
        // initViews must come before initStationList, which configures recyclerView, and before
        // the loader's UI step uses indexView.
        initViews();
        initStationList();
        initSearch();
    }


    /**
     * 装载车站的网格布局
     */
    private void setGridView(){
        // With no city in the intent the grid is never configured and only the indexed list can be
        // used; cityList is cleared first so that a repeated call does not duplicate entries.
        if(!JsonUtils.isEmpty(city)){
            cityList.clear();
            if (list.size()>0) {
                for (int i = 0; i < list.size(); i++) {
                    // Exact, case-sensitive comparison of the intent's city with each station's
                    // city field.
                    if (city.equals(list.get(i).getCity())) {
                        LocalStationBean bean = list.get(i);
                        cityList.add(bean);
                    }
                }
            }
            LocalStationAdapter stationGridAdapter = new LocalStationAdapter(this, cityList);
            stationGridView = (NoScrollGridView) findViewById(R.id.city_grid_view);
            stationGridView.setAdapter(stationGridAdapter);
            stationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Re-enables each grid cell from position 0 to cityList.size()-1 and then
                    // disables the tapped one, so the disabled state marks the current selection.
                    for (int j = 0; j < cityList.size(); j++) {
                        stationGridView.getChildAt(j).setEnabled(true);
                    }

                    view.setEnabled(false);

                    // The grid position indexes cityList directly; the choice is copied into the
                    // fields and the lookup is sent straight away.
                    stationName = cityList.get(i).getStatinName();
                    latitude = cityList.get(i).getLatitude();
                    longitude = cityList.get(i).getLongitude();
                    stationCity = cityList.get(i).getCity();
                    stationCode = cityList.get(i).getStationCode();
                    queryStationInfo();
                }
            });
        }

    }

    /**
     * 获取定位的城市
     */
    private void getCityFromIntent(){
        Intent i = getIntent();
        city = i.getStringExtra("city");
    }

    private void initSearch() {
        searchEdit = (EditText) findViewById(R.id.search);
        searchEdit.setHint(getResources().getString(R.string.enter_city_name_query));
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty string, which resets the
                // filter and hides this button.
                searchEdit.getText().clear();
            }
        });
        addSearchWatcher();
    }

    private void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }



            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text is the filter string. The clear button is only toggled
                // while the adapter and its filter exist, and INVISIBLE keeps its layout space.
                if (stationAdapter != null && stationAdapter.getFilter() != null) {
                    stationAdapter.getFilter().filter(editable.toString());
                    if (editable.toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }




    private void initStationList() {
        // Only the task's UI-thread step dismisses this dialog, once sorting is done.
        loadingDialog = CommonUtils.showLoadingDialog(PickUpChooseStationActivity.this);
        // With no pool yet, this branch initialises the pool and then runs task on the same
        // background thread.
        if(ThreadPoolHolder.threadPool == null) {
            new Thread(new Runnable(){
                @Override
                public void run(){
                    ThreadPoolHolder.getInstance().init();
                    task.run();
                }
            }).start();
        } else {
            ThreadPoolHolder.threadPool.execute(task);
        }

        // The adapter and the header decoration hold the same sortedStations list. The result of
        // the background task is added to that list in place on the UI thread, followed by
        // notifyDataSetChanged, so the list must never be replaced with a new one.
        stationAdapter = new StationAdapter(this, sortedStations, this);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this, sortedStations));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(stationAdapter);
    }


    private Runnable task = new Runnable() {
        @Override
        public void run() {
            try {
                // Reads the whole asset station.txt, joining its lines without separators before
                // parsing them as one JSON array.
                InputStreamReader inputStreamReader = new InputStreamReader(getResources().getAssets().open("station.txt"));
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                String line = "";
                StringBuilder result = new StringBuilder();
                while ((line = bufReader.readLine()) != null)
                    result.append(line);

                bufReader.close();
                inputStreamReader.close();
                String jsonDate = result.toString().trim();
                list = new ArrayList<>();
                // Each array element must be an object with statinName, city and stationCode
                // strings and numeric latitude and longitude; a missing key or a bad value throws
                // into the catch below, and the UI-thread step is then never posted.
                JSONArray jsonObjects = new JSONArray(jsonDate);
                for (int i=0; i< jsonObjects.length(); i++){
                    LocalStationBean localStationBean = new LocalStationBean();
                    JSONObject json = jsonObjects.getJSONObject(i);
                    localStationBean.setStatinName(json.getString("statinName"));
                    localStationBean.setLatitude(json.getDouble("latitude"));
                    localStationBean.setLongitude(json.getDouble("longitude"));
                    localStationBean.setCity(json.getString("city"));
                    localStationBean.setStationCode(json.getString("stationCode"));
                    list.add(localStationBean);
                }
                final List<LocalStationBean> sorted = new ArrayList<>();
                if (list != null && list.size() != 0) {
                    for (LocalStationBean station : list) {
                        // The one-character tag that IndexLetters.getFirstLetter derives from the
                        // city name becomes the station's section letter.
                        station.setTag(String.valueOf(IndexLetters.getFirstLetter(station.getCity())));
                        stations.add(station);
                    }

                    // 按 A-Z 及 # 的顺序分组排序
                    List<LocalStationBean> tmpList = new ArrayList<>();
                    // Walks 'A' to 'Z' and then one step past, where the index becomes #. Each
                    // pass copies the stations with that tag, in file order, to sorted and then
                    // removes them from stations. Example: tags B, A, #, A give sorted A, A, B, #,
                    // with the two A entries in file order.
                    for (int i = 'A'; i <= 'Z' + 1; i++) {
                        String index = i <= 'Z' ? String.valueOf((char) i) : String.valueOf('#');
                        for (int j = 0; j < stations.size(); j++)
                            if (stations.get(j).getTag().equals(index)) {
                                sorted.add(stations.get(j));
                                tmpList.add(stations.get(j));
                            }

                        // Removal happens after the scan so the index loop above is not disturbed,
                        // and later passes then scan fewer entries.
                        for (LocalStationBean b : tmpList) {
                            stations.remove(b);
                        }
                        tmpList.clear();

                        // Stops as soon as every station is placed, skipping the remaining
                        // letters.
                        if (stations.size() == 0) break;
                    }
                }
                // All view and shared-list changes are posted to the UI thread; sorted is local,
                // and only its contents are copied into sortedStations.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sortedStations.addAll(sorted);
                        if (stationAdapter != null)
                            stationAdapter.notifyDataSetChanged();
                        // The index listeners are attached only now that sortedStations is filled,
                        // and setGridView needs list, which has been assigned by this point.
                        setIndexAndScroll();
                        setGridView();
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setIndexAndScroll() {
        indexView.setOnIndexChangeListener(new IndexView.IndexChangeListener() {
            @Override
            public void onIndexChanged(int position, char index) {
                // Linear search for the first station in the picked letter's group; if no station
                // has that tag, nothing scrolls.
                int i = 0;
                for (; i < sortedStations.size(); i++) {
                    if (sortedStations.get(i).getTag().equals(String.valueOf(index)))
                        break;
                }
                if (i != sortedStations.size()) {
                    // The first matching index i is offset by one.
                    layoutManager.scrollToPositionWithOffset(i + 1, 0);
                    skipNextScroll = true;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Consumes the flag set by an index jump, so exactly one scroll callback is
                // ignored.
                if (skipNextScroll) skipNextScroll = false;
                else {
                    // Updates the index bar only when the first visible row starts a new group,
                    // meaning its tag differs from the row before it; position 0 and positions
                    // past the list are ignored. Example: with tags A, A, B and row 2 on top, the
                    // bar is set to B.
                    int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (sortedStations.size() > pos && pos > 0 && !sortedStations.get(pos).getTag().equals(sortedStations.get(pos - 1).getTag())) {
                        indexView.setIndex(sortedStations.get(pos).getTag());
                    }
                }
            }
        });
    }

    private void initViews() {
        indexView = (IndexView) findViewById(R.id.indexView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        cityText = (TextView) findViewById(R.id.city);
        // Shows a fixed string, not the intent's city.
        cityText.setText(getResources().getString(R.string.dingwei));
        cityText.setTextColor(getResources().getColor(R.color.tv_c7_color));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar the page gets no custom title or back button.
        if (actionBar != null){
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.select_station));
            Button btnBack = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onItemClick2(View v, int position) {
        // StationAdapter reports the adapter position minus one, so plus one gives the entry in
        // sortedStations.
        stationName = sortedStations.get(position + 1).getStatinName();
        latitude = sortedStations.get(position + 1).getLatitude();
        longitude = sortedStations.get(position + 1).getLongitude();
        stationCity = sortedStations.get(position + 1).getCity();
        stationCode = sortedStations.get(position + 1).getStationCode();
        queryStationInfo();
    }

    // 查询车站信息
    private void queryStationInfo(){
        // Only stationCode is sent, with request method 0 to stationInfoUrl, and this activity
        // receives the reply.
        Map<String,Object> params=new HashMap<>();
        params.put("stationCode", stationCode);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestMethod(0);
        requestTask.execute(CarEasyApiConstants.stationInfoUrl, params);
        requestTask.setCallback(this);
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
        if(map != null) {
            try {
                String result = (String) map.get("result");
                String msg = (String) map.get("message");
                // Only the literal result success counts. The model field is a JSON string whose
                // staName, longitude and latitude values are cast to String, and a non-string
                // value throws ClassCastException, which the catch below absorbs.
                if (!JsonUtils.isEmpty(result) && "success".equals(result)){
                    String model = (String)map.get("model");

                    Map<String,Object> json = JsonUtils.jsonToMap(model);

                    String statinName = (String)json.get("staName");// 车站名
                    String longitude = (String)json.get("longitude");// 经度
                    String latitude = (String)json.get("latitude");// 纬度
                    returnStation(statinName,longitude,latitude);

                }else {
                    // A failure with no message, or with the text null, is silent; otherwise the
                    // server's message is toasted and the page stays open.
                    if(TextUtils.isEmpty(msg) || TextUtils.equals("null",msg)){
                        ;
                    }else {
                        CommonUtils.showToast(PickUpChooseStationActivity.this,msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回车站信息
     * @param staName
     */
    private void returnStation(String staName,String longitude,String latitude){
        // Name and coordinates come from the server reply as strings, while the city comes from
        // the locally selected station; the caller receives result code 1.
        Intent intent = new Intent();
        intent.putExtra("staName",staName);
        intent.putExtra("longitude",longitude);
        intent.putExtra("latitude",latitude);
        intent.putExtra("city", stationCity);
        setResult(1,intent);
        this.finish();
    }


}
