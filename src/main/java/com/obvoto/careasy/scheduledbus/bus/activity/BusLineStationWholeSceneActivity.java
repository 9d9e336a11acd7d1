/*
 * Shows a station's real-scene photo in a PhotoViewPager, titled with the station name. The
 * station arrives as a Parcelable extra named "stationBean". It is read before onSaved because the
 * title depends on it, and before the pager is filled because the only image URL comes from it.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.PhotoViewPager;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PhotoViewAdapter;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.StationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班车站点实景页面.
 */
public class BusLineStationWholeSceneActivity extends BaseActivity {

    private PhotoViewPager photoViewPager;
    private StationBean station;

    public BusLineStationWholeSceneActivity() {
        // Required empty public constructor
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_station_whole_scene_new);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If there are no extras, station stays null. The title then falls back to a generic
            // string, and the pager gets no pages.
            station = extras.getParcelable("stationBean");
        }
        // This call has to follow the read above; with station still null, the generic title would
        // always be shown.
        onSaved();
        photoViewPager = (PhotoViewPager)findViewById(R.id.vp);
        List<String> imageUrls = new ArrayList<>();
        // The pager shows the station's one image, or no image if no station was passed.
        if (station != null) {
            imageUrls.add(station.getImage());
        }
        // The adapter takes an array, so the list is copied into one. It has one entry when a
        // station exists and none otherwise.
        String[] urls = new String[imageUrls.size()];
        int size = imageUrls.size();
        for (int i = 0; i<size; ++i) {
            urls[i] = imageUrls.get(i);
        }
        mPhotoViewAdapter = new PhotoViewAdapter(BusLineStationWholeSceneActivity.this, urls);
        photoViewPager.setAdapter(mPhotoViewAdapter);
        photoViewPager.setCurrentItem(0);
    }

    private PhotoViewAdapter mPhotoViewAdapter;

    /**
     * Without an action bar, no title or back button is set.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionBarTitleTv = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // A null station shows the generic customization-station string; otherwise the station
            // name is passed through StringDefaults.orDash.
            actionBarTitleTv.setText(this.station == null ? getResources().getString(R.string.bus_line_station_customization_station) : StringDefaults.orDash(station.getName()));
            Button backBtn = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
