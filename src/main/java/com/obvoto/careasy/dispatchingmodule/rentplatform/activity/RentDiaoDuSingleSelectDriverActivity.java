/*
 * Shows drivers from the "mDriverListPrimary" extra as "name  phone" lines, narrows them as the
 * search text changes, and returns the tapped driver with result code 4. show rebuilds two
 * parallel lists in the same order: shown holds the beans and the adapter holds their labels.
 * Because of this, a clicked row position indexes both lists.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDiaoduDriverListBean;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Driver picker of the single-person rent dispatch: the drivers come in the "mDriverListPrimary"
 * extra and the chosen one goes back as "mDiaoduDriverListBean".
 */
public class RentDiaoDuSingleSelectDriverActivity extends BaseActivity {

    private List<NewDiaoduDriverListBean> drivers = new ArrayList<>();
    private List<NewDiaoduDriverListBean> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_diaodu_selectdrivers);
        // If the extra is absent, drivers stays empty, the empty view shows and the list stays
        // blank.
        List<NewDiaoduDriverListBean> extra = (List<NewDiaoduDriverListBean>) getIntent().getSerializableExtra("mDriverListPrimary");
        if (extra != null) {
            drivers.addAll(extra);
        }
        ListView listView = (ListView) findViewById(R.id.list);
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // Set once from the full list; a search that matches nothing does not bring the empty view
        // back.
        emptyView.setVisibility(drivers.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Every string contains "", so this first call lists every driver.
        show("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Indexing shown by the row position works only because show fills shown and the
                // adapter together, one entry at a time.
                intent.putExtra("mDiaoduDriverListBean", shown.get(position));
                setResult(4, intent);
                finish();
            }
        });
        ((AutoCompleteTextView) findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString());
            }
        });
    }

    private void show(String keyword) {
        shown.clear();
        // By default ArrayAdapter.clear and add notify the ListView, so the rows redraw as show
        // rebuilds them.
        adapter.clear();
        for (NewDiaoduDriverListBean driver : drivers) {
            // A null name or phone becomes "", so contains cannot throw and the label shows a
            // blank in that place.
            String name = driver.getRealName() == null ? "" : driver.getRealName();
            String phone = driver.getPhone() == null ? "" : driver.getPhone();
            // The match is a case-sensitive substring test on either name or phone. For example,
            // the keyword "88" keeps a driver whose phone ends in "88" even if the name has no
            // "88".
            if (name.contains(keyword) || phone.contains(keyword)) {
                shown.add(driver);
                adapter.add(name + "  " + phone);
            }
        }
    }
}
