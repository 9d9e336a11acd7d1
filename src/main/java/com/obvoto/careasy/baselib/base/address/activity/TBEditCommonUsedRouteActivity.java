/*
 * Loads one saved common route by its id, lets the user change its pick-up and drop-off points and
 * stopovers, and then either updates or deletes that route. On creation the activity requests the
 * route's addresses, and onResult fills the two address views and rebuilds the stopover rows
 * through the helper. Tapping either address row opens the address chooser with request code 9,
 * and isSelectingDown records which side that one shared code stands for. Confirm checks the
 * stopovers and both places, then builds the route JSON from the view text plus the stored
 * coordinate, city and line-address fields. The stopovers list is one instance shared with the
 * helper through init, refreshStopovers and handleActivityResult.
 */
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.StopoverUtil;
import com.obvoto.careasy.baselib.base.address.activity.TBLuoexChooseAddressActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBEditCommonUsedRouteActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback{

    /**
     * Stopover helper; it is handed the same stopovers and ownAddresses lists that this activity
     * reads and fills, so changes made on either side are seen by both.
     */
    private StopoverUtil routeHelper = new StopoverUtil();

    private TextView upPlaceView;
    private TextView downPlaceView;
    private RelativeLayout upAddressLayout;
    private RelativeLayout downAddressLayout;
    private BigButton confirmButton;
    private TextView cancelButton;
    /**
     * Tells onActivityResult which side a request-code-9 result belongs to, because both address
     * rows launch the chooser with the same code.
     */
    private boolean isSelectingDown = true;

    /**
     * Drop-off data: loading a route sets only the coordinates, so city and line address stay null
     * until the user picks a drop-off point in the chooser.
     */
    private String downLng;
    private String downLat;
    private String downCity;
    private String downLineAddress;

    /**
     * Filled from the loaded route, checked in submitRoute and serialized in saveRoute; the helper
     * holds the same list.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private String downLocation;
    private String upLocation;
    private String upLng;
    private String upLat;
    private String upCity;
    private String upLineAddress;

    public static void start(Context context, String id){
        Intent intent = new Intent(context, TBEditCommonUsedRouteActivity.class);
        // The route id travels as an intent extra, so each instance keeps its own id, and a
        // recreated activity reads it back from its intent.
        intent.putExtra("routeId", id);
        context.startActivity(intent);
    }

    private String routeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onSaved, which sends this id as the only request parameter.
        routeId = getIntent().getStringExtra("routeId");
        setContentView(R.layout.car_easy_edit_common_used_route_activity);
        // Views are looked up before listeners are bound and before the request is sent, because
        // onResult writes into those views.
        setupActionBar();
        initViews();
        bindListeners();
        onSaved();
    }

    /**
     * 按路线ID请求该常用路线的地址信息
     */
    private void onSaved() {
        // The activity is its own callback, so the loaded route arrives in onResult.
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("routeId", routeId);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.ownAddressRouteByRouteIdUrl, paramsMap);
    }

    /**
     * 为各控制设置监听器
     */
    private void bindListeners() {
        upAddressLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 初始化各控件变量
     */
    private void initViews() {
        upPlaceView = (TextView) findViewById(R.id.et_up_plcae);
        downPlaceView = (TextView) findViewById(R.id.et_dwon_plcae);

        upAddressLayout = (RelativeLayout) findViewById(R.id.rl_add_up_address);
        downAddressLayout = (RelativeLayout) findViewById(R.id.rl_down_address);
        confirmButton = (BigButton) findViewById(R.id.bt_sure);
        cancelButton = (TextView) findViewById(R.id.bt_cancle);

        // Passes the shared lists to the helper before any result can arrive, since later helper
        // calls work on these same lists.
        routeHelper.init(this, null, null, stopovers, ownAddresses, false,false,true);
    }

    /**
     * 重新定制ActionBar
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView titleTextView =
                    (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getResources().getString(R.string.edit_common_routes));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView rightTextView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTextView.setVisibility(View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Sets the display options to custom view only, so the custom title layout stands in
            // for the default title and home views.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.rl_add_up_address) {
            // The flag must be set before launching, because the chooser's result is routed by
            // this flag and not by anything in the returned intent.
            isSelectingDown = false;
            Intent upLocation = new Intent(this, TBLuoexChooseAddressActivity.class);
            upLocation.putExtra("upOrDown", "up");
                    upLocation.putExtra("isShow",false);
            // Every result with this code also goes to the helper first in onActivityResult.
            startActivityForResult(upLocation, 9);
        } else if(id == R.id.rl_down_address) {
            isSelectingDown = true;
            Intent upLocation = new Intent(this, TBLuoexChooseAddressActivity.class);
            upLocation.putExtra("upOrDown", "down");
                    upLocation.putExtra("isShow",false);
            startActivityForResult(upLocation, 9);
        } else if(id == R.id.bt_sure) {
            submitRoute();
        } else if(id == R.id.bt_cancle) {
            delete();
        }
    }

    /**
     * 执行删除操作
     */
    private void delete() {
        final CommonUsedRouteModle commonRouteModle = new CommonUsedRouteModle(this);
        commonRouteModle.deleteRoute(routeId, this);
    }

    /**
     * 提交编辑的常用路线（上下车地址和经停点）
     */
    private void submitRoute() {
        // One blank stopover row stops the whole submit before the place checks; with no stopovers
        // this loop passes straight through.
        for (StopoverBean stopover : stopovers ) {
            if (TextUtils.isEmpty(stopover.getStopoverTextView().getText().toString().trim())) {
                CommonUtils.showToast(this, R.string.stopover_completed);
                return;
            }
        }
        String upPlace = upPlaceView.getText().toString().trim();
        String downPlace = downPlaceView.getText().toString().trim();
        // Pick-up is checked before drop-off, so the user sees at most one toast per tap.
        if (JsonUtils.isEmpty(upPlace)) {
            showToast(getResources().getString(R.string.free_travel_choose_up_place));
        } else if (JsonUtils.isEmpty(downPlace)) {
            showToast(getResources().getString(R.string.free_travel_choose_down_place));
        } else {
            saveRoute(upPlace, downPlace);
        }
    }

    private void saveRoute(String upPlace, String downPlace) {
        // Place names come from the trimmed view text, while coordinates, city and line address
        // come from the fields set by loading or by the chooser.
        String jsonString = CarJsonBuilder.buildRouteWithDetailJson(upPlace, upLat, upLng, upCity, upLineAddress, stopovers,
                downPlace, downLat, downLng, downCity, downLineAddress);
        final CommonUsedRouteModle commonRouteModle = new CommonUsedRouteModle(this);
        // Sends the update against the same routeId used to load the route.
        commonRouteModle.updateRoute(jsonString, routeId, this);
    }

    /**
     * 获取数据在加载页面
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        // A null result is ignored with no message.
        if (result != null) {
            try {
                String resultResult = (String) result.get("result");
                String resultMessage = (String) result.get("message");
                // Only the exact string "success" counts as a good reply; anything else falls
                // through to the message branch.
                if (!JsonUtils.isEmpty(resultResult) && "success".equals(resultResult)) {
                    String resultModel = (String) result.get("model");
                    EditCommonUsedRouteBean editCommonUsedRouteBean = JsonUtils.fromJson(resultModel, EditCommonUsedRouteBean.class);
                    // Throwing here sends a parse failure into the catch below, so the user gets
                    // the system-error message.
                    if(editCommonUsedRouteBean == null){
                        throw new IllegalStateException("modelMap is null");
                    }
                    List<EditCommonUsedRouteBean.OwnAddressListBean> list = editCommonUsedRouteBean.getOwnAddressList();
                    // An empty or missing address list leaves the views and stopovers as they
                    // were.
                    if(list != null && list.size() > 0){
                        //设置上下车和中间点地址
                        showOwnAddresses(list);

                    }

                } else if (!TextUtils.isEmpty(resultMessage) && !TextUtils.equals("null", resultMessage)) {
                    CommonUtils.showMessage(this, resultMessage);
                }
            } catch (Exception e){
                e.printStackTrace();
                CommonUtils.showMessage(this, getString(R.string.system_error));
            }
        }
    }

    private void showOwnAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {


        for (int i = 0; i < list.size(); i++){
            // Types are matched exactly; entries of any other type are skipped, and if several UP
            // or DOWN entries come back, the last one wins.
            if (list.get(i).getType().equals("UP")){
                upPlaceView.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
                upLng = list.get(i).getLng();
                upLat = list.get(i).getLat();
            } else if(list.get(i).getType().equals("DOWN")){
                downPlaceView.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
                downLng = list.get(i).getLng();
                downLat = list.get(i).getLat();
            } else if(list.get(i).getType().equals("VIA")){
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(list.get(i).getAddress());
                stopoverBean.setLat(list.get(i).getLat());
                stopoverBean.setLng(list.get(i).getLng());
                // The sequence is the index in the whole server list, UP and DOWN entries
                // included: for UP, VIA, VIA, DOWN the stopovers get sequences 1 and 2.
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
        }
        // The helper is given the filled list first through clearStopovers and then
        // refreshStopovers, which redraws the stopover rows from it.
        routeHelper.clearStopovers(stopovers);
        routeHelper.refreshStopovers(this, null, stopovers, ownAddresses);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result first, with the shared list; only request code 9 is then
        // handled here.
        routeHelper.handleActivityResult(requestCode, resultCode, data, stopovers);
        switch (requestCode) {
            case 9:
                // resultCode is not checked; a null data intent, as a cancelled chooser returns,
                // is ignored by both handlers.
                if (isSelectingDown) {
                    onDownAddressPicked(data);
                } else {
                    onUpAddressPicked(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the chosen place's extras into the drop-off fields and shows the location text; a
     * null intent changes nothing.
     */
    private void onDownAddressPicked(Intent data) {
        if (data != null){
            downLocation = data.getStringExtra("location");
            downLng = data.getStringExtra("Lng");
            downLat = data.getStringExtra("Lat");
            downCity = data.getStringExtra("city");
            LatLng downLocationLatLng = data.getParcelableExtra("latng");
            downLineAddress = data.getStringExtra("lineAddress");
            downPlaceView.setText(downLocation);
            PlanNode ppStart = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));

        }
    }

    /**
     * Mirror of onDownAddressPicked for the pick-up side.
     */
    private void onUpAddressPicked(Intent data) {
        if(data != null){
            upLocation = data.getStringExtra("location");
            upLng = data.getStringExtra("Lng");
            upLat = data.getStringExtra("Lat");
            LatLng upLocationLatLng = data.getParcelableExtra("latng");
            upLineAddress = data.getStringExtra("lineAddress");
            upCity = data.getStringExtra("city");
            upPlaceView.setText(upLocation);
            PlanNode ppEnd = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));

        }
    }
}
