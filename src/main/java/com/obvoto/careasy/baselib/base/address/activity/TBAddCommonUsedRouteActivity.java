/*
 * Lets the user pick a start and an end address on separate chooser screens, then saves them, plus
 * any stopovers, as a common route. Both rows open the same chooser with request code 9, and the
 * isDownSelected flag remembers which row was tapped so onActivityResult can route the reply. The
 * reply fills that side's coordinate, city and detail fields and shows the chosen name in the
 * row's text view. On confirm, submit checks the stopovers and both texts, then submitRoute builds
 * the route JSON from the visible texts and the stored fields and hands it to CommonUsedRouteModle
 * to save.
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.StopoverUtil;
import com.obvoto.careasy.baselib.base.address.activity.TBLuoexChooseAddressActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加常用路线
 */

public class TBAddCommonUsedRouteActivity extends BaseActivity implements View.OnClickListener {
    private TextView upAddressView;
    private TextView downAddressView;
    private RelativeLayout upLayout;
    private RelativeLayout downLayout;
    private BigButton sureButton;
    private String downCity;
    private String upCity;
    private String downLocation;
    private String downLat;
    private String downLng;
    private String upLocation;
    private String upLng;
    private String upLat;
    /**
     * The same list instance is passed to routeModel in init and handleActivityResult and read by
     * submit and submitRoute, so it holds whatever stopover entries exist when the user confirms.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    /**
     * Set on every row tap before the chooser opens; onActivityResult reads it to decide which set
     * of fields the reply fills.
     */
    private boolean isDownSelected = true;
    private StopoverUtil routeModel = new StopoverUtil();
    //到达地址详细地址
    private String upLineAddress;
    //出发地址详细地址
    private String downLineAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_add_common_used_route_activity);
        initActionBar();
        initViews();
        // Runs after initViews because the listeners are attached to views that initViews looks
        // up.
        onSaved();
    }

    private void onSaved() {
        upLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    private void initViews() {
        upAddressView = (TextView) findViewById(R.id.et_up_plcae);
        downAddressView = (TextView) findViewById(R.id.et_dwon_plcae);
        upLayout = (RelativeLayout) findViewById(R.id.rl_add_up_address);
        downLayout = (RelativeLayout) findViewById(R.id.rl_down_address);
        sureButton = (BigButton) findViewById(R.id.bt_sure);

        routeModel.init(this, null, null, stopovers, ownAddresses, false, false, true);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {

            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.add_common_routes));
            Button backBt = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView finishText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            finishText.setVisibility(View.GONE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both rows use request code 9; only isDownSelected tells their replies apart.
        if (id == R.id.rl_add_up_address) {
            isDownSelected = false;
            Intent intent = new Intent(TBAddCommonUsedRouteActivity.this, TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "up");
            intent.putExtra("isShow", false);
            startActivityForResult(intent, 9);
        } else if (id == R.id.rl_down_address) {
            isDownSelected = true;
            Intent intent1 = new Intent(TBAddCommonUsedRouteActivity.this, TBLuoexChooseAddressActivity.class);
            intent1.putExtra("upOrDown", "down");
            intent1.putExtra("isShow", false);
            startActivityForResult(intent1, 9);
        } else if (id == R.id.bt_sure) {
            submit();
        }
    }

    private void submit() {
        // Stopovers are checked first, in list order, and the first blank one stops the submit
        // with a toast before the address checks run.
        for (StopoverBean bean : stopovers) {
            String address = bean.getStopoverTextView().getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                CommonUtils.showToast(this, R.string.stopover_completed);
                return;
            }
        }

        String upAddress = upAddressView.getText().toString().trim();
        String downAddress = downAddressView.getText().toString().trim();

        if (JsonUtils.isEmpty(upAddress)) {
            showToast(getResources().getString(R.string.free_travel_choose_up_place));
            return;
        }
        if (JsonUtils.isEmpty(downAddress)) {
            showToast(getResources().getString(R.string.free_travel_choose_down_place));
            return;
        }

        submitRoute(upAddress, downAddress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to routeModel first, whatever its request code, then code 9 is handled
        // here.
        routeModel.handleActivityResult(requestCode, resultCode, data, stopovers);

        switch (requestCode) {
            case 9:
                // The field names are crossed: a true flag (the rl_down_address row) fills the up*
                // fields and writes downAddressView, while a false flag (rl_add_up_address) fills
                // the down* fields and writes upAddressView.
                if (isDownSelected) {
                    handleUpResult(data);
                } else {
                    handleDownResult(data);
                }
                break;
            default:
                break;
        }
    }

    //组装数据 保存线路
    private void submitRoute(String upAddress, String downAddress) {
        // Arguments come in matching pairs: the upAddressView text goes with the down*
        // coordinates, city and detail, and the downAddressView text goes with the up* ones,
        // following the crossed mapping in onActivityResult.
        String s = CarJsonBuilder.buildRouteWithDetailJson(upAddress, downLat, downLng, downCity, downLineAddress, stopovers, downAddress, upLat, upLng, upCity, upLineAddress);
        CommonUsedRouteModle commonUsedRouteModle = new CommonUsedRouteModle(this);
        commonUsedRouteModle.saveRouteList(s, this);
    }

    //保存常用路线到达地点
    private void handleUpResult(Intent data) {
        LatLng l = null;
        // A null reply, for example when the chooser closes without a result, changes no field or
        // text.
        if (data != null) {
            upLocation = data.getStringExtra("location");
            upLng = data.getStringExtra("Lng");
            upLat = data.getStringExtra("Lat");
            upCity = data.getStringExtra("city");

            l = data.getParcelableExtra("latng");
            upLineAddress = data.getStringExtra("lineAddress");

            downAddressView.setText(upLocation);
            PlanNode mNowPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
        }

    }

    //保存常用路线起点
    private void handleDownResult(Intent data) {
        LatLng l = null;
        if (data != null) {
            downLocation = data.getStringExtra("location");
            downLng = data.getStringExtra("Lng");
            downLat = data.getStringExtra("Lat");

            l = data.getParcelableExtra("latng");
            downLineAddress = data.getStringExtra("lineAddress");

            downCity = data.getStringExtra("city");

            // The name is shown in upAddressView, the view submit later reads as the start text.
            upAddressView.setText(downLocation);
            PlanNode mNowPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));

        }

    }

}
