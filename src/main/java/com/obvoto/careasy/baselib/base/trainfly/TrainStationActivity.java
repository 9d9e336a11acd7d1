/*
 * Shows a searchable, letter-indexed list of train stations and returns the tapped station name to
 * the caller, along with the "status" extra it was started with. onCreate reads the intent, builds
 * the views, then calls refreshList. That either shows stations cached in trainstation.xml or,
 * when the cache is missing or empty, sends a network request. The request is answered in
 * onResult, which parses the reply, sorts it off the main thread, caches it and binds the list.
 * Typing in the search box filters the adapter, which rewrites the same list object that the click
 * handler indexes.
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
import com.obvoto.careasy.baselib.base.trainfly.adapter.StationAdapter;
import com.obvoto.careasy.baselib.base.trainfly.bean.TrainStationBean;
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

public class TrainStationActivity extends BaseActivity implements RequestTask.RequestCallback {
    private IndexView indexView;
    private EditText searchEdit;
    private ExtendedListView listView;
    /**
     * Copied from the "status" extra, or null when there is none, and handed back unchanged with
     * the chosen station so the caller can tell which field asked.
     */
    private String status;

    private StationAdapter adapter;
    /**
     * Starts empty, so the first refreshList always goes through loadStations. The same list
     * object is handed to each StationAdapter, so the adapter's filter clears and refills this
     * very list.
     */
    private List<TrainStationBean> stations = new ArrayList<>();
    private Bundle extras;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_trainstation);
        //初始化actionbar
        initActionBar();
        // readIntent and initViews must run before onSaved, because refreshList needs status and
        // listView to be set.
        readIntent();
        initViews();
        onSaved();
    }


    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_bar_back_title);
        TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        tvTitle.setText(getResources().getString(R.string.trainstation));
        Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainStationActivity.this.finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        listView = (ExtendedListView) findViewById(R.id.listview);
        indexView = (IndexView) findViewById(R.id.indexView);
        searchEdit = (EditText) findViewById(R.id.searchcontent);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position can index stations even after a search, because the filter rewrote
                // this same list to hold only the rows on screen.
                intent.putExtra("station", stations.get(position).getSta_name());
                intent.putExtra("status", status);
                // Result code 0, with extras "station" (display name) and "status".
                setResult(0, intent);
                finish();
            }
        });
    }

    /*
    * 读取传来的数据 标记是从哪个界面传来的
    * */
    private void readIntent() {
        intent = this.getIntent();
        if (null != intent) {
            extras = intent.getExtras();
        }
        if (null != extras) {
            status = extras.getString("status");
        }
    }

    /**
     * A cached station list in trainstation.xml is used first; the network is asked only when that
     * file is empty or holds an empty list.
     */
    private void loadStations() {
        // The file holds the JSON array that toJson wrote after an earlier successful fetch,
        // despite its extension.
        String jsonResult_stations = FileUtils.readFile(this, "trainstation.xml");
        Log.d("lyyo", "content22: " + jsonResult_stations);
        // "[]" is rejected as well as an empty string, so a cached empty array still triggers a
        // fetch.
        if (!TextUtils.isEmpty(jsonResult_stations) && !"[]".equals(jsonResult_stations)) {
            TypeToken<List<TrainStationBean>> listType = new TypeToken<List<TrainStationBean>>() {
            };
            // The field is replaced by a new list here, and the adapter is built on that new list,
            // so field and adapter still share one object.
            stations = JsonUtils.fromJson(jsonResult_stations, listType);
            adapter = new StationAdapter(TrainStationActivity.this, stations);
            listView.setAdapter(adapter);
            // Links the list to the side letter index, which reads each row's station name through
            // getItemName and gets null for a missing row or adapter.
            new IndexBinder(listView, indexView) {
                @Override
                public String getItemName(int index) {
                    ListAdapter adapter = listView.getAdapter();
                    String result = null;
                    if (adapter != null) {
                        TrainStationBean item = (TrainStationBean) adapter.getItem(index);
                        if (item != null) {
                            result = item.getSta_name();
                        }
                    }
                    return result;
                }
            }.bind();
        } else {
            // This activity is the callback, so the reply arrives in onResult, where the loading
            // dialog shown below is dismissed.
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setCallback(this);
            CommonUtils.showLoading(this, getString(R.string.loadingnow));
            requestTask.setRequestType(2);
            // The request carries an empty parameter map.
            requestTask.execute(ServerConfig.mapHost("http://203.0.113.10:22388/area/hczlb"), new HashMap<String, String>());
        }
    }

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
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        // Cleared first so that a failed or empty reply leaves an empty list, which is bound but
        // not cached.
        stations.clear();
        String dataResult = result.get("result").toString();
        String model = result.get("model").toString();
        TypeToken<List<TrainStationBean>> listType = new TypeToken<List<TrainStationBean>>() {
        };
        // Parses only when "result" is exactly "success" and "model" is neither empty nor "{}".
        // Otherwise the cleared list stays empty.
        if (!TextUtils.isEmpty(dataResult) && "success".equals(dataResult) && !TextUtils.isEmpty(model) && !"{}".equals(model)) {
            Map<String, Object> resultMap = JsonUtils.toMap(model);
            // The station array sits under the "list" key of the model object.
            String dataRevDepartureStr = resultMap.get("list").toString();
            stations = JsonUtils.fromJson(dataRevDepartureStr, listType);
        }
        new AsyncTask<String, Object, Object>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Object doInBackground(String[] params) {
                // Sorts by station name through PinyinComparator2.compareNames. The adapter's
                // section headers and the side index both assume names grouped by first letter in
                // this order.
                Collections.sort(stations, new PinyinComparator2() {

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareStations((TrainStationBean) lhs, (TrainStationBean) rhs);
                    }

                    public int compareStations(TrainStationBean lhs, TrainStationBean rhs) {
                        return compareNames(lhs.getSta_name(), rhs.getSta_name());
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(Object aObject) {
                CommonUtils.dismissLoading();
                // Serialised before the empty check; writing only a non-empty list means the next
                // load fetches again instead of reading an empty cache.
                String jsonResult_stations = toJson(stations);
                // An empty list is not written, so a later load asks the server again.
                if (!stations.isEmpty()) {
                    FileUtils.writeFile(TrainStationActivity.this, "trainstation.xml", jsonResult_stations);
                }
                adapter = new StationAdapter(TrainStationActivity.this, stations);
                listView.setAdapter(adapter);
                new IndexBinder(listView, indexView) {
                    @Override
                    public String getItemName(int index) {
                        ListAdapter adapter = listView.getAdapter();
                        String result = null;
                        if (adapter != null) {
                            TrainStationBean item = (TrainStationBean) adapter.getItem(index);
                            if (item != null) {
                                result = item.getSta_name();
                            }
                        }
                        return result;
                    }
                }.bind();
            }
        }.execute();
    }

    /**
     * Writes only sta_name, sta_ename and sta_code, the fields loadStations later reads back
     * through JsonUtils. If any put throws, result is still "" when returned, and an empty cache
     * file sends the next load to the network.
     */
    private String toJson(List<TrainStationBean> data) {
        String result = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for (TrainStationBean item : data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sta_name", item.getSta_name());
                jsonObject.put("sta_ename", item.getSta_ename());
                jsonObject.put("sta_code", item.getSta_code());
                jsonArray.put(jsonObject);
            }
            result = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void refreshList() {
        // On first entry stations is the empty initial list, so this always loads. A non-empty
        // list is just rebound without touching the cache or network.
        if (stations == null || stations.size() == 0) {
            loadStations();
        } else {
            adapter = new StationAdapter(TrainStationActivity.this, stations);
            listView.setAdapter(adapter);
            new IndexBinder(listView, indexView) {
                @Override
                public String getItemName(int index) {
                    ListAdapter adapter = listView.getAdapter();
                    String result = null;
                    if (adapter != null) {
                        TrainStationBean item = (TrainStationBean) adapter.getItem(index);
                        if (item != null) {
                            result = item.getSta_name();
                        }
                    }
                    return result;
                }
            }.bind();
        }

    }

    /**
     * Public entry point that only rebuilds the list from the current state.
     */
    public void onSaved() {
        this.refreshList();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // adapter stays null until stations are bound, so typing before then filters nothing.
            if (null != adapter) {
                if (null != adapter.getFilter()) {
                    adapter.getFilter().filter(s);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != adapter) {
                if (null != adapter.getFilter()) {
                    // Each edit filters twice, once from onTextChanged and once here, with the
                    // same text. Filter.filter runs asynchronously and drops requests that have
                    // not started yet.
                    adapter.getFilter().filter(s.toString());
                }
            }
        }

    }

}
