/*
 * Lets the user pick commute bus lines from the full list the server returns. onCreate reads the
 * lines already chosen from the launching intent. loadBusLines then requests the list, and
 * onResult fills busLines, flags entries whose classLineId matches a chosen one, and hands the
 * list to a BusLineAdapter. Adapter callbacks flip each bean's selected flag and keep a running
 * count on screen, and the search box drives the adapter's filter. On confirm, the selected ids
 * are posted as JSON and the selected beans go back to the caller in the result intent.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.adapter.BusLineAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusLineBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.horizontalscrollitem.HorizontalScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGetAllBusLinesActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    /**
     * Made visible only when a load returns a non-empty list; hidden when offline or when the list
     * is empty.
     */
    private HorizontalScrollListView busListView;

    /**
     * Shown when the server returns an empty list; tapping it runs the load again.
     */
    private TextView emptyView;
    /**
     * Shown when no network is available; tapping it also retries the load.
     */
    private TextView netErrorView;
    private TextView selectedCountView;

    private BusLineAdapter busAdapter;

    /**
     * The same list instance is given to the adapter, and the selection callbacks index into it,
     * so onResult refills it in place.
     */
    private List<ScheduledBusLineBean> busLines = new ArrayList<>();
    /**
     * The caller's earlier choices, used to pre-flag loaded lines and to seed the on-screen count.
     */
    private List<ScheduledBusLineBean> selectedBuses;

    /**
     * Display counter only: it starts at selectedBuses.size() and moves by one per adapter
     * callback, while confirmSelection recounts from the beans' flags.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_new_get_all_scheduled_bus);

        // Order matters: initViews reads selectedBuses.size(), and the offline branch of
        // loadBusLines touches views that initViews finds.
        onSaved();
        initActionBar();
        initViews();
        loadBusLines();
    }

    private void onSaved() {
        // Precondition: the intent must carry a bundle extra "selectedBusList" holding a
        // serializable list under the same key, or this line throws before any view is set up.
        Bundle bundle = getIntent().getBundleExtra("selectedBusList");
        selectedBuses = (List<ScheduledBusLineBean>) bundle.getSerializable("selectedBusList");
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);

            TextView textview = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textview.setText(getResources().getString(R.string.addBus));

            Button backImage = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Only the custom title view is shown, replacing the default title and icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        busListView = (HorizontalScrollListView) findViewById(R.id.elv_check);
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        netErrorView = (TextView) findViewById(R.id.net_error);
        selectedCountView = (TextView) findViewById(R.id.selectedNumberView);
        netErrorView.setOnClickListener(this);
        LinearLayout submit = (LinearLayout) findViewById(R.id.sure);
        submit.setOnClickListener(this);
        AutoCompleteTextView searcher = (AutoCompleteTextView) findViewById(R.id.query);
        searcher.addTextChangedListener(new SearchTextWatcher());

        // Seeded from the caller's list because busLines is still empty until the request returns.
        selectedCount = selectedBuses.size();
        selectedCountView.setText(String.valueOf(selectedCount));
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int index, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int index, int count, int after) {
            // The adapter exists only after a non-empty load, so typing before that has no effect.
            if (busAdapter != null && busAdapter.getLineFilter() != null) {
                busAdapter.getLineFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (busAdapter != null && busAdapter.getLineFilter() != null) {
                // The same final text is filtered again here once the edit completes.
                busAdapter.getLineFilter().filter(editable.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both placeholder views retry the same load; neither keeps any state of its own.
        if (id == R.id.empty_view) {
            //数据为空时
            loadBusLines();
        } else if (id == R.id.net_error) {
            //网络出错时
            loadBusLines();
        } else if (id == R.id.sure) {
            confirmSelection();
        }
    }

    private void loadBusLines() {
        // Offline, no request is made and only the network error view is left showing.
        if (NetworkUtil.isNetworkAvailable(this)) {
            RequestTask task = new RequestTask(this, null);
            task.setRequestType(0);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.classLineListUrl);
        } else {
            busListView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> status) {
        try {
            // A missing "model" entry throws here; the catch below turns it into a parse-error
            // toast.
            String model = result.get("model").toString();

            // An empty model or the literal text "null" leaves the views exactly as they were.
            if (!TextUtils.isEmpty(model) && !"null".equals(model)) {
                String listStr = JsonUtils.parseJson(model).get("classLineList").toString();
                TypeToken<List<ScheduledBusLineBean>> type = new TypeToken<List<ScheduledBusLineBean>>() {
                };
                // Clearing and refilling keeps the instance the adapter holds. The fresh beans
                // carry the server's flags until markSelectedBuses re-applies the caller's
                // choices.
                busLines.clear();
                busLines.addAll((List<ScheduledBusLineBean>) JsonUtils.fromJson(listStr, type));
                // busLines is never null here, so only the size decides between the list and the
                // empty view.
                if (busLines != null && busLines.size() != 0) {
                    busListView.setVisibility(View.VISIBLE);
                    netErrorView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    showBusList();
                } else {
                    busListView.setVisibility(View.GONE);
                    netErrorView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.dataAnalysis);
        }
    }

    private void showBusList() {
        markSelectedBuses();

        // A new adapter is built on each successful load, with the static screen width taken from
        // ReScheduledBusActivity.
        busAdapter = new BusLineAdapter(this, ReScheduledBusActivity.screenWidth, busLines, false, selectListener);
        busListView.setAdapter(busAdapter);
    }

    /**
     * 根据已选中的班车信息，判断busLines里面对应班车信息是否已经被选中
     */
    private void markSelectedBuses() {
        // Example: selected ids {7} and loaded ids [3, 7, 9] flag only index 1. The break stops at
        // the first match, so a repeated id in busLines gets flagged once.
        for (ScheduledBusLineBean selectedBus : selectedBuses) {
            for (int i = 0; i < busLines.size(); i++) {
                ScheduledBusLineBean bus = busLines.get(i);
                if (selectedBus.getClassLineId().equals(bus.getClassLineId())) {
                    bus.setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * 选中班线
     */
    private BusLineAdapter.SelectionListener selectListener = new BusLineAdapter.SelectionListener() {

        // Deletion is not handled on this screen.
        @Override
        public void delete(int index) {

        }

        @Override
        public void onSelected(int index) {
            // The index is used directly on busLines, so it must be a position in that list.
            selectedCount++;
            selectedCountView.setText(String.valueOf(selectedCount));
            busLines.get(index).setSelected(true);
            Log.i("Bean.isSelected()", "select");
        }

        @Override
        public void onDeselected(int index) {
            // Mirrors onSelected: the count drops by one and the bean's flag is cleared.
            selectedCount--;
            selectedCountView.setText(String.valueOf(selectedCount));
            busLines.get(index).setSelected(false);
            Log.i("Bean.isSelected()", "cancel");
        }
    };

    private void confirmSelection() {
        String classLines = null;
        // Counts the JSON entries written; it later decides whether the server is called at all.
        int selectCount = 0;
        try {
            JSONArray classLineId = new JSONArray();
            int size = busLines.size();

            for (int i = 0; i < size; i++) {
                if (busLines.get(i).isSelected()) {
                    ScheduledBusLineBean element = busLines.get(i);
                    JSONObject object = new JSONObject();
                    object.put("classLineId", element.getClassLineId());
                    // Writing at selectCount++ appends entries in list order with no gaps.
                    classLineId.put(selectCount++, object);
                }
            }
            // Example: if lines with ids 4 and 9 are flagged, this gives
            // [{"classLineId":4},{"classLineId":9}] and selectCount is 2. If none are flagged it
            // gives "[]", which is not empty text.
            classLines = classLineId.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // classLines stays null only if a JSONException was thrown above.
        if (!TextUtils.isEmpty(classLines)) {
            // With at least one line selected, the ids go to the server first and the screen
            // closes only on "success". With none, the screen returns the list directly without
            // any request.
            if (selectCount > 0) {
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("classLineIdJson", classLines);
                RequestTask requestTask = new RequestTask(this, null);
                requestTask.setRequestType(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> status) {
                        try {
                            // Both "result" and "message" must be present; a missing one throws
                            // and shows the data-exception toast.
                            String rsResult = result.get("result").toString();
                            String rsMessage = result.get("message").toString();

                            if ("success".equals(rsResult)) {
                                List<ScheduledBusLineBean> resultList = new ArrayList<>();
                                // Rebuilt from the flags at response time, so it matches what was
                                // sent as long as the flags did not change meanwhile.
                                for (ScheduledBusLineBean bus : busLines) {
                                    if (bus.isSelected()) {
                                        resultList.add(bus);
                                    }
                                }

                                Intent intent = new Intent(NewGetAllBusLinesActivity.this, ReScheduledBusActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("selectedList", (Serializable) resultList);
                                intent.putExtra("selectedList", bundle);

                                // Both exit paths hand back the intent with the "selectedList"
                                // bundle under RESULT_CANCELED.
                                setResult(RESULT_CANCELED, intent);
                                finish();
                                showToast(R.string.addBus_success);
                            } else {
                                // On any result other than "success" the server's message is shown
                                // and the screen stays open.
                                showToast(rsMessage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.data_exception);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.addFavoriteUrl, jsonMap);
            } else {
                // Reached only when selectCount is 0, so this list comes back empty.
                List<ScheduledBusLineBean> resultList = new ArrayList<>();
                for (ScheduledBusLineBean bus : busLines) {
                    if (bus.isSelected()) {
                        resultList.add(bus);
                    }
                }

                Intent intent = new Intent(NewGetAllBusLinesActivity.this, ReScheduledBusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectedList", (Serializable) resultList);
                intent.putExtra("selectedList", bundle);

                setResult(RESULT_CANCELED, intent);
                finish();
            }
        } else {
            showToast(R.string.system_error);
        }
    }

}
