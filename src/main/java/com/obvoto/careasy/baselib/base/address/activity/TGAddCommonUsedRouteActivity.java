/*
 * Creates a new common route from a chosen pick-up point, drop-off point and optional stopovers.
 * Each address row opens the location search screen with request code 9 and an "isUp" extra of 0
 * for pick-up or 1 for drop-off; onActivityResult reads "isUp" back from the result intent to
 * decide which fields and view to fill. Stopover rows are managed by a helper that shares the
 * stopovers list and sees every activity result first. Confirm checks the stopovers, then pick-up,
 * then drop-off, and saves the route JSON as a new entry.
 */
package com.obvoto.careasy.baselib.base.address.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.base.address.stopover.StopoverUtil;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class TGAddCommonUsedRouteActivity extends BaseActivity implements View.OnClickListener {

    private TextView upPlaceView;
    private TextView downPlaceView;
    private RelativeLayout upAddressLayout;
    private RelativeLayout downAddressLayout;
    private BigButton confirmButton;

    /**
     * Holds the same stopovers and ownAddresses lists after init, and handles stopover results
     * before this activity's own handling.
     */
    private StopoverUtil addressHelper = new StopoverUtil();

    private List<StopoverBean> stopovers = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    /**
     * Null until the matching side is picked; saveRoute passes them on as they are.
     */
    private String upLng;
    private String upLat;
    private String downLng;
    private String downLat;
    private String upCity;
    private String downCity;
    private String upLineAddress;
    private String downLineAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_add_common_used_route_activity);
        setupActionBar();
        initViews();
        // Only binds click listeners here, so it must run after initViews has found the views.
        onSaved();
    }

    private void onSaved() {
        upAddressLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initViews() {
        upPlaceView = (TextView) findViewById(R.id.et_up_plcae);
        downPlaceView = (TextView) findViewById(R.id.et_dwon_plcae);

        upAddressLayout = (RelativeLayout) findViewById(R.id.rl_add_up_address);
        downAddressLayout = (RelativeLayout) findViewById(R.id.rl_down_address);
        confirmButton = (BigButton) findViewById(R.id.bt_sure);

        addressHelper.init(this, null, null, stopovers, ownAddresses, false);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getResources().getString(R.string.add_common_routes));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView rightTextView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTextView.setVisibility(View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.rl_add_up_address) {
            Intent intent = new Intent(this, NewSearchLocationActivity.class);
            // Both rows send the same upOrDown value; only the isUp extra tells the sides apart.
            intent.putExtra("upOrDown", "getLocation");
            intent.putExtra("isUp", 0);
            startActivityForResult(intent, 9);
        } else if(id == R.id.rl_down_address) {
            Intent intent = new Intent(this, NewSearchLocationActivity.class);
            intent.putExtra("upOrDown", "getLocation");
            intent.putExtra("isUp", 1);
            startActivityForResult(intent, 9);
        } else if(id == R.id.bt_sure) {
            submitRoute();
        }
    }

    private void submitRoute() {
        // A blank stopover row stops the submit; an empty stopover list passes.
        for (StopoverBean stopover : stopovers ) {
            if (TextUtils.isEmpty(stopover.getStopoverTextView().getText().toString().trim())) {
                CommonUtils.showToast(this, R.string.stopover_completed);
                return;
            }
        }
        String upPlace = upPlaceView.getText().toString().trim();
        String downPlace = downPlaceView.getText().toString().trim();
        // Pick-up is checked before drop-off, so one toast is shown per tap.
        if (JsonUtils.isEmpty(upPlace)) {
            showToast(getResources().getString(R.string.free_travel_choose_up_place));
        } else if (JsonUtils.isEmpty(downPlace)) {
            showToast(getResources().getString(R.string.free_travel_choose_down_place));
        } else {
            saveRoute(upPlace, downPlace);
        }
    }

    private void saveRoute(String upPlace, String downPlace) {
        String jsonString = CarJsonBuilder.buildRouteWithDetailJson(upPlace, upLat, upLng, upCity, upLineAddress, stopovers,
                downPlace, downLat, downLng, downCity, downLineAddress);
        final CommonUsedRouteModle commonRouteModle = new CommonUsedRouteModle(this);
        // Saves as a new route; unlike the edit screen, no route id is sent.
        commonRouteModle.saveRouteList(jsonString, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper gets every result before the address handling below.
        addressHelper.handleResult(requestCode, resultCode, data, stopovers);
        // resultCode is not checked; a null intent is ignored.
        if(requestCode == 9 && data != null) {
            String location = data.getStringExtra("location");
            // If the result carries no "isUp", the default -1 matches neither branch and the
            // result is dropped.
            int isUp = data.getIntExtra("isUp", -1);
            if(isUp == 0){
                upLng = data.getStringExtra("Lng");
                upLat = data.getStringExtra("Lat");
                upCity = data.getStringExtra("city");
                upLineAddress = data.getStringExtra("lineAddress");
                upPlaceView.setText(location);
            } else if(isUp == 1){
                downLng = data.getStringExtra("Lng");
                downLat = data.getStringExtra("Lat");
                downCity = data.getStringExtra("city");
                downLineAddress = data.getStringExtra("lineAddress");
                downPlaceView.setText(location);
            }
        }
    }
}
