/*
 * Shows a list of pickup stations for one city and lets the user switch that city. The city comes
 * from the "cityName" extra, or from LocationModel.city when that extra is empty. It labels the
 * city field and is passed to StationListViewModel, which fills the list. Tapping the city label
 * opens ChooseCityActivity under ASK_CITY. The returned "data" extra then updates the label and
 * reloads the stations. Callers launch the page from a Fragment with request code 2, so the result
 * goes to that Fragment.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ChooseCityActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.StationListViewModel;
import com.obvoto.careasy.baselib.view.NoScrollListView;

/**
 * 飞机车站选择页面
 */

public class AirportOrStationActivity extends BaseActivity implements View.OnClickListener {

    //询城市
    private static final int ASK_CITY = 0x00000006;

    /**
     * Created in initData with the list view, then reused by onActivityResult to reload stations
     * for a newly chosen city.
     */
    private StationListViewModel viewModel;

    private TextView cityTextView;
    private NoScrollListView listView;

    private String titleName;
    private String applyType;
    private String cityName;

    /**
     * The only launcher that passes a city, so the page opens on that city instead of the located
     * one.
     */
    public static void start(Context context, Fragment fragment, String titleName, String applyType, String cityName) {
        Intent intent = new Intent(context, AirportOrStationActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyType", applyType);
        intent.putExtra("cityName", cityName);
        fragment.startActivityForResult(intent, 2);
    }

    /**
     * Sends no cityName extra, so the page opens on LocationModel.city.
     */
    public static void startWithCity(Context context, Fragment fragment, String titleName, String applyType) {
        startWithoutCity(context, fragment, titleName, applyType);
    }

    /**
     * Also sends no city, so it behaves exactly like startWithoutCity.
     */
    public static void startForResult(Context context, Fragment fragment, String titleName, String applyType) {
        startWithoutCity(context, fragment, titleName, applyType);
    }

    /**
     * With no cityName extra, the field is null after readIntentExtras, and both initViews and
     * initData fall back to LocationModel.city.
     */
    public static void startWithoutCity(Context context, Fragment fragment, String titleName, String applyType) {
        Intent intent = new Intent(context, AirportOrStationActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyType", applyType);
        fragment.startActivityForResult(intent, 2);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_personal_travel_airport_or_station_select);
        // Extras are read first because setupActionBar needs titleName and initViews needs
        // cityName. initViews must come before initData, because listView is passed to the view
        // model there.
        readIntentExtras();
        setupActionBar();
        initViews();
        initData();
    }

    private void initViews() {
        cityTextView = (TextView) findViewById(R.id.city_tv);
        cityTextView.setOnClickListener(this);
        //首先拿出用户选择的城市
        if (!JsonUtils.isEmpty(cityName)) {
            // The label is the loc_city string followed directly by the city name, with no
            // separator added here.
            cityTextView.setText(getResources().getString(R.string.loc_city) + cityName);
        } else {
            cityTextView.setText(getResources().getString(R.string.loc_city) + LocationModel.city);
        }
        listView = (NoScrollListView) findViewById(R.id.no_scroll_list_view);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        applyType = intent.getStringExtra("applyType");
        cityName = intent.getStringExtra("cityName");
    }

    /*选择城市*/
    @Override
    public void onClick(View v) {
        // cityTextView is the only view that registers this listener, so every click here means
        // "change city". The answer comes back through onActivityResult under ASK_CITY.
        startActivityForResult(new Intent(this, ChooseCityActivity.class), ASK_CITY);
    }
    /**
     * 设置actionbar
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionbar_title.setText(titleName);
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting the options to DISPLAY_SHOW_CUSTOM alone clears the other display flags, so
            // only the custom title and back button show.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    private void initData() {
        //listview选择站点页面
        viewModel = new StationListViewModel(this, listView, applyType);
        // The model is initialised before the first updateStations call. The same rule as
        // initViews then picks the city: the extra first, otherwise the located city.
        viewModel.initModel();
        if (!JsonUtils.isEmpty(cityName)) {
            viewModel.updateStations(cityName);
        } else {
            String city = LocationModel.city;
            viewModel.updateStations(city);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ASK_CITY:
                // Only the presence of data is tested, not resultCode. Leaving the chooser without
                // a result leaves the label and list unchanged.
                if (data != null) {
                    // This local shadows the field, so the field keeps the value that came from
                    // the Intent.
                    String cityName = data.getStringExtra("data");
                    //修改用户地址名字
                    cityTextView.setText(getResources().getString(R.string.loc_city) + cityName);
                    //修改定位的城市名字。更新站点数据
                    viewModel.updateStations(cityName);
                }
                break;
        }
    }

}
