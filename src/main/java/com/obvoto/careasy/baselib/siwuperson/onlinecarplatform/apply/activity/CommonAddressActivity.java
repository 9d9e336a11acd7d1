/*
 * Shows the user's saved home and company addresses and lets the user set them through
 * PickUpLocationActivity or delete them. onCreate starts a Baidu LocationClient. Its listener
 * passes each fix through processLocation and then handleLocationResult, which sets currentLatLng
 * and city (or reads them back from the "user_info_car" preferences), releases the client and
 * calls fetchAddressList. The list response lands in onResult, which fills the views and stores
 * homeAddressId and companyAddressId; the click handlers then use these ids for picking and
 * deleting. fetchAddressList reads currentLatLng, so each of its callers runs only after a
 * position has been set.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class CommonAddressActivity extends BaseActivity implements View.OnClickListener,RequestTask.RequestCallback{
    private TextView homeAddressText, companyAddressText;
    private LinearLayout homeAddressLayout, companyAddressLayout;
    private ImageView deleteHomeIcon, deleteCompanyIcon;
    /**
     * Sent as the "upOrDown" extra so the picker knows which of the two addresses it edits.
     */
    private static String homeMarker = "home";
    private static String companyMarker = "company";

    /**定位相关**/
    private LocationClient locationClient;
    //定位位置
    private LatLng currentLatLng;
    /**
     * City name from the last handled fix, with its last character dropped when it contains the
     * R.string.city_n text, or the city stored in preferences; passed to the picker and null until
     * a result is handled.
     */
    private String city;
    //检查点保留实现平滑移动
    private LinkedList<LocationRecord> locationHistory = new LinkedList<LocationRecord>();
    /**
     * Called repeatedly by the client (scan span 1000 ms) until handleLocationResult stops and
     * unregisters it.
     */
    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are used. A null or failed result falls back to
            // the stored coordinates.
            if (location == null || !(location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                handleLocationResult(new Bundle());
                return;
            }

            // processLocation may average the fix with the previous one in place, so the
            // BDLocation stored under "loc" is the corrected one.
            Bundle data = processLocation(location);
            data.putParcelable("loc", location);
            handleLocationResult(data);
        }

    };
    /**
     * Start empty so the delete icons do nothing until a list response has supplied real ids.
     */
    private String homeAddressId = "", companyAddressId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_common_address_activity);
        initActionBar();
        findViews();
        setClickListeners();
        onSaved();
    }

    @Override
    protected void onDestroy() {
        // handleLocationResult normally releases the client after the first handled fix and sets
        // it to null; this covers leaving before that happens.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        super.onDestroy();
    }

    private void onSaved() {
        // The application context is used because the client can outlive this screen's callbacks
        // until stopped.
        locationClient = new LocationClient(getApplicationContext());

        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        // bd09ll gives Baidu latitude/longitude, which DistanceUtil and the server request receive
        // unchanged.
        option.setCoorType("bd09ll"); // 不设置，默认是gcj02
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果，可以在BDLocation
        // .getPoi()中获得
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        locationClient.setLocOption(option);
        // Starting here triggers the listener; nothing else fetches the list until a fix or the
        // stored fallback sets currentLatLng.
        locationClient.start();
    }

    /**
     * 显示删除地址对话框
     * @param isHome 是否删除的是家庭地址
     * @param addressId 地址id
     */
    private void showDeleteAddressDialog(boolean isHome, final String addressId) {
        // Reuses the logout dialog layout; only its message and the cancel button text are
        // changed.
        View layout = View.inflate(this, R.layout.car_easy_logout, null);
        final Dialog dialog = CommonUtils.createDialog((Context) this, layout);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_switch = (Button) dialog.findViewById(R.id.bt_switch);
        bt_switch.setText(getResources().getString(R.string.dialogcancel));
        TextView tv_show = (TextView) dialog.findViewById(R.id.tv_show);

        if (isHome) {
            tv_show.setText(getResources().getString(R.string.delete_home_address));
        } else {
            tv_show.setText(getResources().getString(R.string.delete_company_address));
        }

        // Confirm closes the dialog before the request starts; cancel only closes it.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAddress(addressId);
            }
        });

        bt_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除地址
     * @param addressId 地址
     */
    private void deleteAddress(String addressId) {
        // Without a network nothing happens and no message is shown.
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(this, "user_info_car");
            // An empty auth_id is still sent; the server reply decides what happens.
            String authId = sharedPreferences.getString("auth_id", "");
            Map<String, String> params = new HashMap<>();
            params.put("authId", authId);
            params.put("customerPersonAddressId", addressId);

            RequestTask requestTask = new RequestTask(CommonAddressActivity.this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(final Map<String, Object> model, Map<String, String> headers) {
                    try {
                        if (model != null) {
                            String result = (String) model.get("result");
                            String message = (String) model.get("message");

                            // On success the list is fetched again, so both rows and the stored
                            // ids reflect the deletion.
                            if (!JsonUtils.isEmptyString(result) && "success".equals(result)) {
                                CommonUtils.showToast(CommonAddressActivity.this, message);
                                fetchAddressList();
                            } else if(!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showToast(CommonAddressActivity.this, message);
                            }
                        } else {
                            // A null model or any exception while reading it shows the generic
                            // system error.
                            CommonUtils.showToast(CommonAddressActivity.this, getString(R.string.system_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(CommonAddressActivity.this, getString(R.string.system_error));
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.onlineCarDelCustomerAddressUrl, params);
        }
    }

    /**
     * 获取常用地址列表
     */
    private void fetchAddressList() {
        // Requires currentLatLng to be set; every caller in this class reaches here only after
        // handleLocationResult has set it.
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(this, "user_info_car");
            String authId = sharedPreferences.getString("auth_id", "");
            Map<String, String> params = new HashMap<>();
            params.put("authId", authId);
            params.put("lng", "" + currentLatLng.longitude);
            params.put("lat", "" + currentLatLng.latitude);
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            // The reply goes to this activity's onResult, which rebuilds both address rows.
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.onlineCarCustomerAddressUrl, params);
        }
    }

    private void setClickListeners() {
        deleteHomeIcon.setOnClickListener(this);
        deleteCompanyIcon.setOnClickListener(this);
        homeAddressLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
    }

    private void findViews() {
        homeAddressText = (TextView) findViewById(R.id.tv_home_address);
        homeAddressLayout = (LinearLayout) findViewById(R.id.ll_home_address);
        companyAddressText = (TextView) findViewById(R.id.tv_company_address);
        companyAddressLayout = (LinearLayout) findViewById(R.id.ll_company_address);
        deleteHomeIcon = (ImageView) findViewById(R.id.iv_delete_home);
        deleteCompanyIcon = (ImageView) findViewById(R.id.iv_delete_company);
    }

    /**
     * 跳转
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CommonAddressActivity.class);
        context.startActivity(intent);
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBar.setCustomView(R.layout.action_bar_back_login);
            TextView tvTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(getString(R.string.commonaddress));
            Button btnBack = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonAddressActivity.this.onBackPressed();
                }
            });

            mActionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping a row opens the picker with that row's current id, which is empty if none has
        // been loaded.
        if (id == R.id.ll_home_address){//家庭地址
            openPickUpLocation(homeMarker, homeAddressId);
        }
        else if (id == R.id.ll_company_address){//公司地址
            openPickUpLocation(companyMarker,companyAddressId);
        }
        else if (id == R.id.iv_delete_home) {//删除家庭地址
            // The id check skips the dialog when no address exists yet to delete.
            if(!JsonUtils.isEmptyString(homeAddressId)) {
                showDeleteAddressDialog(true, homeAddressId);
            }
        }
        else if (id == R.id.iv_delete_company) {//删除公司地址
            if(!JsonUtils.isEmptyString(companyAddressId)) {
                showDeleteAddressDialog(false, companyAddressId);
            }
        }

    }

    /**
     * 选择地点
     * @param upOrDown
     */
    private void openPickUpLocation(String upOrDown,String addressId) {
        Intent intent = new Intent(this, PickUpLocationActivity.class);
        intent.putExtra("upOrDown",upOrDown);
        // currentLatLng and city can still be null here if no fix or stored position has been
        // handled.
        intent.putExtra("addressLang",currentLatLng);
        intent.putExtra("customerPersonAddressId",addressId);
        intent.putExtra("city",city);
        // Request code 9 is matched in onActivityResult to refresh the list.
        startActivityForResult(intent,9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 9:
                // The list is reloaded whenever the picker returns any Intent, whatever the result
                // code, once a position is known.
                if (data != null && currentLatLng != null) {
                    fetchAddressList();
                }
        }
    }

    /**
     * One history entry: a fix and the System.currentTimeMillis() time it was recorded, used to
     * work out speeds.
     */
    private static class LocationRecord {
        BDLocation location;
        long timestamp;
    }

    /**
     * 平滑移动和防飘移
     * @param location
     * @return
     */
    private Bundle processLocation(BDLocation location){
        Bundle bundle = new Bundle();
        // The first two fixes are only stored, so the weighted sum always has at least two earlier
        // points.
        if (locationHistory.isEmpty() || locationHistory.size() < 2){//检测点少于两个时不做计算
            LocationRecord lastLocation = new LocationRecord();
            lastLocation.location = location;
            lastLocation.timestamp = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            locationHistory.add(lastLocation);
        }else {
            // With the removal before the loop and the add after it, the history holds at most six
            // entries and the loop runs over two to five, so ScaleFactors.factors is read at
            // indexes 0 to 4.
            if (locationHistory.size() > 5) {
                locationHistory.removeFirst();
            }
            double score = 0;
            for (int i = 0; i < locationHistory.size(); i++) {
                LatLng lastPoint = new LatLng(locationHistory.get(i).location.getLatitude(),
                        locationHistory.get(i).location.getLongitude());
                LatLng currentPoint = new LatLng(location.getLatitude(),
                        location.getLongitude());
                double distance = DistanceUtil.getDistance(lastPoint, currentPoint);
                // Elapsed milliseconds since that entry; if it is zero the score becomes infinite
                // or NaN and fails the range test below, so no correction is made.
                double time = (double)(System.currentTimeMillis() - locationHistory.get(i).timestamp);
                // Distance in metres over milliseconds, divided again by 1000; for example 10 m
                // over 2000 ms gives 10 / 2000 / 1000 = 0.000005.
                double currentSpeed = distance / time / 1000;
                score += currentSpeed * ScaleFactors.factors[i];
            }
            // Only a score strictly between these two bounds moves the new fix to the midpoint of
            // itself and the latest stored fix; scores outside leave it as is.
            if (score > 0.00000999 && score < 0.00005){
                //位置矫正
                location.setLongitude((locationHistory.get(locationHistory.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((locationHistory.get(locationHistory.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                bundle.putInt("iscalculate", 1);
            } else {
                bundle.putInt("iscalculate", 0);
            }
            // The possibly corrected fix is stored, so later scores are measured from the averaged
            // point.
            LocationRecord lastLocation = new LocationRecord();
            lastLocation.location = location;
            lastLocation.timestamp = System.currentTimeMillis();
            locationHistory.add(lastLocation);
        }
        return bundle;
    }

    /**
     * 处理定位结果
     */
    private void handleLocationResult(Bundle data) {
        try {
            // An empty Bundle from the listener's failure path yields null here and selects the
            // stored-preferences branch.
            BDLocation loc = data.getParcelable("loc");
            if(loc!=null) {
                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                String city1;
                city1 = loc.getCity();

                if (!JsonUtils.isEmptyString(city1)) {
                    // The last character is dropped whenever the name contains the city_n text,
                    // wherever that text appears.
                    if (city1.contains(getResources().getString(R.string.city_n))) {
                        city = city1.substring(0, city1.length() - 1);
                    } else {
                        city = city1;
                    }
                }
                currentLatLng = latLng;
                fetchAddressList();
            } else {
                SharedPreferences userSharedPreferences = CommonUtils.getSharedPreferences(this, "user_info_car");
                String mylanStr = userSharedPreferences.getString("mylanStr", "");
                String mylonStr = userSharedPreferences.getString("mylonStr", "");
                city = userSharedPreferences.getString("city", "");

                // Both stored strings must be non-empty and not the literal "null"; otherwise
                // currentLatLng stays unset and no list is fetched.
                if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
                    // A value that is not a number throws NumberFormatException, which the empty
                    // catch swallows; the client shutdown below is then skipped, so the listener
                    // keeps receiving fixes.
                    double mylat = Double.valueOf(mylanStr);
                    double mylon = Double.valueOf(mylonStr) ;
                    currentLatLng = new LatLng(mylat, mylon);
                    fetchAddressList();
                }
            }
            // Stopping after the first handled result means a later fix does not trigger another
            // fetch.
            if(locationClient!=null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch(Exception e) {

        }
    }

    @Override
    public void onResult(Map<String, Object> model, Map<String, String> headers) {
        try {
            if (model != null) {
                String result = (String) model.get("result");
                String message = (String) model.get("message");

                if (!JsonUtils.isEmptyString(result) && "success".equals(result)) {
                    // The "model" entry is itself a JSON string holding the customerHomeAddress
                    // and customerCompanyAddress objects, parsed here before the views are filled.
                    String addressJson = (String) model.get("model");
                    if(!JsonUtils.isEmptyString(addressJson)) {
                        Map<String, Object> addressOjectMap = JsonUtils.parseJsonToMap(addressJson);
                        updateAddressViews(addressOjectMap);
                    }
                } else if(!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(CommonAddressActivity.this, message);
                }
            } else {
                CommonUtils.showToast(CommonAddressActivity.this, getResources().getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(CommonAddressActivity.this, getResources().getString(R.string.system_error));
        }
    }

    /**
     * 更新地址View
     * @param addressOjectMap
     */
    private void updateAddressViews(Map<String, Object> addressOjectMap) {
        // Each address arrives as a nested JSON string; if it is missing or empty the row shows
        // the setup prompt and hides its delete icon.
        String customerHomeAddressJson = (String) addressOjectMap.get("customerHomeAddress");
        if(!JsonUtils.isEmptyString(customerHomeAddressJson)) {
            Map<String,Object> addressMap = JsonUtils.parseJsonToMap(customerHomeAddressJson);
            String address = (String) addressMap.get("address");
            if (!JsonUtils.isEmptyString(address)) {
                homeAddressText.setText(address);
                deleteHomeIcon.setVisibility(View.VISIBLE);
            } else {
                homeAddressText.setText(getResources().getString(R.string.Setup_home_address));
                deleteHomeIcon.setVisibility(View.GONE);
            }

            // The id is read even when the address text is empty; the delete icon is hidden then,
            // so deletion is offered only for a row with text.
            homeAddressId = (String) addressMap.get("customerPersonAddressId");
        } else {
            homeAddressText.setText(getResources().getString(R.string.Setup_home_address));
            deleteHomeIcon.setVisibility(View.GONE);
        }

        String customerCompanyAddressJson = (String) addressOjectMap.get("customerCompanyAddress");
        if(!JsonUtils.isEmptyString(customerCompanyAddressJson)) {
            Map<String,Object> addressMap = JsonUtils.parseJsonToMap(customerCompanyAddressJson);
            String address = (String) addressMap.get("address");
            if (!JsonUtils.isEmptyString(address)) {
                companyAddressText.setText(address);
                deleteCompanyIcon.setVisibility(View.VISIBLE);
            } else {
                companyAddressText.setText(getResources().getString(R.string.Setup_company_address));
                deleteCompanyIcon.setVisibility(View.GONE);
            }

            companyAddressId = (String) addressMap.get("customerPersonAddressId");
        } else {
            companyAddressText.setText(getResources().getString(R.string.Setup_company_address));
            deleteCompanyIcon.setVisibility(View.GONE);
        }
    }

}
