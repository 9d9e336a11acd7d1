/*
 * Lets the user pick one plate from a list that narrows as they type. The search box and list are
 * built in code, and loadCarNos chooses the source: plates passed in the intent, or a server
 * request whose callback is onResult. Both paths end in showCarNos, which fills the shared carNos
 * list, refreshes the adapter and then applies any query passed by the caller. Tapping a row
 * returns that entry and finishes the screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter.CarNoListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.CarNoBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks one plate number for the warning lists; the choice goes back as JSON in the "car_no" extra.
 * Rent warnings pass their plates in "car_no_list"; supervision loads the plates of "area_id"/"organ_type".
 */
public class CarNoSelectorActivity extends BaseActivity implements RequestTask.RequestCallback {

    /**
     * The list is filled in place by showCarNos, which always calls notifyDataSetChanged after
     * changing it.
     */
    private final List<CarNoBean> carNos = new ArrayList<>();
    private CarNoListAdapter adapter;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        searchEdit = new EditText(this);
        searchEdit.setSingleLine(true);
        root.addView(searchEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarNoListAdapter(carNos);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is serialised with Gson as JSON, so the caller must read it back as
                // that same object type.
                CarNoBean bean = adapter.getBean(position);
                Intent data = new Intent();
                data.putExtra("car_no", JsonUtils.getGson().toJson(bean));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the space left under the search box.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including the setText in showCarNos, runs the adapter's filter with
                // the full current text.
                adapter.getFilter().filter(s.toString());
            }
        });
        loadCarNos();
    }

    private void loadCarNos() {
        Intent intent = getIntent();
        // A missing is_rent extra counts as true, so the plates are read from the intent and no
        // request is made.
        if (intent.getBooleanExtra("is_rent", true)) {
            List<String> plates = JsonUtils.fromJson(intent.getStringExtra("car_no_list"), new TypeToken<List<String>>() {
            });
            showCarNos(plates);
        } else {
            Map<String, String> params = new HashMap<>();
            // Missing or empty extras are sent as empty strings, never omitted.
            params.put("areaId", JsonUtils.isEmpty(intent.getStringExtra("area_id")) ? "" : intent.getStringExtra("area_id"));
            params.put("organType", JsonUtils.isEmpty(intent.getStringExtra("organ_type")) ? "" : intent.getStringExtra("organ_type"));
            RequestTask task = new RequestTask(this, null);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.carNoListUrl, params);
        }
    }

    private void showCarNos(List<String> plates) {
        // Clearing first means a second load replaces the plates instead of adding duplicates; a
        // null list leaves the screen empty.
        carNos.clear();
        if (plates != null) {
            for (String plate : plates) {
                CarNoBean bean = new CarNoBean();
                bean.setValue(plate);
                carNos.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
        // The query is set only after the data is in place, so the filter triggered by setText
        // runs on the loaded plates.
        String query = getIntent().getStringExtra("car_no_query");
        if (!JsonUtils.isEmpty(query)) {
            searchEdit.setText(query);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // On success the model is read as a JSON array of plate strings; on failure only the
        // server message is shown and the list stays empty.
        if ("success".equals(result.get("result"))) {
            List<String> plates = JsonUtils.fromJson(String.valueOf(result.get("model")), new TypeToken<List<String>>() {
            });
            showCarNos(plates);
        } else {
            showToast(String.valueOf(result.get("message")));
        }
    }
}
