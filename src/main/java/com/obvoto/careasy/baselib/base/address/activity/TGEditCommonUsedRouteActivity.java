package com.obvoto.careasy.baselib.base.address.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.base.address.stopover.StopoverUtil;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for editing one saved common route: loads its pick-up, drop-off and stopover addresses by
 * routeId, lets the user change them, then updates or deletes the route.
 */
public class TGEditCommonUsedRouteActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private TextView upPlaceText, downPlaceText;
    private RelativeLayout upAddressLayout, downAddressLayout;
    private BigButton sureButton;
    private TextView cancelButton;
    private String upCity;
    private String downCity;
    private StopoverUtil stopoverUtil = new StopoverUtil();
    private List<StopoverBean> stopovers = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();

    private String upLat;//上车地点纬度
    private String upLng;//上车地点经度

    private String downLat;
    private String downLng;
    /**
     * Passed in the Intent by start() and read back in onCreate, so each instance keeps its own
     * id.
     */
    private String routeId;
    private String downLineAddress;
    private String upLineAddress;

    /**
     * Passes routeId in the Intent, so the new instance can read it even after the process is
     * recreated.
     */
    public static void start(Context context, String routeId){
        Intent intent = new Intent(context, TGEditCommonUsedRouteActivity.class);
        intent.putExtra("routeId", routeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeId = getIntent().getStringExtra("routeId");
        setContentView(R.layout.car_easy_edit_common_used_route_activity);
        initActionBar();
        initViews();
        bindClickListeners();
        // Runs after initViews(), because the response fills upPlaceText, downPlaceText and the
        // stopover views, which must already exist.
        onSaved();
    }

    private void onSaved(){
        RequestTask requestTask = new RequestTask(this,null);
        // Mode 0 is passed to RequestTask as is; the response comes back through onResult on this
        // activity.
        requestTask.setMode(0);
        Map<String,String> map = new HashMap<>();
        map.put("routeId",routeId);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.FIND_OWNADDRESSWITHROUTE_URL,map);
    }

    private void bindClickListeners(){
        upAddressLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initViews() {
        upPlaceText = (TextView) findViewById(R.id.et_up_plcae);
        downPlaceText = (TextView) findViewById(R.id.et_dwon_plcae);
        upAddressLayout = (RelativeLayout) findViewById(R.id.rl_add_up_address);
        downAddressLayout = (RelativeLayout) findViewById(R.id.rl_down_address);
        sureButton = (BigButton) findViewById(R.id.bt_sure);
        cancelButton = (TextView) findViewById(R.id.bt_cancle);
        // Passes no fragment and no root, so StopoverUtil looks up its add button and container in
        // this activity's layout. The last argument, false, keeps the stopover labels in their
        // default wording.
        stopoverUtil.init(this, null, null, stopovers, ownAddresses, false);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.edit_common_routes));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView rightText = (TextView)actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightText.setVisibility(View.GONE);
            backBtn.setOnClickListener(new View.OnClickListener() {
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
        // Pick-up and drop-off share request code 9 and are told apart only by the "isUp" extra (0
        // or 1). NewSearchLocationActivity is expected to return that extra in its result.
        if(id == R.id.rl_add_up_address){
            Intent i = new Intent(TGEditCommonUsedRouteActivity.this, NewSearchLocationActivity.class);
            i.putExtra("upOrDown", "getLocation");
            i.putExtra("isUp", 0);
            startActivityForResult(i, 9);
        }else if(id == R.id.rl_down_address){
            Intent i = new Intent(TGEditCommonUsedRouteActivity.this, NewSearchLocationActivity.class);
            i.putExtra("upOrDown", "getLocation");
            i.putExtra("isUp", 1);
            startActivityForResult(i, 9);
        }else if(id == R.id.bt_sure){
            submitRoute();
        }else if(id == R.id.bt_cancle){
            delete();
        }
    }

    private void delete(){
        CommonUsedRouteModle commonUsedRouteModle = new CommonUsedRouteModle(this);
        commonUsedRouteModle.deleteRoute(routeId,this);
    }

    /**
     * Checks every stopover row for text first. One empty stopover blocks saving, even when the
     * pick-up and drop-off places are filled in.
     */
    private void submitRoute() {
        for(StopoverBean stopoverBean : stopovers){
            if(TextUtils.isEmpty(stopoverBean.getStopoverTextView().getText().toString().trim())){
                CommonUtils.showTip(this, R.string.stopover_completed);
                return;
            }
        }

        String upPlace = upPlaceText.getText().toString().trim();
        String downPlace = downPlaceText.getText().toString().trim();
        if(JsonUtils.isEmpty(upPlace)){
            showToast(getResources().getString(R.string.free_travel_choose_up_place));
        }else if(JsonUtils.isEmpty(downPlace)){
            showToast(getResources().getString(R.string.free_travel_choose_down_place));
        }else {
            saveRoute(upPlace, downPlace);
        }
    }

    private void saveRoute(String upPlace, String downPlace) {
        // The city and line address fields stay null unless the user picked a new place in this
        // session, because applyOwnAddresses sets only the place text, latitude and longitude.
        String json = CarJsonBuilder.buildRouteWithDetailJson(upPlace, upLat,
                upLng,upCity,upLineAddress, stopovers, downPlace, downLat,
                downLng,downCity,downLineAddress);
        CommonUsedRouteModle commonUsedRouteModle = new CommonUsedRouteModle(this);
        commonUsedRouteModle.updateRoute(json,routeId,this);
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> headerMap) {
        if (resultMap != null) {
            try {
                String result = (String) resultMap.get("result");
                String msg = (String) resultMap.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String) resultMap.get("model");
                    EditCommonUsedRouteBean addressMsgBean = JsonUtils.fromJson(model, EditCommonUsedRouteBean.class);
                    if (addressMsgBean != null) {
                        List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressList = addressMsgBean.getOwnAddressList();
                        if(ownAddressList != null && ownAddressList.size() > 0){
                            applyOwnAddresses(ownAddressList);
                        }
                    } else {
                        // Thrown on purpose so the catch below shows the generic system error
                        // message.
                        throw new IllegalStateException("modelMap is null");
                    }
                } else {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(this, msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showMessage(this, getString(R.string.system_error));
            }
        }
    }

    /**
     * Each entry is routed by type: "UP" fills the pick-up, "DOWN" the drop-off, and "VIA" adds a
     * stopover. Any other type is ignored. A null type throws, and onResult catches that as a
     * system error.
     */
    private void applyOwnAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressList) {
        for(int i = 0; i < ownAddressList.size(); i++){
            if(ownAddressList.get(i).getType().equals("UP")){//up
                upPlaceText.setText(StringDefaults.orEmpty(ownAddressList.get(i).getAddress()));
                upLng = ownAddressList.get(i).getLng();
                upLat = ownAddressList.get(i).getLat();
                continue;
            }

            if(ownAddressList.get(i).getType().equals("DOWN")){//down
                downPlaceText.setText(StringDefaults.orEmpty(ownAddressList.get(i).getAddress()));
                downLng = ownAddressList.get(i).getLng();
                downLat = ownAddressList.get(i).getLat();
                continue;
            }

            if(ownAddressList.get(i).getType().equals("VIA")){//stopover
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(ownAddressList.get(i).getAddress());
                stopoverBean.setLat(ownAddressList.get(i).getLat());
                stopoverBean.setLng(ownAddressList.get(i).getLng());
                // This sequence is the list index, and restoreStopovers later replaces it. Calling
                // this method twice appends the stopovers a second time, because the list is never
                // cleared.
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
        }
        stopoverUtil.onStopoversChanged(stopovers);
        // Builds one row view for each stopover collected above and gives them new sequence
        // numbers. This must run after the loop so that every stopover already has its place set.
        stopoverUtil.restoreStopovers(this, null, stopovers, ownAddresses);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stopover results also arrive on request code 9. handleResult matches them by "isUp" ==
        // 2, and the check below ignores them because only 0 and 1 are acted on.
        stopoverUtil.handleResult(requestCode, resultCode, data, stopovers);
        if(requestCode == 9 && data != null){
            String place = data.getStringExtra("location");
            int isUp = data.getIntExtra("isUp", -1);
            if(isUp == 0){
                upLng = data.getStringExtra("Lng");
                upLat = data.getStringExtra("Lat");
                upCity = data.getStringExtra("city");
                upLineAddress = data.getStringExtra("lineAddress");
                upPlaceText.setText(place);
            } else if(isUp == 1) {
                downLng = data.getStringExtra("Lng");
                downLat = data.getStringExtra("Lat");
                downCity = data.getStringExtra("city");
                downLineAddress = data.getStringExtra("lineAddress");
                downPlaceText.setText(place);
            }
        }
    }
}
