/*
 * Lists the cars passed in through the "orderCarList" extra and returns the chosen car's id to the
 * caller. onCreate finds the list view, copies the cars into orderCars, sets up the action bar,
 * attaches a PersonCarAdapter over that same list, and then adds the row click handler. Tapping a
 * row sets RESULT_OK with "carId" and finishes; the back button finishes without setting a result.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.myorder.adapter.PersonCarAdapter;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;

import java.util.ArrayList;
import java.util.List;

public class PersonAllCarActivity extends BaseActivity {

    private TextView titleView;

    private ListView listView;
    /**
     * Shared by the adapter and the click handler, so a row position indexes this list directly.
     */
    private List<PersonMyOrderBean.OrderCarListBean>orderCars = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_all_car);
        // Must run before initAdapter and onSaved, which both use listView.
        findViews();
        loadIntentCars();
        initActionBar();
        initAdapter();
        onSaved();
    }

    private void onSaved() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The caller reads "carId" from the result Intent; position is valid because the
                // adapter shows exactly orderCars.
                intent.putExtra("carId",orderCars.get(position).getCarId());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void loadIntentCars() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The unchecked cast needs the extra to be a List of OrderCarListBean; cars are
            // appended in the given order, so rows keep that order.
            orderCars.addAll((List<PersonMyOrderBean.OrderCarListBean>)bundle.getSerializable("orderCarList"));
        }
    }

    private void initAdapter() {
        PersonCarAdapter adapter = new PersonCarAdapter(this,orderCars);
        listView.setAdapter(adapter);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(null!=actionBar){
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.allcar)) ;
            Button btn_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void findViews() {
        listView = (ListView)findViewById(R.id.lv);
    }
}
